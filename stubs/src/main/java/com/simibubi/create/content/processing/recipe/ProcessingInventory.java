// Stand-in for Create's processing inventory: slot 0 is the input, the rest hold results.
package com.simibubi.create.content.processing.recipe;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public class ProcessingInventory extends InvWrapper {
    private final SimpleContainer items;

    public ProcessingInventory(int slots) {
        this(new SimpleContainer(slots));
    }

    private ProcessingInventory(SimpleContainer items) {
        super(items);
        this.items = items;
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    public void clear() {
        for (int slot = 0; slot < getSlots(); slot++) setStackInSlot(slot, ItemStack.EMPTY);
    }
}
