package com.example.createaggregatetransport;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.NotNull;

/**
 * Presents aggregated stacks to a wrapped handler as ordinary items, unpacking them chunk by chunk
 * on insert.
 */
public class AggregateItemHandlerWrapper implements IItemHandler {
    private final IItemHandler target;

    public AggregateItemHandlerWrapper(IItemHandler target) {
        this.target = target;
    }

    @Override
    public int getSlots() {
        return target.getSlots();
    }

    @Override
    public @NotNull ItemStack getStackInSlot(int slot) {
        return target.getStackInSlot(slot);
    }

    @Override
    public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        // Check if incoming item has aggregate count
        if (stack.isEmpty() || !hasAggregateCount(stack)) {
            return target.insertItem(slot, stack, simulate);
        }

        int aggregateCount = getAggregateCount(stack) * stack.getCount();
        // A component present but holding zero or less is stripped, and the stack is inserted as a
        // plain item.
        if (aggregateCount <= 0) {
            // Invalid count, treat as normal
            ItemStack cleanStack = stack.copy();
            removeAggregateCount(cleanStack);
            return target.insertItem(slot, cleanStack, simulate);
        }

        // We have an aggregate stack: Item xN
        ItemStack baseStack = stack.copy();
        removeAggregateCount(baseStack);

        int remainingToInsert = aggregateCount;

        // We need to insert in chunks of MaxStackSize because the target might not
        // accept 64k items at once.
        int maxStack = baseStack.getMaxStackSize();

        // Stops when a chunk is refused entirely, so a full target cannot cause an endless loop.
        while (remainingToInsert > 0) {
            int insertAmount = Math.min(remainingToInsert, maxStack);
            ItemStack chunk = baseStack.copyWithCount(insertAmount);
            // In simulate mode nothing is stored, so every chunk is tested against the same
            // unchanged target and the total can overstate what a real insert would take.
            ItemStack remainderChunk = target.insertItem(slot, chunk, simulate);

            // Calculate how many were actually accepted
            int acceptedInChunk = insertAmount - remainderChunk.getCount();

            // If nothing was accepted, stop trying
            if (acceptedInChunk <= 0) {
                break;
            }
            remainingToInsert -= acceptedInChunk;
        }

        // remainingToInsert tracks what we FAILED to insert

        int totalAccepted = aggregateCount - remainingToInsert;

        // Returns the caller's own stack instance, unchanged, so the caller can tell that nothing
        // moved.
        if (totalAccepted <= 0) {
            // Nothing accepted
            return stack;
        }

        if (remainingToInsert == 0) {
            // Fully accepted
            return ItemStack.EMPTY;
        }

        // Partially accepted. Return the remainder as an aggregated stack
        // carrying the REMAINING count, represented as a single item.

        ItemStack resultAggregated = stack.copy();
        setAggregateCount(resultAggregated, remainingToInsert);
        resultAggregated.setCount(1);

        return resultAggregated;
    }

    @Override
    public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Pass extraction through without modification
        return target.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return target.getSlotLimit(slot);
    }

    /**
     * The target only ever receives unpacked items, so validity is judged on the item with the
     * component removed.
     */
    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        // For validation, we should check the base item if it's aggregated
        if (hasAggregateCount(stack)) {
            ItemStack baseStack = stack.copy();
            removeAggregateCount(baseStack);
            return target.isItemValid(slot, baseStack);
        }
        return target.isItemValid(slot, stack);
    }

    // --- Helpers ---

    public static boolean hasAggregateCount(ItemStack stack) {
        return stack.has(AggregateComponent.AGGREGATE_COUNT.get());
    }

    public static int getAggregateCount(ItemStack stack) {
        return stack.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), 0);
    }

    public static void removeAggregateCount(ItemStack stack) {
        stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
    }

    public static void setAggregateCount(ItemStack stack, int count) {
        stack.set(AggregateComponent.AGGREGATE_COUNT.get(), count);
    }
}
