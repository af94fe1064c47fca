// Stand-in for NeoForge's mod loader: finds the @Mod class and its @EventBusSubscriber classes by reading class files, constructs the mod, registers the subscribers of this mod on the game bus, fires registration and loads the COMMON config.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class Host {
    public static ModContainer container;
    public static final Map<String, List<String>> registered = new HashMap<>();
    public static final List<String> subscribers = new ArrayList<>();

    /** Starts the mod found on the class path once; the config lives under gameDir/config. */
    public static synchronized ModContainer start(Path gameDir) throws Exception {
        if (container != null) return container;
        URL toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml");
        List<Config> mods = new TomlParser().parse(toml).get("mods");
        // Only the first mods entry is started, whereas NeoForge loads every mod that the file
        // lists.
        String modId = mods.get(0).get("modId");
        Map<String, Map<String, String>> annotated = scan(Path.of(toml.toURI()).getParent().getParent());

        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modId, modBus);
        for (Map.Entry<String, Map<String, String>> entry : annotated.entrySet()) {
            if (modId.equals(entry.getValue().get("Lnet/neoforged/fml/common/Mod;"))) {
                // Only a constructor taking exactly (IEventBus, ModContainer) is tried. NeoForge
                // also accepts other combinations of its injectable parameters, such as Dist.
                Class.forName(entry.getKey()).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Map.Entry<String, Map<String, String>> entry : annotated.entrySet()) {
            // Each match goes to the game bus with no check of its bus or Dist settings, which
            // NeoForge routes by. A subscriber without an explicit modid is never found, because
            // the scan sees only values written in the annotation; NeoForge falls back to the
            // mod's own id.
            if (modId.equals(entry.getValue().get("Lnet/neoforged/fml/common/EventBusSubscriber;"))) {
                NeoForge.EVENT_BUS.register(Class.forName(entry.getKey()));
                subscribers.add(entry.getKey());
            }
        }
        for (String registry : List.of("minecraft:data_component_type", "minecraft:item")) {
            registered.put(registry, modBus.post(new RegisterEvent(registry)).registered);
        }
        // Only COMMON is loaded here, while NeoForge also loads CLIENT configs on the client and
        // SERVER configs per world.
        ModConfigSpec common = container.getConfigs().get(ModConfig.Type.COMMON);
        if (common != null) common.load(gameDir.resolve("config").resolve(modId + "-common.toml"));
        return container;
    }

    /** For each class file under root: its annotations of interest, each with the value of its mod id. */
    private static Map<String, Map<String, String>> scan(Path root) throws Exception {
        Map<String, Map<String, String>> found = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        String className = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value") || name.equals("modid")) found.computeIfAbsent(className, k -> new HashMap<>()).put(descriptor, (String) value);
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }

    public static void main(String[] args) throws Exception {
        ModContainer mod = start(Path.of(""));
        System.out.println("mod id: " + mod.getModId());
        registered.forEach((registry, entries) -> System.out.println(registry + ": " + entries));
        for (ModConfigSpec.ConfigValue<?> value : mod.getConfigs().get(ModConfig.Type.COMMON).getValues()) {
            System.out.println("config " + String.join(".", value.getPath()) + " = " + value.get());
        }
        System.out.println("game bus subscribers: " + subscribers);
        System.out.println("config screen factory: " + mod.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
