package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateTransportHelper;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.neoforged.neoforge.items.VanillaInventoryCodeHooks", remap = false)
public class VanillaInventoryCodeHooksMixin {

    @Inject(
            method = "putStackInInventoryAllSlots",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void aggregateTransport$putStackInInventoryAllSlots(
            BlockEntity source,
            Object destination,
            IItemHandler destInventory,
            ItemStack stack,
            CallbackInfoReturnable<ItemStack> cir) {

        // Stacks without the aggregate count take the normal insertion path.
        if (!stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            return;
        }

        // Transport handlers (chutes, funnels, belts) keep the aggregate stack packed
        String invClass = destInventory.getClass().getName();
        // Matching is by class-name substring, so any handler whose class name contains one of
        // these words is skipped, whatever it actually is.
        if (invClass.contains("Chute") || invClass.contains("Funnel") || invClass.contains("Belt") ||
            invClass.contains("TransportedItemStackHandler")) {
            // Leaving the return value unset lets the original method insert the packed stack
            // unchanged.
            return; 
        }

        // The hooks put the slot's whole original back when anything is returned, so a packed stack
        // moves only when all of it fits: each slot is asked, without inserting, how much of a full
        // plain stack it takes.
        ItemStack chunk = stack.copyWithCount(stack.getMaxStackSize());
        chunk.remove(AggregateComponent.AGGREGATE_COUNT.get());
        int room = 0;
        for (int slot = 0; slot < destInventory.getSlots(); slot++)
            room += chunk.getCount() - destInventory.insertItem(slot, chunk, true).getCount();
        if (room < stack.get(AggregateComponent.AGGREGATE_COUNT.get())) {
            cir.setReturnValue(stack);
            return;
        }

        // Setting a return value cancels the original insertion, so the stack is never inserted
        // twice.
        cir.setReturnValue(AggregateTransportHelper.insertAndUnpack(destInventory, stack, false));
    }
}
