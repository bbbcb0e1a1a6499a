package com.syvolor.juicytpa.libs.okaeri.configs.serdes.commons.duration;

/**
 * Only two duration text styles exist: SIMPLIFIED and ISO.
 */
public enum DurationFormat {

    SIMPLIFIED,

    ISO
}
