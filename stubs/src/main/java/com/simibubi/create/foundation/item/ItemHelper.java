// Stand-in for Create's item helper: extraction modes and the comparator reading of an inventory.
package com.simibubi.create.foundation.item;

import net.neoforged.neoforge.items.IItemHandler;

public class ItemHelper {
    public enum ExtractionCountMode {
        EXACTLY, UPTO
    }

    public static int calcRedstoneFromInventory(IItemHandler inventory) {
        float fill = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            fill += (float) inventory.getStackInSlot(slot).getCount() / Math.max(1, inventory.getSlotLimit(slot));
        }
        return inventory.getSlots() == 0 || fill == 0 ? 0 : (int) Math.floor(fill / inventory.getSlots() * 14) + 1;
    }
}
