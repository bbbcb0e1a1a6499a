// Replacement for okaeri-configs: the YAML format, done through SnakeYAML (parse to nodes, build scalars, emit nodes).
package com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit;

import com.syvolor.juicytpa.libs.okaeri.configs.exception.OkaeriException;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.reader.UnicodeReader;
import org.yaml.snakeyaml.representer.Representer;

import java.io.InputStream;
import java.io.StringWriter;

public class YamlBukkitConfigurer {

    private final LoaderOptions loaderOptions = new LoaderOptions();
    private final Yaml yaml;

    public YamlBukkitConfigurer() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setIndicatorIndent(2);
        options.setIndentWithIndicator(true);
        options.setAllowUnicode(true);
        options.setSplitLines(false);
        options.setProcessComments(true);
        options.setNonPrintableStyle(DumperOptions.NonPrintableStyle.ESCAPE);
        this.yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(options), options, loaderOptions);
    }

    /** Parses one YAML document (UTF-8 unless a BOM says otherwise); null when the document is empty. */
    public Node parse(InputStream in) {
        try {
            return yaml.compose(new UnicodeReader(in));
        } catch (Exception e) {
            throw new OkaeriException("failed to parse YAML: " + e.getMessage(), e);
        }
    }

    /** Builds the Java value (Integer, Long, Double, Boolean, ...) of a parsed scalar node. */
    public Object construct(Node node) {
        return new SafeConstructor(loaderOptions) {
            Object build() {
                return constructObject(node);
            }
        }.build();
    }

    public Node represent(Object value) {
        return quoteOddBreaks(yaml.represent(value));
    }

    /** Block scalars would turn CR, NEL, LS and PS into plain newlines on reading, so such strings get double quotes. */
    private static Node quoteOddBreaks(Node node) {
        if (node instanceof SequenceNode sequence) sequence.getValue().replaceAll(YamlBukkitConfigurer::quoteOddBreaks);
        if (node instanceof ScalarNode scalar && scalar.getScalarStyle() != DumperOptions.ScalarStyle.DOUBLE_QUOTED
                && scalar.getValue().matches("(?s).*[\\r\\u0085\\u2028\\u2029].*")) {
            return new ScalarNode(scalar.getTag(), scalar.getValue(), null, null, DumperOptions.ScalarStyle.DOUBLE_QUOTED);
        }
        return node;
    }

    public String emit(Node root) {
        StringWriter out = new StringWriter();
        yaml.serialize(root, out);
        return out.toString();
    }
}
