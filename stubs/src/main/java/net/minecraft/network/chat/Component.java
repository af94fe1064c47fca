// Stand-in for Minecraft's chat component: literal and translated text; getString() resolves keys from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translated;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translated) {
        this.text = text;
        this.translated = translated;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component empty() {
        return literal("");
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * The style is dropped here, while Minecraft keeps it on the component.
     */
    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(translated ? language().getOrDefault(text, text) : text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Always English here, read once from every en_us.json on the class path and cached, while
     * Minecraft uses the selected language from the loaded resource packs.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL root : Collections.list(ClassLoader.getSystemResources("assets"))) {
                List<String> files = new ArrayList<>();
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream()
                            .map(entry -> entry.getName())
                            .filter(name -> name.matches("assets/[^/]+/lang/en_us\\.json"))
                            .forEach(files::add);
                } else {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        namespaces.forEach(ns -> files.add("assets/" + ns.getFileName() + "/lang/en_us.json"));
                    }
                }
                String base = root.toString().replaceFirst("assets/?$", "");
                for (String file : files) {
                    URL url = new URL(base + file);
                    try (Reader reader = new InputStreamReader(url.openStream())) {
                        language.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    } catch (java.io.IOException absent) {
                        // a namespace folder without a lang file
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return language;
    }
}
