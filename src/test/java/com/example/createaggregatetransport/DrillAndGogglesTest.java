/*
 * Covers the drill's item buffer and the goggle overlays. A drill breaking blocks buffers their
 * drops until AGGREGATE_AMOUNT, set to 4 here, is reached and then drops them as one entity; a
 * different item flushes the buffer first, and a saw keeps dropping at once. The buffer travels to
 * a client drill in its update tag and shows in the goggle tooltip, while a belt segment's tooltip
 * and overlay icon come from the items on its controller's belt.
 */
package com.example.createaggregatetransport;

import static com.example.createaggregatetransport.Fixtures.packed;
import static com.example.createaggregatetransport.Fixtures.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.drill.DrillBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DrillAndGogglesTest {
    static final Block STONE = new Block(new ItemStack(Items.COBBLESTONE));
    static final BlockPos POS = new BlockPos(0, 0, 0);

    @BeforeAll
    static void start() throws Exception {
        Fixtures.start();
        // With 4, three breaks stay buffered and the fourth releases the buffer.
        AggregateConfig.AGGREGATE_AMOUNT.set(4);
    }

    /**
     * Puts the block back above POS before each call, so every break has a block there to remove;
     * returns the same breaker so calls can be chained.
     */
    static <T extends BlockBreakingKineticBlockEntity> T breakBlocks(T breaker, Block block, int times) {
        for (int i = 0; i < times; i++) {
            breaker.getLevel().setBlockAndUpdate(POS.above(), block.defaultBlockState());
            breaker.onBlockBroken(block.defaultBlockState());
        }
        return breaker;
    }

    /**
     * Asserts whether addToGoggleTooltip reported adding lines, then returns them with formatting
     * codes stripped and trimmed, so indented lines compare as plain text.
     */
    static List<String> tooltip(Object blockEntity, boolean shown) {
        List<Component> lines = new ArrayList<>();
        assertEquals(shown, ((com.simibubi.create.content.kinetics.base.KineticBlockEntity) blockEntity).addToGoggleTooltip(lines, false));
        return lines.stream().map(line -> text(line).trim()).toList();
    }

    static IDrillBufferAccessor drill(Level level) {
        DrillBlockEntity drill = new DrillBlockEntity(null, POS, null);
        level.setBlockEntity(drill);
        return (IDrillBufferAccessor) drill;
    }

    @Test
    void drillBuffersBreaksAndDropsOneAggregateAtTheThreshold() {
        ServerLevel level = new ServerLevel();
        DrillBlockEntity drill = breakBlocks((DrillBlockEntity) drill(level), STONE, 3);

        // Three breaks stay below the threshold: nothing is dropped, all three are counted, the
        // block above is cleared, and each break records one level event with that prefix.
        assertTrue(level.entities.isEmpty());
        assertEquals(3, ((IDrillBufferAccessor) drill).createaggregatetransport$getAccumulatedCount());
        assertSame(Blocks.AIR, level.getBlockState(POS.above()).getBlock());
        assertEquals(3, level.levelEvents.stream().filter(event -> event.startsWith("2001 ")).count());

        // The fourth break brings the count to 4, so the buffer empties into one entity of four
        // cobblestone and resets to 0.
        breakBlocks(drill, STONE, 1);

        assertEquals(1, level.entities.size());
        ItemStack dropped = ((ItemEntity) level.entities.get(0)).getItem();
        assertSame(Items.COBBLESTONE, dropped.getItem());
        assertEquals(4, dropped.getCount());
        assertEquals(0, ((IDrillBufferAccessor) drill).createaggregatetransport$getAccumulatedCount());
    }

    @Test
    void anotherItemFlushesTheBufferAndASawKeepsItsDrops() {
        ServerLevel level = new ServerLevel();
        DrillBlockEntity drill = breakBlocks((DrillBlockEntity) drill(level), STONE, 3);
        // Gravel differs from the buffered cobblestone, so the three buffered items drop first and
        // the buffer restarts with gravel at 1.
        breakBlocks(drill, new Block(new ItemStack(Items.GRAVEL)), 1);

        assertEquals(3, ((ItemEntity) level.entities.get(0)).getItem().getCount());
        assertSame(Items.GRAVEL, ((IDrillBufferAccessor) drill).createaggregatetransport$getAccumulatedItem());
        assertEquals(1, ((IDrillBufferAccessor) drill).createaggregatetransport$getAccumulatedCount());

        ServerLevel sawLevel = new ServerLevel();
        SawBlockEntity saw = new SawBlockEntity(null, POS, null);
        sawLevel.setBlockEntity(saw);
        // A saw gets no buffer: its one cobblestone drops straight away.
        breakBlocks(saw, STONE, 1);
        assertEquals(1, ((ItemEntity) sawLevel.entities.get(0)).getItem().getCount());
    }

    @Test
    void bufferIsSavedAndShownOnTheClientsGoggles() {
        DrillBlockEntity drill = breakBlocks((DrillBlockEntity) drill(new ServerLevel()), STONE, 3);
        IDrillBufferAccessor client = drill(new Level(true));
        // A fresh client drill has an empty buffer, so the tooltip adds nothing and returns false.
        assertEquals(List.of(), tooltip(client, false));

        ((DrillBlockEntity) client).handleUpdateTag(drill.getUpdateTag(null), null);

        // The buffer shows after a blank line as its count followed by the item, so 3 buffered
        // cobblestone read as 3x cobblestone.
        assertEquals(List.of("", "Item Buffer:", "3x cobblestone"), tooltip(client, true));
    }

    @Test
    void beltGogglesSumItemsFromTheControllerAndShowTheBundleIcon() {
        Level level = new Level(true);
        BeltBlockEntity controller = new BeltBlockEntity(null, POS, null);
        BeltBlockEntity segment = new BeltBlockEntity(null, POS.above(), null);
        // The segment points at POS, so its tooltip reads the controller's belt inventory.
        segment.controller = POS;
        level.setBlockEntity(controller);
        level.setBlockEntity(segment);
        controller.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.COBBLESTONE, 5)));
        controller.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.GRAVEL, 3)));

        // With only plain stacks on the belt, the segment adds no tooltip and the overlay keeps
        // the goggles icon.
        assertEquals(List.of(), tooltip(segment, false));
        assertSame(GoggleOverlayRenderer.GOGGLES, GoggleOverlayRenderer.renderOverlay(level, POS.above()).stack.getItem());

        controller.getInventory().addItem(new TransportedItemStack(packed(Items.COBBLESTONE, 100)));

        // The packed stack counts by its aggregate of 100, so it merges with the plain 5 into 105,
        // and the overlay switches to ModItems.WINRAR_ICON.
        assertEquals(List.of("Items on Belt:", "105x cobblestone", "3x gravel"), tooltip(segment, true));
        assertSame(ModItems.WINRAR_ICON.get(), GoggleOverlayRenderer.renderOverlay(level, POS.above()).stack.getItem());
        // A drill block entity is not a belt, so the overlay at its position keeps the goggles
        // icon.
        level.setBlockEntity(new DrillBlockEntity(null, POS.below(), null));
        assertSame(GoggleOverlayRenderer.GOGGLES, GoggleOverlayRenderer.renderOverlay(level, POS.below()).stack.getItem());
    }
}
