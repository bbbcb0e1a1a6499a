package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.itemstack;

/**
 * Three failsafe choices for item stacks: NONE, BASE64 or BUKKIT.
 */
public enum ItemStackFailsafe {

    NONE,

    BASE64,

    BUKKIT
}
