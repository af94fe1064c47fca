// Stand-in for NeoForge's config spec: values with defaults and ranges, kept in a night-config TOML file once the host loads it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config = CommentedConfig.inMemory();

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
        // Correcting the in-memory config fills in every default, so get() works before load,
        // unlike NeoForge, which throws when a value is read before its config is loaded.
        correct();
    }

    /** Reads the file, puts the default in place of every missing or invalid value, and writes it back. */
    public void load(Path file) throws java.io.IOException {
        Files.createDirectories(file.getParent());
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file).onFileNotFound(FileNotFoundAction.CREATE_EMPTY).sync().preserveInsertionOrder().build();
        fileConfig.load();
        config = fileConfig;
        correct();
        save();
    }

    public void save() {
        if (config instanceof CommentedFileConfig fileConfig) fileConfig.save();
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    private void correct() {
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(config.get(value.path))) config.set(value.path, value.defaultRaw());
            config.setComment(value.path, value.comment);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = " " + String.join("\n ", comment);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // Needs comment() called first: with none set, comment is null and substring throws,
            // while NeoForge accepts a value with no comment; defineEnum at the next method does
            // the same.
            comment(comment.substring(1), "Range: " + min + " ~ " + max);
            return add(new IntValue(name, defaultValue, raw -> raw instanceof Number n && n.intValue() >= min && n.intValue() <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            comment(comment.substring(1), "Allowed Values: " + String.join(", ", List.of(defaultValue.getDeclaringClass().getEnumConstants()).stream().map(Enum::name).toList()));
            return add(new EnumValue<>(name, defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.path = new ArrayList<>(path);
            value.path.add(value.name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        private final T defaultValue;
        final Predicate<Object> validator;
        private final Function<Object, T> fromRaw;
        private final Function<T, Object> toRaw;
        List<String> path;
        String comment;
        ModConfigSpec spec;

        ConfigValue(String name, T defaultValue, Predicate<Object> validator, Function<Object, T> fromRaw, Function<T, Object> toRaw) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.fromRaw = fromRaw;
            this.toRaw = toRaw;
        }

        Object defaultRaw() {
            return toRaw.apply(defaultValue);
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return fromRaw.apply(spec.config.get(path));
        }

        public void set(T value) {
            spec.config.set(path, toRaw.apply(value));
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, Predicate<Object> validator) {
            super(name, defaultValue, validator, raw -> ((Number) raw).intValue(), value -> value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            super(name, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw, value -> value);
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(String name, V defaultValue) {
            super(name, defaultValue,
                    raw -> List.of(defaultValue.getDeclaringClass().getEnumConstants()).stream().anyMatch(v -> v.name().equals(raw)),
                    raw -> Enum.valueOf(defaultValue.getDeclaringClass(), (String) raw), Enum::name);
        }
    }
}
