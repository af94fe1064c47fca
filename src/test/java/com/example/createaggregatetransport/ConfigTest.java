/*
 * Checks that the common config is read from its TOML file at start-up, steers the chute, and is
 * shown and saved by the screen that the registered config screen factory builds. The file is
 * written before Host.start, and both tests share that one start and file, so the screen test sees
 * the values the file set.
 */
package com.example.createaggregatetransport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class ConfigTest {
    /**
     * Kept so the screen test can read back what saving wrote.
     */
    static Path file;

    @BeforeAll
    static void startWithAConfigFile() throws Exception {
        Path gameDir = Files.createTempDirectory("game");
        file = gameDir.resolve("config/create_archived-common.toml");
        Files.createDirectories(file.getParent());
        // Only aggregateAmount and processingMode are set; the other two options keep their
        // defaults, which the screen test expects to be 2 and true.
        Files.writeString(file, "[general]\naggregateAmount = 4\nprocessingMode = \"EFFICIENT\"\n");
        Host.start(gameDir);
    }

    @Test
    void valuesInTheFileDriveTheTransportCode() {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 0, 0);
        SimpleContainer above = new SimpleContainer(3);
        above.setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        level.itemHandlers.put(pos.above(), new InvWrapper(above));
        ChuteBlockEntity chute = new ChuteBlockEntity(null, pos, null);
        level.setBlockEntity(chute);

        chute.tick();

        // With aggregateAmount 4, one tick moves 4 of the 10 cobblestone into the chute and leaves
        // 6 above.
        assertEquals(4, chute.getItem().getCount());
        assertEquals(6, above.getItem(0).getCount());
        assertEquals(AggregateConfig.Mode.EFFICIENT, AggregateConfig.PROCESSING_MODE.get());
    }

    @Test
    @SuppressWarnings("unchecked")
    void screenShowsTheValuesAndSavesAChange() throws Exception {
        YACLScreen screen = (YACLScreen) Host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(null, null);
        ConfigCategory category = screen.config.categories().get(0);
        OptionGroup group = category.groups().get(0);
        assertEquals("Create: Aggregate Transport", screen.getTitle().getString());
        assertEquals("General", category.name().getString());
        assertEquals("General Settings", group.name().getString());
        assertEquals(List.of("Aggregate Amount", "Min Aggregate Amount", "Enable Chute Aggregation", "Processing Mode"),
                group.options().stream().map(option -> option.name().getString()).toList());
        // 4 and EFFICIENT come from the file; 2 and true are the defaults of the options the file
        // leaves out.
        assertEquals(List.of(4, 2, true, AggregateConfig.Mode.EFFICIENT), group.options().stream().map(Option::pendingValue).toList());

        ((Option<Integer>) group.options().get(1)).requestSet(8);
        screen.finishOrSave();

        // Saving reaches both the live value and the file on disk.
        assertEquals(8, AggregateConfig.MIN_AGGREGATE_AMOUNT.get());
        assertTrue(Files.readString(file).contains("minAggregateAmount = 8"));
    }
}
