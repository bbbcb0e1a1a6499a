package com.syvolor.juicytpa.config;

import com.syvolor.juicytpa.core.Bootstrap;
import com.syvolor.juicytpa.core.Reloadable;
import com.syvolor.juicytpa.libs.okaeri.configs.ConfigManager;
import com.syvolor.juicytpa.libs.okaeri.configs.OkaeriConfig;
import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.YamlBukkitConfigurer;
import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.SerdesBukkit;
import com.syvolor.juicytpa.message.MessagesConfig;
import com.syvolor.juicytpa.sound.SoundsConfig;

import java.io.File;

import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Binds config.yml, messages.yml (English) and sounds.yml in the data folder. The three objects
 * live as long as the plugin: a reload reads the files into them again, because other modules keep
 * the references they got at enable.
 */
@Getter
public final class ConfigRegistrar implements Bootstrap, Reloadable {

    private final JavaPlugin plugin;
    private PluginConfig pluginConfig;
    private MessagesConfig messagesConfig;
    private SoundsConfig soundsConfig;

    public ConfigRegistrar(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void register() {
        pluginConfig = bind(PluginConfig.class, "config.yml");
        messagesConfig = bind(MessagesConfig.class, "messages.yml");
        soundsConfig = bind(SoundsConfig.class, "sounds.yml");
    }

    @Override
    public void reload() {
        // load(true) also writes back keys a file lacks; a broken file throws before anything is
        // written, so the user's file stays as it is.
        pluginConfig.load(true);
        messagesConfig.load(true);
        soundsConfig.load(true);
    }

    private <T extends OkaeriConfig> T bind(Class<T> type, String fileName) {
        // A missing file is written with its defaults and comments first; existing values are kept.
        return ConfigManager.create(type, it -> {
            it.withConfigurer(new YamlBukkitConfigurer(), new SerdesBukkit());
            it.withBindFile(new File(plugin.getDataFolder(), fileName));
            it.saveDefaults();
            it.load(true);
        });
    }
}
