package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.itemstack;

/**
 * Two layouts; NATURAL is the default chosen by ItemStackSpec.
 */
public enum ItemStackFormat {

    NATURAL,

    COMPACT
}
