/*
 * Runs packed stacks through Create's press, fan, crushing wheels and spout and through the
 * vanilla furnace and dispenser. Each machine treats the stack as the number of items it stands
 * for: outputs are scaled and stay packed, or items are taken from the aggregate a few at a time
 * while the rest stays counted. AggregateConfig.PROCESSING_MODE changes press hits and fan time,
 * and each test that sets EFFICIENT sets LIGHT back at its end, so the other tests run under
 * LIGHT.
 */
package com.example.createaggregatetransport;

import static com.example.createaggregatetransport.Fixtures.aggregate;
import static com.example.createaggregatetransport.Fixtures.countOf;
import static com.example.createaggregatetransport.Fixtures.packed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.fluids.spout.FillingBySpout;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour.ProcessingResult;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.kinetics.press.BeltPressingCallbacks;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProcessingJobsTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);
    /** Presses and fans turn cobblestone into two gravel; nothing else. */
    static final FanProcessingType WASHING = new FanProcessingType() {
        // Only cobblestone qualifies, so packed gravel exercises the pass-through and no-recipe
        // paths.
        public boolean canProcess(ItemStack stack, Level level) {
            return stack.getItem() == Items.COBBLESTONE;
        }

        public List<ItemStack> process(ItemStack stack, Level level) {
            // Two gravel per processed item, so 64 packed cobblestone should come out as an
            // aggregate of 128.
            return List.of(new ItemStack(Items.GRAVEL, 2));
        }
    };

    /**
     * Items for the spout recipe added in start, where each APPLE fills to one HONEYED_APPLE for
     * 250 fluid.
     */
    static final Item APPLE = Items.registerItem("test:apple", new Item(new Item.Properties()));
    static final Item HONEYED_APPLE = Items.registerItem("test:honeyed_apple", new Item(new Item.Properties()));

    @BeforeAll
    static void start() throws Exception {
        Fixtures.start();
        FillingBySpout.RECIPES.add(new FillingBySpout.FillRecipe(APPLE, 250, new ItemStack(HONEYED_APPLE)));
    }

    /** One pass of a spout over an item alone on a belt, with the calls Create's spout makes; returns what it filled. */
    static ItemStack spout(ItemStack stack, FluidStack tank, TransportedItemStack[] onBelt) {
        BeltBlockEntity belt = new BeltBlockEntity(null, POS, null);
        // The belt item is stored in onBelt so the caller can see what is left of the input after
        // filling.
        TransportedItemStack item = onBelt[0] = new TransportedItemStack(stack);
        belt.getInventory().addItem(item);
        assertTrue(FillingBySpout.canItemBeFilled(null, stack));
        // fillItem relies on the amount computed here; it takes the filled items from the input
        // stack and drains the tank.
        int required = FillingBySpout.getRequiredAmountForItem(null, stack, tank);
        TransportedItemStack result = item.copy();
        result.stack = FillingBySpout.fillItem(null, required, stack, tank);
        // The result is listed before the remaining input, so both the filled items and the rest
        // of the aggregate stay on the belt.
        new TransportedItemStackHandlerBehaviour(belt.getInventory()).handleProcessingOnItem(item, TransportedResult.convertTo(List.of(result, item)));
        return result.stack;
    }

    /** Runs a press over the first item of a belt until it is processed or passed on; returns the hits. */
    static int press(BeltBlockEntity belt, ItemStack stack, List<ProcessingResult> results) {
        TransportedItemStack item = new TransportedItemStack(stack);
        belt.getInventory().addItem(item);
        TransportedItemStackHandlerBehaviour handler = new TransportedItemStackHandlerBehaviour(belt.getInventory());
        // Accepts exactly what WASHING accepts and adds its outputs.
        PressingBehaviour press = new PressingBehaviour((input, outputs, simulate) -> {
            if (!WASHING.canProcess(input.stack, null)) return false;
            outputs.addAll(WASHING.process(input.stack, null));
            return true;
        });
        int hits = 0;
        // Ends once the item leaves the belt inventory, replaced by its output, or after 100000
        // ticks, so a press that never finishes cannot hang the test.
        for (int tick = 0; tick < 100_000 && belt.getInventory().getTransportedItems().contains(item); tick++) {
            // One hit is counted each time a running press is at runningTicks 120 before the
            // callback and tick below advance it.
            if (press.running && press.runningTicks == 120) hits++;
            results.add(BeltPressingCallbacks.whenItemHeld(item, handler, press));
            // PASS means the press gave the item up, so the loop ends with the item still on the
            // belt.
            if (results.get(results.size() - 1) == ProcessingResult.PASS) break;
            press.tick();
        }
        return hits;
    }

    @Test
    void pressHitsEachItemInLightModeOnceInEfficientModeAndYieldsForTheWhole() {
        for (AggregateConfig.Mode mode : AggregateConfig.Mode.values()) {
            AggregateConfig.PROCESSING_MODE.set(mode);
            BeltBlockEntity belt = new BeltBlockEntity(null, POS, null);
            // LIGHT strikes once per item, 64 times for an aggregate of 64; EFFICIENT strikes once
            // for the whole stack.
            assertEquals(mode == AggregateConfig.Mode.LIGHT ? 64 : 1, press(belt, packed(Items.COBBLESTONE, 64), new ArrayList<>()));
            ItemStack output = belt.getInventory().getTransportedItems().get(0).stack;
            assertSame(Items.GRAVEL, output.getItem());
            // Either way the output is one packed gravel standing for 64 × 2 = 128.
            assertEquals(1, output.getCount());
            assertEquals(128, aggregate(output));
        }
        AggregateConfig.PROCESSING_MODE.set(AggregateConfig.Mode.LIGHT);
    }

    @Test
    void pressRestartsForAHitStackPassesWhatItCannotPressAndLeavesPlainStacksToCreate() {
        TransportedItemStack hit = new TransportedItemStack(packed(Items.COBBLESTONE, 64));
        // A stack that has already taken 5 hits.
        hit.stack.set(AggregateComponent.AGGREGATE_HITS.get(), 5);
        PressingBehaviour idle = new PressingBehaviour((input, outputs, simulate) -> false);
        // Even with a recipe that accepts nothing, a stack with recorded hits is held and the
        // press ends up running.
        assertEquals(ProcessingResult.HOLD, BeltPressingCallbacks.whenItemHeld(hit, null, idle));
        assertTrue(idle.running);

        AggregateConfig.PROCESSING_MODE.set(AggregateConfig.Mode.EFFICIENT);
        List<ProcessingResult> results = new ArrayList<>();
        // Packed gravel has no recipe, so pressing ends with PASS.
        press(new BeltBlockEntity(null, POS, null), packed(Items.GRAVEL, 64), results);
        assertEquals(ProcessingResult.PASS, results.get(results.size() - 1));
        AggregateConfig.PROCESSING_MODE.set(AggregateConfig.Mode.LIGHT);

        BeltBlockEntity belt = new BeltBlockEntity(null, POS, null);
        // Plain cobblestone is pressed as a single item: one hit, two plain gravel, no aggregate
        // added.
        assertEquals(1, press(belt, new ItemStack(Items.COBBLESTONE), new ArrayList<>()));
        assertEquals(2, belt.getInventory().getTransportedItems().get(0).stack.getCount());
        assertNull(aggregate(belt.getInventory().getTransportedItems().get(0).stack));
    }

    @Test
    void fanTimesAnAggregateByItsSizeAndRollsOncePerItem() {
        BeltBlockEntity belt = new BeltBlockEntity(null, POS, null);
        TransportedItemStack item = new TransportedItemStack(packed(Items.COBBLESTONE, 64));
        // Checked after processing to show the output keeps the input's place on the belt.
        item.beltPosition = 2.5f;
        belt.getInventory().addItem(item);
        TransportedItemStackHandlerBehaviour handler = new TransportedItemStackHandlerBehaviour(belt.getInventory());

        TransportedResult result = FanProcessing.applyProcessing(item, null, WASHING);
        // The first call in LIGHT mode sets the time to 4 × 150 + 1 = 601 for an aggregate of 64,
        // against 151 in EFFICIENT below.
        assertEquals(4 * 150 + 1, item.processingTime);
        while (result.doesNothing()) result = FanProcessing.applyProcessing(item, null, WASHING);
        handler.handleProcessingOnItem(item, result);

        assertEquals(1, belt.getInventory().getTransportedItems().size());
        TransportedItemStack output = belt.getInventory().getTransportedItems().get(0);
        // The 64 cobblestone become one belt entry standing for 128 gravel at the same position.
        assertEquals(128, aggregate(output.stack));
        assertEquals(2.5f, output.beltPosition);

        AggregateConfig.PROCESSING_MODE.set(AggregateConfig.Mode.EFFICIENT);
        TransportedItemStack efficient = new TransportedItemStack(packed(Items.COBBLESTONE, 64));
        FanProcessing.applyProcessing(efficient, null, WASHING);
        // EFFICIENT gives the whole aggregate the time of a single item.
        assertEquals(151, efficient.processingTime);
        AggregateConfig.PROCESSING_MODE.set(AggregateConfig.Mode.LIGHT);

        TransportedItemStack unprocessable = new TransportedItemStack(packed(Items.GRAVEL, 64));
        FanProcessing.applyProcessing(unprocessable, null, WASHING);
        // An item the fan cannot process gets time -1 and no result.
        assertEquals(-1, unprocessable.processingTime);
        assertTrue(FanProcessing.applyProcessing(unprocessable, null, WASHING).doesNothing());
    }

    @Test
    void crushingRollsPerItemMergesScalesTheRemainderAndFallsBackWithoutARecipe() {
        // Its craft remainder is gravel, so crushing also leaves a remainder that has to be
        // scaled.
        Item crushable = Items.registerItem("test:crushable", new Item(new Item.Properties().craftRemainder(Items.GRAVEL)));
        ServerLevel level = new ServerLevel();
        // Turns crushable into one cobblestone; the override adds a pickaxe to the first roll
        // only, so a pickaxe count of 1 shows the recipe was rolled once per item rather than
        // scaled.
        level.recipes.add(new RecipeHolder<>("test:crushing", new StandardProcessingRecipe<>(crushable, List.of(new ProcessingOutput(new ItemStack(Items.COBBLESTONE), 1f))) {
            int rolls;

            @Override
            public List<ItemStack> rollResults(RandomSource random) {
                List<ItemStack> results = new ArrayList<>(super.rollResults(random));
                if (rolls++ == 0) results.add(new ItemStack(Items.NETHERITE_PICKAXE));
                return results;
            }
        }));
        CrushingWheelControllerBlockEntity crusher = new CrushingWheelControllerBlockEntity(null, POS, null);
        level.setBlockEntity(crusher);

        crusher.inventory.setStackInSlot(0, packed(crushable, 10));
        crusher.applyRecipe();
        // Slot 1 holds the 10 cobblestone as one packed stack, slot 2 the single pickaxe unpacked,
        // slot 3 the gravel remainder packed at 10.
        assertEquals(10, aggregate(crusher.inventory.getStackInSlot(1)));
        assertEquals(1, crusher.inventory.getStackInSlot(2).getCount());
        assertNull(aggregate(crusher.inventory.getStackInSlot(2)));
        assertSame(Items.GRAVEL, crusher.inventory.getStackInSlot(3).getItem());
        assertEquals(10, aggregate(crusher.inventory.getStackInSlot(3)));

        crusher.inventory.clear();
        // Gravel has no crushing recipe in this level.
        crusher.inventory.setStackInSlot(0, packed(Items.GRAVEL, 10));
        crusher.applyRecipe();
        // Without a recipe the packed 10 still end up in slot 1 and the input slot is emptied.
        assertEquals(10, aggregate(crusher.inventory.getStackInSlot(1)));
        assertTrue(crusher.inventory.getStackInSlot(0).isEmpty());
    }

    @Test
    void spoutFillsAsManyItemsAsTheFluidCovers() {
        // For this test gravel fills to cobblestone at 250 each.
        FillingBySpout.RECIPES.add(new FillingBySpout.FillRecipe(Items.GRAVEL, 250, new ItemStack(Items.COBBLESTONE)));
        Fluid water = new Fluid();
        // Packed gravel has a fill recipe; packed cobblestone has none and is refused.
        assertTrue(FillingBySpout.canItemBeFilled(null, packed(Items.GRAVEL, 5)));
        assertFalse(FillingBySpout.canItemBeFilled(null, packed(Items.COBBLESTONE, 5)));
        // 1000 covers four of the five at 250 each, so 1000 is asked for; with only 100, one
        // item's 250 is still asked for.
        assertEquals(1000, FillingBySpout.getRequiredAmountForItem(null, packed(Items.GRAVEL, 5), new FluidStack(water, 1000)));
        assertEquals(250, FillingBySpout.getRequiredAmountForItem(null, packed(Items.GRAVEL, 5), new FluidStack(water, 100)));

        ItemStack input = packed(Items.GRAVEL, 5);
        // 750 fills three: they leave as one packed cobblestone standing for 3, and the input
        // drops from 5 to 2.
        ItemStack filled = FillingBySpout.fillItem(null, 750, input, new FluidStack(water, 1000));
        assertSame(Items.COBBLESTONE, filled.getItem());
        assertEquals(3, aggregate(filled));
        assertEquals(2, aggregate(input));
        // Filling one of the last two gives a packed single of count 1 and leaves the input
        // without an aggregate.
        ItemStack one = FillingBySpout.fillItem(null, 250, input, new FluidStack(water, 1000));
        assertEquals(1, aggregate(one));
        assertEquals(1, one.getCount());
        assertNull(aggregate(input));
        ItemStack both = packed(Items.GRAVEL, 2);
        // Filling both of two empties the input stack.
        FillingBySpout.fillItem(null, 500, both, new FluidStack(water, 1000));
        assertTrue(both.isEmpty());
    }

    @Test
    void spoutFillingOneItemOfAnAggregateGivesOneItem() {
        // 300 covers one apple at 250, with 50 left over.
        FluidStack honey = new FluidStack(new Fluid(), 300);
        TransportedItemStack[] onBelt = new TransportedItemStack[1];
        ItemStack filled = spout(packed(APPLE, 37), honey, onBelt);
        assertSame(HONEYED_APPLE, filled.getItem());
        // The filled apple is split off as a packed stack of 1; 36 stay on the belt.
        assertEquals(List.of(1, 1), List.of(filled.getCount(), aggregate(filled)));
        assertEquals(36, aggregate(onBelt[0].stack));
        assertEquals(50, honey.getAmount());
    }

    @Test
    void spoutFillingTakesTheFluidOfEveryFilledItemByRecipeOrAsAContainer() {
        TransportedItemStack[] onBelt = new TransportedItemStack[1];
        FluidStack honey = new FluidStack(new Fluid(), 1000);
        ItemStack filled = spout(packed(APPLE, 37), honey, onBelt);
        // 1000 fills 4 × 250, so four apples are split off, 33 stay and the tank is empty.
        assertEquals(List.of(1, 4, 33, 0), List.of(filled.getCount(), aggregate(filled), aggregate(onBelt[0].stack), honey.getAmount()));
        int used = 1000;
        int filledApples = 4;
        // A fresh full tank for each pass until no input is left on the belt.
        while (!onBelt[0].stack.isEmpty()) {
            FluidStack refilled = new FluidStack(new Fluid(), 1000);
            filled = spout(onBelt[0].stack, refilled, onBelt);
            filledApples += countOf(filled);
            used += 1000 - refilled.getAmount();
        }
        // All 37 apples get filled, using 37 × 250 = 9250 fluid in total.
        assertEquals(List.of(37, 9250), List.of(filledApples, used));

        FluidStack water = new FluidStack(new Fluid(), 1000);
        // Glass bottles fill as fluid containers: 1000 water fills four into one packed potion,
        // and one plain bottle stays on the belt.
        ItemStack bottles = spout(packed(Items.GLASS_BOTTLE, 5), water, onBelt);
        assertSame(Items.POTION, bottles.getItem());
        assertEquals(List.of(1, 4, 0), List.of(bottles.getCount(), aggregate(bottles), water.getAmount()));
        assertEquals(1, onBelt[0].stack.getCount());
        assertNull(aggregate(onBelt[0].stack));
    }

    @Test
    void furnaceTakesSmeltedAndBurntItemsFromTheAggregate() {
        Item coal = Items.registerItem("minecraft:coal", new Item(new Item.Properties()));
        // Cobblestone smelts to one gravel and coal burns for 100.
        AbstractFurnaceBlockEntity.SMELTING.put(Items.COBBLESTONE, new ItemStack(Items.GRAVEL));
        AbstractFurnaceBlockEntity.BURN_TIMES.put(coal, 100);
        AbstractFurnaceBlockEntity furnace = new AbstractFurnaceBlockEntity(null, POS, null);
        // Each item cooks in two ticks.
        furnace.cookingTotalTime = 2;
        furnace.items.setItem(0, packed(Items.COBBLESTONE, 3));
        furnace.items.setItem(1, packed(coal, 2));

        List<String> inputs = new ArrayList<>();
        for (int tick = 0; tick < 6; tick++) {
            AbstractFurnaceBlockEntity.serverTick(null, POS, null, furnace);
            inputs.add(furnace.items.getItem(0).toString());
        }

        // The input stays one packed stack whose aggregate, shown in brackets, falls from 3 to 2
        // at the first cook, becomes a plain single after the second and is gone after the third.
        assertEquals(List.of("1 item.minecraft.cobblestone [3]", "1 item.minecraft.cobblestone [2]", "1 item.minecraft.cobblestone [2]",
                "1 item.minecraft.cobblestone", "1 item.minecraft.cobblestone", "empty"), inputs);
        // Fuel is taken from the packed coal one item at a time, so one of the two burnt and a
        // single plain coal is left.
        assertEquals(1, furnace.items.getItem(1).getCount());
        assertNull(aggregate(furnace.items.getItem(1)));
        assertEquals(3, furnace.items.getItem(2).getCount());
    }

    @Test
    void dispenserEjectsOnePlainItemAndKeepsTheRestCounted() {
        ServerLevel level = new ServerLevel();
        // A dispenser at the origin facing east.
        BlockSource source = new BlockSource(level, POS, new DispenserBlock().defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
        DefaultDispenseItemBehavior behavior = new DefaultDispenseItemBehavior();

        ItemStack stack = packed(Items.COBBLESTONE, 10);
        // dispense hands back the same stack with one item taken from its aggregate.
        assertSame(stack, behavior.dispense(source, stack));
        assertEquals(9, aggregate(stack));
        ItemEntity ejected = (ItemEntity) level.entities.get(0);
        assertEquals(1, ejected.getItem().getCount());
        assertNull(aggregate(ejected.getItem()));
        // The ejected item starts at x 1.2 and moves toward +x, east of the dispenser.
        assertEquals(1.2, ejected.x, 1e-9);
        assertTrue(ejected.getDeltaMovement().x > 0);

        ItemStack two = packed(Items.COBBLESTONE, 2);
        behavior.dispense(source, two);
        // Ejecting one from an aggregate of 2 leaves a plain single item.
        assertNull(aggregate(two));
        assertEquals(1, two.getCount());

        // consumeWithRemainder takes one more from 9, leaving 8, and the gravel remainder is
        // ejected as the third entity.
        assertEquals(8, aggregate(behavior.consumeWithRemainder(source, stack, new ItemStack(Items.GRAVEL))));
        assertSame(Items.GRAVEL, ((ItemEntity) level.entities.get(2)).getItem().getItem());
    }
}
