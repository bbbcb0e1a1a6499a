/*
 * Builds the messaging stack when register is called: a MessageParser over the plugin and messages
 * configs, wrapped with the shared bundles in a Messenger; getMessenger returns null until
 * register has run.
 */
package com.syvolor.juicytpa.message;

import com.syvolor.juicytpa.config.ConfigRegistrar;
import com.syvolor.juicytpa.core.Bootstrap;

import lombok.Getter;

public class MessageBootstrap implements Bootstrap {

    @Getter private Messenger messenger;

    private final ConfigRegistrar config;
    private final MessageBundles bundles;

    public MessageBootstrap(ConfigRegistrar config, MessageBundles bundles) {
        this.config = config;
        this.bundles = bundles;
    }

    @Override
    public void register() {
        MessageParser parser = new MessageParser(
                config.getPluginConfig(), config.getMessagesConfig()
        );
        messenger = new Messenger(parser, bundles);
    }
}
