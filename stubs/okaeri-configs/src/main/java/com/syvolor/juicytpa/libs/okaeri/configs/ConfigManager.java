// Replacement for okaeri-configs: creates a config instance and runs its initializer.
package com.syvolor.juicytpa.libs.okaeri.configs;

import com.syvolor.juicytpa.libs.okaeri.configs.exception.OkaeriException;

import java.lang.reflect.Constructor;

public final class ConfigManager {

    private ConfigManager() {
    }

    public static <T extends OkaeriConfig> T create(Class<T> type, OkaeriConfigInitializer initializer) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T config = constructor.newInstance();
            initializer.apply(config);
            return config;
        } catch (OkaeriException e) {
            throw e;
        } catch (Exception e) {
            throw new OkaeriException("failed to create " + type.getName(), e);
        }
    }
}
