// Replacement for okaeri-configs: empty placeholder so the copied library pieces compile.
package com.syvolor.juicytpa.libs.okaeri.configs.serdes;

public class SerdesRegistry {
}
