// Stand-in for Create's item handler of one belt segment: the item at its offset.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ItemHandlerBeltSegment implements IItemHandler {
    private final BeltInventory beltInventory;
    private final int offset;

    public ItemHandlerBeltSegment(BeltInventory beltInventory, int offset) {
        this.beltInventory = beltInventory;
        this.offset = offset;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        TransportedItemStack item = beltInventory.getStackAtOffset(offset);
        return item == null ? ItemStack.EMPTY : item.stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // This stub takes the whole stack at once, whatever its size; Create's belt segment caps
        // insertion at the stack's max size and returns the rest.
        if (beltInventory.getStackAtOffset(offset) != null) return stack;
        if (!simulate) {
            TransportedItemStack item = new TransportedItemStack(stack);
            item.beltPosition = offset + .5f;
            beltInventory.addItem(item);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        TransportedItemStack item = beltInventory.getStackAtOffset(offset);
        if (item == null) return ItemStack.EMPTY;
        ItemStack taken = item.stack.copyWithCount(Math.min(amount, item.stack.getCount()));
        if (!simulate) {
            item.stack.shrink(taken.getCount());
            if (item.stack.isEmpty()) beltInventory.toRemove.add(item);
            beltInventory.belt.setChanged();
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
