// Replacement for okaeri-configs: Bukkit serdes pack; no config here holds a Bukkit type, so it registers nothing.
package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes;

import com.syvolor.juicytpa.libs.okaeri.configs.serdes.OkaeriSerdesPack;
import com.syvolor.juicytpa.libs.okaeri.configs.serdes.SerdesRegistry;

public class SerdesBukkit implements OkaeriSerdesPack {

    @Override
    public void register(SerdesRegistry registry) {
    }
}
