// Stand-in for Create's item-moving behaviour of funnels and arms: extracts from and inserts into the handler in front.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.foundation.item.ItemHelper;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class InvManipulationBehaviour extends CapManipulationBehaviourBase<IItemHandler, InvManipulationBehaviour> {
    public InvManipulationBehaviour(Supplier<IItemHandler> target) {
        super(target);
    }

    /**
     * The mode is ignored here, so an exact count acts as up-to; Create's extracts nothing unless
     * the full amount is there.
     */
    public ItemStack extract(ItemHelper.ExtractionCountMode mode, int amount, Predicate<ItemStack> filter) {
        boolean simulate = simulateNext;
        simulateNext = false;
        IItemHandler inventory = getInventory();
        for (int slot = 0; inventory != null && slot < inventory.getSlots(); slot++) {
            ItemStack found = inventory.extractItem(slot, amount == -1 ? 64 : amount, true);
            if (!found.isEmpty() && filter.test(found)) return inventory.extractItem(slot, found.getCount(), simulate);
        }
        return ItemStack.EMPTY;
    }

    public ItemStack insert(ItemStack stack) {
        boolean simulate = simulateNext;
        simulateNext = false;
        IItemHandler inventory = getInventory();
        return inventory == null ? stack : ItemHandlerHelper.insertItemStacked(inventory, stack, simulate);
    }
}
