package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.transformer;

import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.transformer.experimental.StringBase64ItemStackTransformer;

/**
 * Adds nothing to its parent and behaves exactly like StringBase64ItemStackTransformer.
 */
@Deprecated
public class ItemStackTransformer extends StringBase64ItemStackTransformer {
}
