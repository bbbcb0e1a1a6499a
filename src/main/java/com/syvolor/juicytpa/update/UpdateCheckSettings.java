/*
 * Holds the update-checker switch taken from PluginConfig, which enabled() mirrors.
 */
package com.syvolor.juicytpa.update;

import com.syvolor.juicytpa.config.PluginConfig;

public record UpdateCheckSettings(boolean enabled) {
    public static UpdateCheckSettings fromConfig(final PluginConfig.UpdateChecker updateChecker) {
        return new UpdateCheckSettings(updateChecker.isEnabled());
    }
}
