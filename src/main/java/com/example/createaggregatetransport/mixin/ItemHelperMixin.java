/*
 * Replaces Create's comparator signal for an inventory with one that counts packed stacks by their
 * full amount. Each slot adds its fill fraction, capped at 1, to a total that is averaged over the
 * slots able to hold anything. The average is scaled to 0 to 14, and one is added when any slot
 * holds an item.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.simibubi.create.foundation.item.ItemHelper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemHelper.class, remap = false)
public abstract class ItemHelperMixin {

    @Inject(method = "calcRedstoneFromInventory", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$calcRedstoneFromInventory(IItemHandler inventory, CallbackInfoReturnable<Integer> cir) {
        if (inventory == null) {
            cir.setReturnValue(0);
            return;
        }

        int filledSlots = 0;
        float totalFill = 0;
        int totalSlots = inventory.getSlots();

        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            int slotLimit = inventory.getSlotLimit(slot);
            // Slots with a limit of zero cannot hold items, so they are left out of the average.
            if (slotLimit == 0) {
                totalSlots--;
                continue;
            }

            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.isEmpty())
                continue;

            // For example, a packed stack of 1 with an aggregate of 200 in a slot limited to 64
            // counts as 200/64, and is then capped to one full slot.
            int actualCount = stack.has(AggregateComponent.AGGREGATE_COUNT.get()) 
                ? stack.get(AggregateComponent.AGGREGATE_COUNT.get()) * stack.getCount() 
                : stack.getCount();

            int maxStack = Math.min(slotLimit, stack.getMaxStackSize());
            float slotFill = (float) actualCount / maxStack;

            totalFill += Math.min(1, slotFill);
            filledSlots++;
        }

        // Guards the division when there are no slots or every slot has a limit of zero.
        if (totalSlots == 0) {
            cir.setReturnValue(0);
            return;
        }

        float average = totalFill / totalSlots;
        // Rounds down as Create does; any non-empty inventory gives at least 1, for example 2 full
        // slots out of 4 give floor(0.5*14)+1 = 8.
        int redstone = (int) Math.floor(average * 14) + (filledSlots > 0 ? 1 : 0);
        cir.setReturnValue(redstone);
    }
}
