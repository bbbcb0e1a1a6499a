package com.syvolor.juicytpa.libs.okaeri.configs.postprocessor;

import java.util.List;

/**
 * Line-level hooks for walking keyed sections; update also receives every collected line.
 */
public interface ConfigSectionWalker {
    boolean isKey(String line);
    boolean isKeyMultilineStart(String line);
    String readName(String line);
    String update(String line, ConfigLineInfo lineInfo, List<ConfigLineInfo> lines);
}
