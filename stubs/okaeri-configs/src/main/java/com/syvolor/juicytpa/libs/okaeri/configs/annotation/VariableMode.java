package com.syvolor.juicytpa.libs.okaeri.configs.annotation;

/**
 * Two modes only; callers must handle both.
 */
public enum VariableMode {
    RUNTIME,
    WRITE
}
