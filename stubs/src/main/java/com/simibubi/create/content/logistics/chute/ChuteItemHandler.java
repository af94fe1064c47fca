// Stand-in for Create's item handler of a chute: its one held stack.
package com.simibubi.create.content.logistics.chute;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ChuteItemHandler implements IItemHandler {
    private final ChuteBlockEntity blockEntity;

    public ChuteItemHandler(ChuteBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return blockEntity.getItem();
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!blockEntity.canAcceptItem(stack)) return stack;
        if (!simulate) blockEntity.setItem(stack);
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack remainder = blockEntity.getItem().copy();
        ItemStack taken = remainder.split(amount);
        if (!simulate) blockEntity.setItem(remainder);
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
