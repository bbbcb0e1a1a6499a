package com.syvolor.juicytpa.libs.okaeri.configs.annotation;

/**
 * NONE leaves a name as it is; the other two change its case.
 */
public enum NameModifier {
    NONE,
    TO_UPPER_CASE,
    TO_LOWER_CASE,
}
