package com.syvolor.juicytpa.libs.okaeri.configs.postprocessor;

public interface ConfigLineFilter {
    /**
     * Called once per line; the boolean decides whether that line is dropped.
     */
    boolean remove(String line);
}
