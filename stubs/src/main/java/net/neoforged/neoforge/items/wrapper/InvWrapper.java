// Stand-in for NeoForge's item handler over a container: stacks merge when item and components match, up to the smaller of the slot's limit and the max stack size.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack present = inv.getItem(slot);
        if (!present.isEmpty() && !ItemStack.isSameItemSameComponents(present, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - present.getCount();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            if (present.isEmpty()) inv.setItem(slot, stack.copyWithCount(moved));
            else present.grow(moved);
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = inv.getItem(slot);
        if (amount <= 0 || present.isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = present.copyWithCount(Math.min(amount, present.getCount()));
        if (!simulate) {
            inv.removeItem(slot, taken.getCount());
            inv.setChanged();
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    /**
     * Always true, where NeoForge asks the container's canPlaceItem; insertItem here skips that
     * check as well.
     */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
