package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.serdes.itemstack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed so the format can be read reflectively from fields.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemStackSpec {
    ItemStackFormat format() default ItemStackFormat.NATURAL;
}
