package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.itemstack;

import com.syvolor.juicytpa.libs.okaeri.configs.serdes.SerdesContextAttachment;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Immutable holder built with of(format); Lombok supplies equals, hashCode and the getter.
 */
@Data
@AllArgsConstructor(staticName = "of")
public final class ItemStackSpecData implements SerdesContextAttachment {
    private final ItemStackFormat format;
}
