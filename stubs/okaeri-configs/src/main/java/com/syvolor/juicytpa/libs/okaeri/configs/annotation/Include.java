// Replacement for okaeri-configs: declared so Includes compiles; not acted upon.
package com.syvolor.juicytpa.libs.okaeri.configs.annotation;

import com.syvolor.juicytpa.libs.okaeri.configs.OkaeriConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Includes.class)
public @interface Include {
    Class<? extends OkaeriConfig> value();
}
