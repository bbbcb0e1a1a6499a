package com.syvolor.juicytpa.libs.okaeri.configs.postprocessor;

public interface ConfigContextManipulator {
    /**
     * Line-level hook: receives one line and returns its converted form.
     */
    String convert(String line);
}
