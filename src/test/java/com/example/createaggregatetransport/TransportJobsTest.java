/*
 * Drives chutes, belts, funnels, the aggregate item handler wrapper, NeoForge insertion helpers,
 * hoppers, filters and comparators through a ServerLevel whose itemHandlers map links positions to
 * inventories, and checks item counts and aggregate counts after each step. Fixtures.packed builds
 * a stack carrying an aggregate count, and the tests expect Fixtures.aggregate to give null for a
 * plain stack. AggregateConfig values are static and shared by every test, so at150 and the
 * aggregation-off test each restore their setting in a finally block.
 */
package com.example.createaggregatetransport;

import static com.example.createaggregatetransport.Fixtures.aggregate;
import static com.example.createaggregatetransport.Fixtures.countOf;
import static com.example.createaggregatetransport.Fixtures.packed;
import static com.example.createaggregatetransport.Fixtures.total;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createaggregatetransport.mixin.ChuteBlockEntityAccessor;
import com.example.createaggregatetransport.mixin.ICapManipulationBehaviourBaseAccessor;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.VanillaInventoryCodeHooks;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TransportJobsTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    @BeforeAll
    static void start() throws Exception {
        Fixtures.start();
        // This is set after start, so every test outside at150 works with an amount of 8, and the
        // asserted counts, such as 8 per chute pull, depend on it.
        AggregateConfig.AGGREGATE_AMOUNT.set(8);
    }

    static SimpleContainer chest(ItemStack... stacks) {
        // The chest has at least three slots, so chest() with no stacks gives an empty three-slot
        // inventory, which the 64/64/22 and 64/36 splits rely on.
        SimpleContainer chest = new SimpleContainer(Math.max(3, stacks.length));
        for (int slot = 0; slot < stacks.length; slot++) chest.setItem(slot, stacks[slot]);
        return chest;
    }

    static ChuteBlockEntity chute(ServerLevel level, BlockPos pos) {
        ChuteBlockEntity chute = new ChuteBlockEntity(null, pos, null);
        // The chute is registered both as a block entity and in itemHandlers, so a lookup of
        // either kind at pos finds it.
        level.setBlockEntity(chute);
        level.itemHandlers.put(pos, chute.itemHandler);
        return chute;
    }

    static BeltBlockEntity belt(ServerLevel level, BlockPos pos) {
        BeltBlockEntity belt = new BeltBlockEntity(null, pos, null);
        level.setBlockEntity(belt);
        level.itemHandlers.put(pos, belt.getItemHandler());
        return belt;
    }

    @Test
    void chutePullsHoldsAndReleasesAggregates() {
        ServerLevel level = new ServerLevel();
        SimpleContainer above = chest(new ItemStack(Items.COBBLESTONE, 3), new ItemStack(Items.GRAVEL, 5), new ItemStack(Items.COBBLESTONE, 10));
        level.itemHandlers.put(POS.above(), new InvWrapper(above));
        SimpleContainer below = chest();
        level.itemHandlers.put(POS.below(), new InvWrapper(below));
        ChuteBlockEntity chute = chute(level, POS);

        // One tick pulls up to 8: 3 cobblestone from slot 0, then 5 of the 10 in slot 2, skipping
        // the gravel in slot 1, which leaves 0, 5, 5.
        chute.tick();
        assertEquals(8, chute.getItem().getCount());
        assertEquals(List.of(0, 5, 5), List.of(above.getItem(0).getCount(), above.getItem(1).getCount(), above.getItem(2).getCount()));

        // At 5, below the amount, the chute holds its item, and neither output direction fires.
        chute.item.setCount(5);
        assertFalse(chute.handleDownwardOutput(false));
        assertFalse(chute.handleUpwardOutput(false));
        // Adding 3 brings it to 5 + 3 = 8 and is fully accepted; once full at the amount, one more
        // item comes back as a remainder of 1.
        assertEquals(ItemStack.EMPTY, chute.itemHandler.insertItem(0, new ItemStack(Items.COBBLESTONE, 3), false));
        assertEquals(8, chute.getItem().getCount());
        assertEquals(1, chute.itemHandler.insertItem(0, new ItemStack(Items.COBBLESTONE, 1), false).getCount());

        // Now full at 8, the chute releases into the chest below as a plain stack.
        chute.tick();
        assertEquals(8, below.getItem(0).getCount());
        assertNull(aggregate(below.getItem(0)));
        assertTrue(chute.getItem().isEmpty());
    }

    /** Runs a chute job with an aggregate amount of 150. */
    static void at150(Runnable job) {
        // The amount is restored to 8 even when an assertion inside fails.
        AggregateConfig.AGGREGATE_AMOUNT.set(150);
        try {
            job.run();
        } finally {
            AggregateConfig.AGGREGATE_AMOUNT.set(8);
        }
    }

    @Test
    void partlyFilledChuteGoesOnPullingUpToTheAmount() {
        at150(() -> {
            ServerLevel level = new ServerLevel();
            SimpleContainer above = chest(new ItemStack(Items.GRAVEL, 40));
            level.itemHandlers.put(POS.above(), new InvWrapper(above));
            SimpleContainer below = chest();
            level.itemHandlers.put(POS.below(), new InvWrapper(below));
            ChuteBlockEntity chute = chute(level, POS);
            // Only 40 are available, fewer than 150, so the chute keeps all 40 and nothing goes
            // below.
            chute.tick();
            chute.tick();
            assertEquals(40, chute.getItem().getCount());
            // The refill is 64 + 64 + 62 = 190, so with the 40 already held there are 230 in all,
            // which must be conserved across the chest above, the chute and the chest below.
            for (int slot = 0; slot < 3; slot++) above.setItem(slot, new ItemStack(Items.GRAVEL, slot < 2 ? 64 : 62));
            for (int tick = 0; tick < 20; tick++) chute.tick();
            assertTrue(total(below, Items.GRAVEL) >= 150);
            assertEquals(230, total(above, Items.GRAVEL) + countOf(chute.getItem()) + total(below, Items.GRAVEL));
        });
    }

    @Test
    void chuteKeepsItsOwnRemainderInsteadOfAddingItBack() {
        at150(() -> {
            ChuteBlockEntity funnelled = chute(new ServerLevel(), POS);
            funnelled.setItem(new ItemStack(Items.GRAVEL, 150));
            // Taking 64 from 150 leaves exactly 150 - 64 = 86 held, not 86 plus anything added
            // back.
            assertEquals(64, funnelled.itemHandler.extractItem(0, 64, false).getCount());
            assertEquals(86, funnelled.getItem().getCount());

            ServerLevel level = new ServerLevel();
            SimpleContainer small = new SimpleContainer(1);
            level.itemHandlers.put(POS.below(), new InvWrapper(small));
            ChuteBlockEntity chute = chute(level, POS);
            chute.setItem(new ItemStack(Items.GRAVEL, 150));
            // The one-slot inventory takes one stack of 64, so 86 stay in the chute.
            chute.tick();
            assertEquals(64, small.getItem(0).getCount());
            assertEquals(86, chute.getItem().getCount());
        });
    }

    @Test
    void chuteCountsPackedStacksByTheirAggregate() {
        at150(() -> {
            ServerLevel level = new ServerLevel();
            SimpleContainer below = chest();
            level.itemHandlers.put(POS.below(), new InvWrapper(below));
            ChuteBlockEntity chute = chute(level, POS);
            chute.setItem(packed(Items.GRAVEL, 150));
            // The single packed stack counts as 150 items, meets the amount and is released, so
            // 150 gravel arrive below.
            chute.tick();
            assertEquals(150, total(below, Items.GRAVEL));

            ChuteBlockEntity twice = chute(new ServerLevel(), POS);
            twice.itemHandler.insertItem(0, packed(Items.GRAVEL, 120), false);
            // The second packed insert is accepted whole even though 120 + 120 = 240 exceeds 150;
            // draining by 64 then yields 64 + 64 + 64 + 48 = 240 before extractItem returns empty.
            assertTrue(twice.itemHandler.insertItem(0, packed(Items.GRAVEL, 120), false).isEmpty());
            int handedOut = 0;
            for (ItemStack taken; !(taken = twice.itemHandler.extractItem(0, 64, false)).isEmpty(); ) handedOut += taken.getCount();
            assertEquals(240, handedOut);
        });
    }

    @Test
    void chuteReleasesPackedOntoBeltsAsIsIntoChutesAndWaitsOnAnEmptyInventory() {
        ServerLevel level = new ServerLevel();
        ChuteBlockEntity chute = chute(level, POS);
        BeltBlockEntity belt = belt(level, POS.below());
        chute.setItem(new ItemStack(Items.COBBLESTONE, 8));
        // Onto a belt, the 8 go as one item carrying an aggregate count of 8.
        chute.tick();
        ItemStack onBelt = belt.getInventory().getTransportedItems().get(0).stack;
        assertEquals(1, onBelt.getCount());
        assertEquals(8, aggregate(onBelt));

        // These chutes sit above POS.above(), clear of the chute at POS; upper drops into lower,
        // which receives a plain stack of 8.
        ChuteBlockEntity lower = chute(level, POS.above().above());
        ChuteBlockEntity upper = chute(level, POS.above().above().above());
        upper.setItem(new ItemStack(Items.COBBLESTONE, 8));
        upper.tick();
        assertEquals(8, lower.getItem().getCount());
        assertNull(aggregate(lower.getItem()));

        SimpleContainer empty = chest();
        IItemHandler emptyAbove = new InvWrapper(empty);
        level.itemHandlers.put(POS.above(), emptyAbove);
        // With nothing held and an empty inventory above, the chute waits on that inventory's
        // version, and changing its contents ends the wait.
        chute.tick();
        assertTrue(((ChuteBlockEntityAccessor) chute).aggregateTransport$getInvVersionTracker().stillWaiting(emptyAbove));
        empty.setItem(0, new ItemStack(Items.GRAVEL));
        assertFalse(((ChuteBlockEntityAccessor) chute).aggregateTransport$getInvVersionTracker().stillWaiting(emptyAbove));
    }

    @Test
    void chuteAndBeltHandOutAnAggregateInStacks() {
        ServerLevel level = new ServerLevel();
        ChuteBlockEntity chute = chute(level, POS);
        chute.setItem(packed(Items.COBBLESTONE, 200));
        // A simulated extraction reports 64 but leaves the aggregate at 200.
        assertEquals(64, chute.itemHandler.extractItem(0, 64, true).getCount());
        assertEquals(200, aggregate(chute.getItem()));
        // Each real extraction hands out a plain 64 and lowers the aggregate from 200 to 136, 72
        // and then 8; the last 8 come out plain and empty the chute.
        for (int left : new int[] {136, 72, 8}) {
            ItemStack taken = chute.itemHandler.extractItem(0, 64, false);
            assertEquals(64, taken.getCount());
            assertNull(aggregate(taken));
            assertEquals(left, aggregate(chute.getItem()));
        }
        assertEquals(8, chute.itemHandler.extractItem(0, 64, false).getCount());
        assertTrue(chute.getItem().isEmpty());

        BeltBlockEntity belt = belt(level, POS.below());
        belt.getInventory().addItem(new TransportedItemStack(packed(Items.COBBLESTONE, 300)));
        IItemHandler segment = belt.getItemHandler();
        // The belt behaves the same way: 300 - 64 = 236 stay packed on the segment.
        assertEquals(64, segment.extractItem(0, 64, false).getCount());
        assertEquals(236, aggregate(segment.getStackInSlot(0)));
        // The stack from getStackInSlot is live, so setting its aggregate to 30 changes the belt's
        // item; extracting then hands out only 30, counts as a belt change, and the inventory tick
        // removes the emptied item.
        segment.getStackInSlot(0).set(AggregateComponent.AGGREGATE_COUNT.get(), 30);
        int changes = belt.changes;
        assertEquals(30, segment.extractItem(0, 64, false).getCount());
        assertTrue(belt.changes > changes);
        belt.getInventory().tick();
        assertTrue(belt.getInventory().getTransportedItems().isEmpty());
    }

    @Test
    void funnelsExtractAggregatedAndInsertUnpacked() {
        SimpleContainer chest = chest(new ItemStack(Items.GRAVEL, 2), new ItemStack(Items.COBBLESTONE, 5), new ItemStack(Items.COBBLESTONE, 4));
        InvManipulationBehaviour funnel = new InvManipulationBehaviour(() -> new InvWrapper(chest));
        funnel.findNewCapability();
        assertInstanceOf(AggregateItemHandlerWrapper.class, funnel.getInventory());

        // Of the 5 + 4 = 9 cobblestone, UPTO with -1 gathers 8 into one packed stack; being
        // simulated, it leaves all 11 items in the chest and clears the simulate flag.
        ItemStack simulated = funnel.simulate().extract(ItemHelper.ExtractionCountMode.UPTO, -1, stack -> stack.getItem() == Items.COBBLESTONE);
        assertEquals(8, aggregate(simulated));
        assertEquals(11, total(chest, Items.GRAVEL) + total(chest, Items.COBBLESTONE));
        assertFalse(((ICapManipulationBehaviourBaseAccessor) funnel).getSimulateNext());

        // The real extraction takes 5 from slot 1 and 3 from slot 2, leaving 1 cobblestone.
        ItemStack extracted = funnel.extract(ItemHelper.ExtractionCountMode.UPTO, -1, stack -> stack.getItem() == Items.COBBLESTONE);
        assertEquals(1, extracted.getCount());
        assertEquals(8, aggregate(extracted));
        assertEquals(1, total(chest, Items.COBBLESTONE));
        // EXACTLY 5 cannot be met from the single remaining item, so nothing is taken; UPTO then
        // returns that 1 as a plain stack because it is below the amount.
        assertTrue(funnel.extract(ItemHelper.ExtractionCountMode.EXACTLY, 5, stack -> stack.getItem() == Items.COBBLESTONE).isEmpty());
        assertEquals(1, total(chest, Items.COBBLESTONE));
        ItemStack few = funnel.extract(ItemHelper.ExtractionCountMode.UPTO, -1, stack -> stack.getItem() == Items.COBBLESTONE);
        assertEquals(1, few.getCount());
        assertNull(aggregate(few));

        // Slots 1 and 2 are now empty, so the packed 100 goes in as 64 and 36, and nothing comes
        // back.
        assertEquals(ItemStack.EMPTY, funnel.insert(packed(Items.COBBLESTONE, 100)));
        assertEquals(List.of(64, 36), List.of(chest.getItem(1).getCount(), chest.getItem(2).getCount()));

        ServerLevel level = new ServerLevel();
        ChuteBlockEntity chute = chute(level, POS);
        InvManipulationBehaviour intoChute = new InvManipulationBehaviour(() -> chute.itemHandler);
        intoChute.findNewCapability();
        // A chute's own handler is not wrapped, so a packed insert into it keeps its aggregate.
        assertSame(chute.itemHandler, intoChute.getInventory());
        intoChute.insert(packed(Items.COBBLESTONE, 100));
        assertEquals(100, aggregate(chute.getItem()));
    }

    @Test
    void wrapperFeedsAnAggregateInChunksAndReturnsTheRestPacked() {
        SimpleContainer small = new SimpleContainer(1);
        AggregateItemHandlerWrapper wrapper = new AggregateItemHandlerWrapper(new InvWrapper(small));
        // The one slot takes 64 of the 100, and the other 36 come back still packed.
        ItemStack rest = wrapper.insertItem(0, packed(Items.COBBLESTONE, 100), false);
        assertEquals(64, small.getItem(0).getCount());
        assertEquals(36, aggregate(rest));
        ItemStack refused = packed(Items.COBBLESTONE, 10);
        // With the slot full, nothing moves and the same stack object is returned.
        assertSame(refused, wrapper.insertItem(0, refused, false));
        small.setItem(0, ItemStack.EMPTY);
        assertEquals(ItemStack.EMPTY, wrapper.insertItem(0, packed(Items.COBBLESTONE, 50), false));
        small.setItem(0, ItemStack.EMPTY);
        // Count 2 with an aggregate of 40 stands for 80 items; 64 fit, and 16 come back packed.
        assertEquals(16, aggregate(wrapper.insertItem(0, packed(Items.COBBLESTONE, 40).copyWithCount(2), false)));
    }

    @Test
    void helpersAndHoppersUnpackIntoPlainInventories() {
        SimpleContainer chest = chest();
        // The packed 150 are unpacked into the three empty slots as 64, 64 and 22.
        assertEquals(ItemStack.EMPTY, ItemHandlerHelper.insertItemStacked(new InvWrapper(chest), packed(Items.COBBLESTONE, 150), false));
        assertEquals(List.of(64, 64, 22), List.of(chest.getItem(0).getCount(), chest.getItem(1).getCount(), chest.getItem(2).getCount()));

        SimpleContainer mergedInto = chest();
        ItemHandlerHelper.insertItemStacked(new InvWrapper(mergedInto), packed(Items.COBBLESTONE, 75).copyWithCount(2), false);
        assertEquals(150, total(mergedInto, Items.COBBLESTONE));

        // insertItem puts 36 onto the 28 and 64 into the empty slot, 100 in all, skips the gravel,
        // and returns the other 50 as a plain stack.
        ItemStack plainRest = ItemHandlerHelper.insertItem(new InvWrapper(chest(new ItemStack(Items.COBBLESTONE, 28), ItemStack.EMPTY, new ItemStack(Items.GRAVEL))), packed(Items.COBBLESTONE, 150), false);
        assertEquals(50, plainRest.getCount());
        assertNull(aggregate(plainRest));
        // insertItemStacked fits only 10 onto the 54 and, unlike insertItem, returns the remaining
        // 140 as one packed item.
        ItemStack packedRest = ItemHandlerHelper.insertItemStacked(new InvWrapper(chest(new ItemStack(Items.COBBLESTONE, 54), new ItemStack(Items.GRAVEL), new ItemStack(Items.GRAVEL))), packed(Items.COBBLESTONE, 150), false);
        assertEquals(1, packedRest.getCount());
        assertEquals(140, aggregate(packedRest));

        ChuteBlockEntity chute = chute(new ServerLevel(), POS);
        ItemHandlerHelper.insertItemStacked(chute.itemHandler, packed(Items.COBBLESTONE, 150), false);
        assertEquals(150, aggregate(chute.getItem()));

        SimpleContainer hopper = chest(packed(Items.COBBLESTONE, 150));
        SimpleContainer target = chest();
        // The hook moves all 150 into the empty three-slot target as plain stacks starting at 64
        // and empties the hopper.
        assertTrue(VanillaInventoryCodeHooks.insertHook(null, hopper, new InvWrapper(target)));
        assertEquals(150, total(target, Items.COBBLESTONE));
        assertEquals(64, target.getItem(0).getCount());
        assertTrue(hopper.getItem(0).isEmpty());
    }

    @Test
    void hopperKeepsAPackedStackWholeWhenOnlyPartOfItFits() {
        SimpleContainer hopper = chest(packed(Items.COBBLESTONE, 150));
        SimpleContainer target = new SimpleContainer(1);
        // A single slot takes at most 64 of the 150, so nothing moves, the hook returns false and
        // the hopper keeps the aggregate of 150.
        assertFalse(VanillaInventoryCodeHooks.insertHook(null, hopper, new InvWrapper(target)));
        assertEquals(150, total(hopper, Items.COBBLESTONE) + total(target, Items.COBBLESTONE));
        assertEquals(150, aggregate(hopper.getItem(0)));
    }

    @Test
    void filtersAllowLargeAmountsAndMatchTheirPlainItem() {
        FilteringBehaviour filter = new FilteringBehaviour();
        // An empty stack allows 512, while an item whose own max stack size is 1000 gets 1000.
        assertEquals(512, filter.getMaxStackSize(ItemStack.EMPTY));
        assertEquals(1000, filter.getMaxStackSize(new ItemStack(new Item(new Item.Properties().stacksTo(1000)))));
        ValueSettingsBoard board = filter.createBoard(null, new BlockHitResult(Direction.UP));
        assertEquals(512, board.maxValue());
        assertEquals(List.of("create.logistics.filter.up_to", "create.logistics.filter.exactly"), board.rows().stream().map(Component::getString).toList());

        filter.filter = new ItemStack(Items.COBBLESTONE);
        // A plain cobblestone filter matches packed cobblestone but not packed gravel.
        assertTrue(filter.test(packed(Items.COBBLESTONE, 100)));
        assertFalse(filter.test(packed(Items.GRAVEL, 100)));
    }

    @Test
    void comparatorsCountAggregates() {
        SimpleContainer chest = new SimpleContainer(4);
        chest.setItem(0, packed(Items.COBBLESTONE, 200));
        chest.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
        // The output is floor(fill × 14) + 1 when anything is held; the packed 200 counts as one
        // full slot, so (1 + 1) / 4 = 0.5, which gives 7 + 1 = 8.
        assertEquals(8, ItemHelper.calcRedstoneFromInventory(new InvWrapper(chest)));
        assertEquals(0, ItemHelper.calcRedstoneFromInventory(new InvWrapper(new SimpleContainer(4))));
        // Slots with a limit of 0 drop out of the average, so the same two full slots over 2 give
        // 14 + 1 = 15.
        assertEquals(15, ItemHelper.calcRedstoneFromInventory(new InvWrapper(chest) {
            @Override
            public int getSlotLimit(int slot) {
                return slot < 2 ? 64 : 0;
            }
        }));
    }

    @Test
    void comparatorsRoundDownAsCreateDoes() {
        SimpleContainer slot = new SimpleContainer(1);
        slot.setItem(0, new ItemStack(Items.COBBLESTONE, 48));
        // 48 / 64 = 0.75, and 0.75 × 14 = 10.5 rounds down to 10; adding 1 for a non-empty
        // inventory gives 11.
        assertEquals(11, ItemHelper.calcRedstoneFromInventory(new InvWrapper(slot)));
    }

    @Test
    void withChuteAggregationOffCreatesBehaviourStays() {
        AggregateConfig.ENABLE_CHUTE_AGGREGATION.set(false);
        try {
            ServerLevel level = new ServerLevel();
            SimpleContainer above = chest(new ItemStack(Items.COBBLESTONE, 40));
            level.itemHandlers.put(POS.above(), new InvWrapper(above));
            ChuteBlockEntity chute = chute(level, POS);
            chute.tick();
            // With aggregation off, the chute pulls 16 rather than the amount of 8.
            assertEquals(16, chute.getItem().getCount());

            InvManipulationBehaviour funnel = new InvManipulationBehaviour(() -> new InvWrapper(above));
            funnel.findNewCapability();
            // The funnel does not pack either: it takes the remaining 40 - 16 = 24 as a plain
            // stack, and the filter maximum falls back to 64.
            ItemStack extracted = funnel.extract(ItemHelper.ExtractionCountMode.UPTO, -1, stack -> true);
            assertEquals(24, extracted.getCount());
            assertNull(aggregate(extracted));
            assertEquals(64, new FilteringBehaviour().getMaxStackSize(ItemStack.EMPTY));
        } finally {
            AggregateConfig.ENABLE_CHUTE_AGGREGATION.set(true);
        }
    }
}
