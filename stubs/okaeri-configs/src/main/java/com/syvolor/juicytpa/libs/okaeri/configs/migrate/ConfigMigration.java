package com.syvolor.juicytpa.libs.okaeri.configs.migrate;

import com.syvolor.juicytpa.libs.okaeri.configs.OkaeriConfig;
import com.syvolor.juicytpa.libs.okaeri.configs.migrate.view.RawConfigView;

import lombok.NonNull;

/**
 * Single abstract method, so a migration can be written as a lambda.
 */
@FunctionalInterface
public interface ConfigMigration {
    boolean migrate(@NonNull OkaeriConfig config, @NonNull RawConfigView view);
}
