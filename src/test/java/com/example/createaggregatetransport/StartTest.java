/*
 * Starts the mod with Host.start on a temporary game directory and checks, in one pass, what that
 * start leaves behind: the mod id, the item name, a config value read from a pre-written file, the
 * defaults written back into that file, the two event subscriber classes and the tooltip line for
 * the aggregate count. It then reads each listed mixin's class with ASM and loads every target
 * class it names.
 */
package com.example.createaggregatetransport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModContainer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import standin.Host;

class StartTest {
    @Test
    void modStartsThroughTheStandInLoader(@TempDir Path gameDir) throws Exception {
        Path file = gameDir.resolve("config/create_archived-common.toml");
        Files.createDirectories(file.getParent());
        // The file exists before Host.start, so 32 is read instead of the default, and the missing
        // keys such as minAggregateAmount are then written into it.
        Files.writeString(file, "[general]\naggregateAmount = 32\n");

        ModContainer mod = Host.start(gameDir);

        assertEquals("create_archived", mod.getModId());
        assertEquals("Aggregated Bundle", ModItems.WINRAR_ICON.get().getDescription().getString());
        assertEquals(32, AggregateConfig.AGGREGATE_AMOUNT.get());
        assertTrue(Files.readString(file).contains("minAggregateAmount = 2"));
        assertEquals(Set.of(ItemPickupEventHandler.class.getName(), InventoryTickHandler.class.getName()), Set.copyOf(Host.subscribers));

        ItemStack stack = new ItemStack(Items.COBBLESTONE);
        stack.set(AggregateComponent.AGGREGATE_COUNT.get(), 64);
        assertEquals("Aggregated Items: 64", stack.getTooltipLines(null).get(1).getString().replaceAll("§.", ""));

        // Every mixin applies when its target loads; a failure stops the JVM.
        JsonObject mixinConfig = JsonParser.parseString(new String(getClass().getResourceAsStream("/create_archived.mixins.json").readAllBytes())).getAsJsonObject();
        for (String section : List.of("mixins", "client")) {
            for (JsonElement mixin : mixinConfig.getAsJsonArray(section)) {
                ClassNode node = new ClassNode();
                new ClassReader(getClass().getResourceAsStream("mixin/" + mixin.getAsString() + ".class").readAllBytes()).accept(node, ClassReader.SKIP_CODE);
                // Only the first invisible annotation is read; its list values name targets either
                // as ASM Type entries or as class-name strings, and the next lines handle both.
                for (Object value : node.invisibleAnnotations.get(0).values) {
                    if (value instanceof List<?> targets) {
                        for (Object target : targets) Class.forName(target instanceof Type type ? type.getClassName() : (String) target);
                    }
                }
            }
        }
    }
}
