package com.syvolor.juicytpa.libs.okaeri.configs.serdes;

/**
 * Marker for objects attached to a serdes context.
 */
public interface SerdesContextAttachment {
}
