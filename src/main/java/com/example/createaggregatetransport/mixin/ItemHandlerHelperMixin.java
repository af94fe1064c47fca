/*
 * Intercepts both of NeoForge's ItemHandlerHelper insert helpers so that a packed stack sent to an
 * ordinary inventory is unpacked by AggregateTransportHelper.insertAndUnpack. Plain stacks pass
 * through to the normal helper unchanged. So do packed stacks going into handlers whose class name
 * contains Chute, Funnel, Belt or TransportedItemStackHandler.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateTransportHelper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.neoforged.neoforge.items.ItemHandlerHelper", remap = false)
public class ItemHandlerHelperMixin {

    @Inject(method = "insertItemStacked", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        // Only packed stacks can set a result here; plain stacks always reach the original helper.
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // Check if this is a belt or chute - if so, don't unpack
            String invClass = inventory.getClass().getName();
            if (invClass.contains("Chute") || invClass.contains("Funnel") || invClass.contains("Belt")
                    || invClass.contains("TransportedItemStackHandler")) {
                // Let belts handle aggregate items natively
                return;
            }
            // Setting the return value cancels the original helper, so the remainder from
            // insertAndUnpack becomes the caller's result.
            cir.setReturnValue(AggregateTransportHelper.insertAndUnpack(inventory, stack, simulate));
        }
    }

    /**
     * Applies the same rule to the slot-order insert, so either helper treats packed stacks alike.
     */
    @Inject(method = "insertItem", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$insertItem(IItemHandler dest, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // Check if this is a belt or chute - if so, don't unpack
            String invClass = dest.getClass().getName();
            if (invClass.contains("Chute") || invClass.contains("Funnel") || invClass.contains("Belt")
                    || invClass.contains("TransportedItemStackHandler")) {
                // Let belts handle aggregate items natively
                return;
            }
            cir.setReturnValue(AggregateTransportHelper.insertAndUnpack(dest, stack, simulate));
        }
    }
}
