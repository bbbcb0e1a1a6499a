package com.syvolor.juicytpa.libs.okaeri.configs;

public interface OkaeriConfigInitializer {

    /**
     * May throw any checked exception, so callers must handle it.
     */
    void apply(OkaeriConfig config) throws Exception;

}
