// Stand-in for Paper's API (the host server), written for this project: only the members the plug-in calls.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The plug-in's plugin.yml. */
public final class PluginDescriptionFile implements PluginMeta {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> yaml = new Yaml().load(in);
        // A missing name, version or main becomes the text "null" here, whereas Bukkit's
        // constructor throws InvalidDescriptionException.
        this.name = String.valueOf(yaml.get("name"));
        this.version = String.valueOf(yaml.get("version"));
        this.main = String.valueOf(yaml.get("main"));
        if (yaml.get("author") != null) authors.add(String.valueOf(yaml.get("author")));
        if (yaml.get("authors") instanceof List<?> list) list.forEach(a -> authors.add(String.valueOf(a)));
        if (yaml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, spec) -> permissionDefaults.put(String.valueOf(node),
                    spec instanceof Map<?, ?> m && m.get("default") != null ? String.valueOf(m.get("default")) : "op"));
        }
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getVersion() { return version; }

    @Override
    public List<String> getAuthors() { return List.copyOf(authors); }

    public String getMain() { return main; }

    /** Node to its declared default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() { return permissionDefaults; }
}
