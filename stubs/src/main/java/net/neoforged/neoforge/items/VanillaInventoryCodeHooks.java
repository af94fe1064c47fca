// Stand-in for NeoForge's hopper hooks: a hopper pushes one item of its first slot that fits into the handler it faces.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class VanillaInventoryCodeHooks {
    public static boolean insertHook(BlockEntity hopper, Container hopperItems, IItemHandler destination) {
        for (int slot = 0; slot < hopperItems.getContainerSize(); slot++) {
            if (hopperItems.getItem(slot).isEmpty()) continue;
            ItemStack original = hopperItems.getItem(slot).copy();
            if (putStackInInventoryAllSlots(hopper, destination, destination, hopperItems.removeItem(slot, 1)).isEmpty()) return true;
            hopperItems.setItem(slot, original);
        }
        return false;
    }

    private static ItemStack putStackInInventoryAllSlots(BlockEntity source, Object destination, IItemHandler destInventory, ItemStack stack) {
        return ItemHandlerHelper.insertItem(destInventory, stack, false);
    }
}
