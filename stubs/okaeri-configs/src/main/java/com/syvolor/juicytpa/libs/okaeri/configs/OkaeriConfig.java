// Replacement for okaeri-configs: a config object whose instance fields map to YAML keys, with comments and a header.
package com.syvolor.juicytpa.libs.okaeri.configs;

import com.syvolor.juicytpa.libs.okaeri.configs.annotation.Comment;
import com.syvolor.juicytpa.libs.okaeri.configs.annotation.Header;
import com.syvolor.juicytpa.libs.okaeri.configs.exception.OkaeriException;
import com.syvolor.juicytpa.libs.okaeri.configs.serdes.OkaeriSerdesPack;
import com.syvolor.juicytpa.libs.okaeri.configs.serdes.SerdesRegistry;
import com.syvolor.juicytpa.libs.okaeri.configs.yaml.bukkit.YamlBukkitConfigurer;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OkaeriConfig {

    private transient YamlBukkitConfigurer configurer;
    private transient File bindFile;

    public OkaeriConfig withConfigurer(YamlBukkitConfigurer configurer, OkaeriSerdesPack... packs) {
        this.configurer = configurer;
        // Each pack registers into a new SerdesRegistry that is then dropped, so its serializers
        // never take part in load or save; okaeri-configs registers the packs with the
        // configurer's registry and uses them for conversion.
        for (OkaeriSerdesPack pack : packs) pack.register(new SerdesRegistry());
        return this;
    }

    public OkaeriConfig withBindFile(File file) {
        this.bindFile = file;
        return this;
    }

    public OkaeriConfig saveDefaults() {
        return bindFile().exists() ? this : save();
    }

    public OkaeriConfig save() {
        File file = bindFile();
        StringBuilder text = new StringBuilder();
        for (Header header : getClass().getAnnotationsByType(Header.class)) {
            for (String line : header.value()) {
                text.append(line.isEmpty() || line.startsWith("#") ? line : "# " + line).append('\n');
            }
        }
        text.append(configurer().emit(toNode(this)));
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) Files.createDirectories(parent.toPath());
            Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OkaeriException("failed #save using file " + file, e);
        }
        return this;
    }

    public OkaeriConfig load(boolean update) {
        load();
        return update ? save() : this;
    }

    public OkaeriConfig load() {
        File file = bindFile();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return load(in);
        } catch (IOException e) {
            throw new OkaeriException("failed #load using file " + file, e);
        }
    }

    /** Parses the whole stream first, converts every value, and only then assigns them. */
    public OkaeriConfig load(InputStream in) {
        Node root = configurer().parse(in);
        if (root == null || isNull(root)) return this;
        if (!(root instanceof MappingNode mapping)) throw new OkaeriException("config root is not a mapping");
        List<Runnable> changes = new ArrayList<>();
        plan(this, mapping, "", changes);
        changes.forEach(Runnable::run);
        return this;
    }

    private File bindFile() {
        if (bindFile == null) throw new OkaeriException("no bind file set for " + getClass().getName());
        return bindFile;
    }

    private YamlBukkitConfigurer configurer() {
        if (configurer == null) configurer = new YamlBukkitConfigurer();
        return configurer;
    }

    private MappingNode toNode(OkaeriConfig config) {
        List<NodeTuple> tuples = new ArrayList<>();
        for (Field field : fields(config.getClass())) {
            Node key = configurer().represent(field.getName());
            List<CommentLine> comments = Arrays.stream(field.getAnnotationsByType(Comment.class))
                    .flatMap(c -> Arrays.stream(c.value()))
                    .map(line -> new CommentLine(null, null, line.isEmpty() ? "" : " " + line, CommentType.BLOCK))
                    .toList();
            if (!comments.isEmpty()) key.setBlockComments(comments);
            Object value = get(field, config);
            tuples.add(new NodeTuple(key, value instanceof OkaeriConfig nested ? toNode(nested) : configurer().represent(value)));
        }
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }

    private void plan(OkaeriConfig target, MappingNode mapping, String prefix, List<Runnable> changes) {
        Map<String, Node> values = new HashMap<>();
        for (NodeTuple tuple : mapping.getValue()) {
            if (tuple.getKeyNode() instanceof ScalarNode key) values.put(key.getValue(), tuple.getValueNode());
        }
        for (Field field : fields(target.getClass())) {
            Node node = values.get(field.getName());
            if (node == null || isNull(node)) continue;
            String key = prefix + field.getName();
            if (OkaeriConfig.class.isAssignableFrom(field.getType())) {
                if (!(node instanceof MappingNode section)) throw mismatch(key, "a section", node);
                OkaeriConfig nested = (OkaeriConfig) get(field, target);
                if (nested == null) {
                    OkaeriConfig created = nested = instantiate(field.getType(), key);
                    changes.add(() -> set(field, target, created));
                }
                plan(nested, section, key + ".", changes);
            } else {
                Object value = convert(node, field.getType(), key);
                changes.add(() -> set(field, target, value));
            }
        }
    }

    private Object convert(Node node, Class<?> type, String key) {
        Tag tag = node.getTag();
        boolean scalar = node instanceof ScalarNode;
        if (type == String.class) {
            if (!scalar) throw mismatch(key, "a string", node);
            return ((ScalarNode) node).getValue();
        }
        if (type == int.class || type == Integer.class) {
            if (!scalar || !Tag.INT.equals(tag)) throw mismatch(key, "an integer", node);
            Object value = configurer().construct(node);
            BigInteger big = value instanceof BigInteger b ? b : BigInteger.valueOf(((Number) value).longValue());
            if (big.bitLength() > 31) throw mismatch(key, "an integer in int range", node);
            return big.intValue();
        }
        if (type == float.class || type == Float.class) {
            if (!scalar || !(Tag.INT.equals(tag) || Tag.FLOAT.equals(tag))) throw mismatch(key, "a number", node);
            return ((Number) configurer().construct(node)).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!scalar || !Tag.BOOL.equals(tag)) throw mismatch(key, "a boolean", node);
            return configurer().construct(node);
        }
        if (type.isAssignableFrom(ArrayList.class)) {
            if (!(node instanceof SequenceNode sequence)) throw mismatch(key, "a list", node);
            List<String> list = new ArrayList<>();
            for (Node item : sequence.getValue()) {
                if (!(item instanceof ScalarNode itemScalar)) throw mismatch(key, "a list of strings", node);
                list.add(itemScalar.getValue());
            }
            return list;
        }
        // Only strings, int, float, boolean and lists of strings are converted in this stub, and
        // any other field type throws, whereas okaeri-configs also handles types such as long,
        // double, enums and maps.
        throw new OkaeriException("cannot load key '" + key + "': unsupported field type " + type.getName());
    }

    private static boolean isNull(Node node) {
        return node instanceof ScalarNode && Tag.NULL.equals(node.getTag());
    }

    private static OkaeriException mismatch(String key, String expected, Node node) {
        return new OkaeriException("cannot load key '" + key + "': expected " + expected + " but found "
                + node.getNodeId() + " " + node.getTag().getValue() + node.getStartMark());
    }

    /** Instance fields in declaration order, superclass fields first, up to but excluding OkaeriConfig. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != OkaeriConfig.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (Modifier.isStatic(mods) || Modifier.isTransient(mods) || field.isSynthetic()) continue;
                field.setAccessible(true);
                own.add(field);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static OkaeriConfig instantiate(Class<?> type, String key) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (OkaeriConfig) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new OkaeriException("cannot create section '" + key + "' of type " + type.getName(), e);
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new OkaeriException("cannot read field " + field.getName(), e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new OkaeriException("cannot write field " + field.getName(), e);
        }
    }
}
