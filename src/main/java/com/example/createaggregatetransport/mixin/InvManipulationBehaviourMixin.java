/*
 * Changes how Create's inventory manipulation behaviour moves items so they can travel as packed
 * stacks, where one item carries an aggregate count component standing for many. Inserts into most
 * inventories go through AggregateTransportHelper.insertAndUnpack, while chutes, funnels and belts
 * get the plain stacked insert so packed items stay packed there. Extraction is taken over at the
 * start of Create's extract. A simulated pass gathers matching items across slots into one packed
 * or plain result, and a real pass repeats that simulation and then pulls the same count from the
 * slots.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.example.createaggregatetransport.AggregateTransportHelper;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InvManipulationBehaviour.class)
public class InvManipulationBehaviourMixin {

    /**
     * Replaces only the insertItemStacked call inside insert, so the target inventory and the
     * simulate flag come straight from Create's own arguments.
     */
    @Redirect(
        method = "insert",
        at = @At(
            value = "INVOKE",
            target = "Lnet/neoforged/neoforge/items/ItemHandlerHelper;insertItemStacked(Lnet/neoforged/neoforge/items/IItemHandler;Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;",
            remap = false
        ),
        remap = false
    )
    private ItemStack aggregateTransport$unpackOnInsert(IItemHandler inventory, ItemStack stack, boolean simulate) {
        // Skip unpacking for chutes, funnels and belts to keep items aggregated on them
        String invClass = inventory.getClass().getName();
        // Matching is by substring of the runtime class name, so any handler class whose name
        // contains one of these words takes the plain path.
        if (invClass.contains("Chute") || invClass.contains("Funnel") || invClass.contains("Belt")
                || invClass.contains("TransportedItemStackHandler")) {
            return ItemHandlerHelper.insertItemStacked(inventory, stack, simulate);
        }
        return AggregateTransportHelper.insertAndUnpack(inventory, stack, simulate);
    }

    /**
     * Runs at HEAD and cancels only when an extraction yields something, or when an exact amount
     * is asked for and fewer are there; an empty result falls through to Create's normal extract.
     */
    @Inject(method = "extract(Lcom/simibubi/create/foundation/item/ItemHelper$ExtractionCountMode;ILjava/util/function/Predicate;)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$extract(ItemHelper.ExtractionCountMode mode, int amount, Predicate<ItemStack> filter, CallbackInfoReturnable<ItemStack> cir) {
        // With the setting off, the method returns without setting a result, so Create's extract
        // runs unchanged.
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) return;

        InvManipulationBehaviour behaviour = (InvManipulationBehaviour) (Object) this;
        IItemHandler inventory = behaviour.getInventory();
        if (inventory == null) return;

        // Use the configured AGGREGATE_AMOUNT unless a specific amount was requested
        int aggregateAmount = (amount == -1) ? AggregateConfig.AGGREGATE_AMOUNT.get() : amount;

        // Check simulate flag
        ICapManipulationBehaviourBaseAccessor accessor = (ICapManipulationBehaviourBaseAccessor) behaviour;
        // Every branch below that sets a result also clears this flag, since cancelling at HEAD
        // skips the rest of Create's extract.
        boolean simulate = accessor.getSimulateNext();

        // Exact mode takes the whole requested amount or nothing, as Create's own extract does.
        if (mode == ItemHelper.ExtractionCountMode.EXACTLY && amount != -1) {
            ItemStack found = simulateAggregateExtraction(inventory, aggregateAmount, filter);
            // The available amount is the aggregate count when present, otherwise the stack size.
            // For example, asking for exactly 64 while the slots hold 40 gives a result worth 40,
            // which is below 64, so nothing is returned.
            if (!found.isEmpty() && found.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), found.getCount()) < amount) {
                accessor.setSimulateNext(false);
                cir.setReturnValue(ItemStack.EMPTY);
                return;
            }
        }

        if (simulate) {
            ItemStack extracted = simulateAggregateExtraction(inventory, aggregateAmount, filter);
            if (!extracted.isEmpty()) {
                accessor.setSimulateNext(false);
                cir.setReturnValue(extracted);
            }
        } else {
            ItemStack extracted = performAggregateExtraction(inventory, aggregateAmount, filter);
            if (!extracted.isEmpty()) {
                accessor.setSimulateNext(false);
                cir.setReturnValue(extracted);
            }
        }
    }

    /**
     * Walks the slots with simulated extractItem calls, asking each slot only for what is still
     * missing. The first sample that passes the filter becomes the template, and later slots count
     * only when they hold the same item with the same components. Nothing is removed from the
     * inventory.
     */
    private ItemStack simulateAggregateExtraction(IItemHandler inventory, int aggregateAmount, Predicate<ItemStack> filter) {
        ItemStack extracting = ItemStack.EMPTY;
        int totalExtracted = 0;

        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stackInSlot = inventory.getStackInSlot(slot);
            if (stackInSlot.isEmpty()) continue;

            // Try to extract from this slot
            ItemStack testExtracted = inventory.extractItem(slot, aggregateAmount - totalExtracted, true);
            // The filter is tested on the extracted sample, not on the whole slot content.
            if (testExtracted.isEmpty() || !filter.test(testExtracted)) continue;

            if (extracting.isEmpty()) {
                extracting = testExtracted.copy();
            } else if (!ItemStack.isSameItemSameComponents(testExtracted, extracting)) {
                continue;
            }

            totalExtracted += testExtracted.getCount();

            // Stops once the target is met, so later slots are not probed.
            if (totalExtracted >= aggregateAmount) {
                break;
            }
        }

        if (totalExtracted > 0) {
            // Only aggregate if we accumulated enough (minimum threshold)
            if (totalExtracted >= AggregateConfig.MIN_AGGREGATE_AMOUNT.get()) {
                ItemStack aggregated = extracting.copy();
                aggregated.setCount(1);
                aggregated.set(AggregateComponent.AGGREGATE_COUNT.get(), totalExtracted);
                return aggregated;
            } else {
                // Not enough to aggregate, return normal stack
                ItemStack result = extracting.copy();
                result.setCount(totalExtracted);
                return result;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Simulates first to fix the item and amount, then makes real extractItem calls slot by slot
     * until that amount has been taken. It returns the simulated stack as the result.
     */
    private ItemStack performAggregateExtraction(IItemHandler inventory, int aggregateAmount, Predicate<ItemStack> filter) {
        ItemStack extracting = simulateAggregateExtraction(inventory, aggregateAmount, filter);
        if (extracting.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Get the actual count we're trying to extract
        int totalToExtract = extracting.getCount();
        // A packed result keeps its real amount in the component, because its stack size was set
        // to 1.
        if (extracting.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            totalToExtract = extracting.get(AggregateComponent.AGGREGATE_COUNT.get());
        }

        // Only pull items matching the simulated stack
        ItemStack template = extracting.copy();
        // The template drops the aggregate component so it compares equal to the plain stacks in
        // the slots.
        template.remove(AggregateComponent.AGGREGATE_COUNT.get());

        // Now do the actual extraction
        int totalExtracted = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stackInSlot = inventory.getStackInSlot(slot);
            if (stackInSlot.isEmpty()) continue;

            // Each slot is probed in simulation first, so a slot whose item or filter does not
            // match is left untouched.
            ItemStack testExtracted = inventory.extractItem(slot, totalToExtract - totalExtracted, true);
            if (testExtracted.isEmpty() || !filter.test(testExtracted)
                    || !ItemStack.isSameItemSameComponents(testExtracted, template)) continue;

            ItemStack actuallyExtracted = inventory.extractItem(slot, totalToExtract - totalExtracted, false);
            totalExtracted += actuallyExtracted.getCount();

            if (totalExtracted >= totalToExtract) {
                break;
            }
        }

        return extracting;
    }
}
