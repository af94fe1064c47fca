/*
 * Swaps the item icon drawn in the goggle overlay when looking at a belt that carries aggregated
 * items. It intercepts the stack handed to the GUI element builder inside renderOverlay. Using the
 * captured block entity local, it returns the mod's own icon item from ModItems instead of the
 * original.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.ModItems;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(targets = "com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer", remap = false)
public class GoggleOverlayRendererMixin {

    @ModifyArg(
        method = "renderOverlay",
        at = @At(
            value = "INVOKE",
            target = "Lnet/createmod/catnip/gui/element/GuiGameElement;of(Lnet/minecraft/world/item/ItemStack;)Lnet/createmod/catnip/gui/element/GuiGameElement$GuiRenderBuilder;",
            remap = false
        ),
        index = 0,
        remap = false
    )
    private static ItemStack modifyGoggleIcon(
            ItemStack originalItem,
            @Local BlockEntity te) {
        
        if (te instanceof BeltBlockEntity belt) {
            // A non-controller segment is swapped for its controller, whose inventory is then
            // read; a null controller keeps the segment.
            if (!belt.isController()) {
                BeltBlockEntity controller = belt.getControllerBE();
                if (controller != null) {
                    belt = controller;
                }
            }
            BeltInventory inventory = belt.getInventory();
            if (inventory != null) {
                List<TransportedItemStack> items = inventory.getTransportedItems();
                if (items != null) {
                    // The first aggregated stack found decides; null or empty stacks are skipped,
                    // and any other block entity keeps the original icon.
                    for (TransportedItemStack transported : items) {
                        ItemStack stack = transported.stack;
                        if (stack != null && !stack.isEmpty() && stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
                            return new ItemStack(ModItems.WINRAR_ICON.get());
                        }
                    }
                }
            }
        }
        
        return originalItem;
    }
}
