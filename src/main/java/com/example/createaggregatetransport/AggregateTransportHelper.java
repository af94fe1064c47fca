package com.example.createaggregatetransport;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class AggregateTransportHelper {

    /**
     * Matches on class-name substrings, so any block entity whose class name contains one of these
     * words counts as well.
     */
    public static boolean isTransportationBlock(BlockEntity te) {
        if (te == null)
            return false;
        String className = te.getClass().getName();
        return className.contains("BeltBlockEntity") ||
                className.contains("ChuteBlockEntity") ||
                className.contains("FunnelBlockEntity") ||
                className.contains("TunnelBlockEntity");
    }

    /**
     * Unlike the wrapper, this returns a plain stack when what is left fits in one stack, and a
     * packed count only when it does not.
     */
    public static ItemStack insertAndUnpack(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (!stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            return ItemHandlerHelper.insertItemStacked(inventory, stack, simulate);
        }

        int totalCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get()) * stack.getCount();
        ItemStack singleItem = stack.copy();
        singleItem.remove(AggregateComponent.AGGREGATE_COUNT.get());

        int remaining = totalCount;

        // Insert in chunks up to max stack size
        while (remaining > 0) {
            int toInsert = Math.min(remaining, singleItem.getMaxStackSize());
            ItemStack chunk = singleItem.copy();
            chunk.setCount(toInsert);

            ItemStack remainder = ItemHandlerHelper.insertItemStacked(inventory, chunk, simulate);
            int inserted = toInsert - remainder.getCount();

            // Subtracted before the break test, so a partly refused chunk is still counted.
            remaining -= inserted;
            if (inserted == 0)
                break;
        }

        if (remaining == 0)
            return ItemStack.EMPTY;

        // If we still have items left, return the remainder
        // If remaining fits in a single stack, return it with count.
        // If remaining > maxStackSize (e.g. 100 > 64), we return a stack with count 1
        // and the AGGREGATE_COUNT component set to 'remaining'.
        // This effectively "holds" the large item in this stack instance until it can
        // be moved.

        if (remaining <= singleItem.getMaxStackSize()) {
            ItemStack ret = singleItem.copy();
            ret.setCount(remaining);
            return ret;
        } else {
            ItemStack ret = singleItem.copy();
            ret.setCount(1);
            ret.set(AggregateComponent.AGGREGATE_COUNT.get(), remaining);
            return ret;
        }
    }

    /**
     * Ignores the aggregate count, so a packed item and its plain form compare as equal.
     */
    public static boolean areItemsEqual(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty())
            return false;
        if (a.getItem() != b.getItem())
            return false;

        // Similar to vanilla ItemStack.isSameItemSameComponents but handling
        // AggregateComponent
        ItemStack copyA = a.copy();
        ItemStack copyB = b.copy();

        copyA.remove(AggregateComponent.AGGREGATE_COUNT.get());
        copyB.remove(AggregateComponent.AGGREGATE_COUNT.get());

        return ItemStack.isSameItemSameComponents(copyA, copyB);
    }

    /**
     * All-or-nothing: if the packed stack is refused, the original stack is returned even in
     * simulate mode.
     */
    public static ItemStack packAndInsert(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (stack.getCount() >= AggregateConfig.MIN_AGGREGATE_AMOUNT.get() &&
                !stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {

            ItemStack packed = stack.copy();
            packed.setCount(1);
            // For example, 64 cobblestone become one item carrying a count of 64.
            packed.set(AggregateComponent.AGGREGATE_COUNT.get(), stack.getCount());

            ItemStack remainder = ItemHandlerHelper.insertItemStacked(inventory, packed, simulate);

            if (remainder.isEmpty()) {
                return ItemStack.EMPTY;
            } else {
                // If failed to insert (e.g. full), return original stack
                return stack;
            }
        }

        return ItemHandlerHelper.insertItemStacked(inventory, stack, simulate);
    }

}
