/*
 * Adjusts Create's filtering behaviour for aggregated stacks. With chute aggregation enabled in
 * the config, the extraction limit is raised to at least 512 and the value board is rebuilt to
 * offer that range. Filter tests on aggregated stacks are made against a copy without the
 * aggregate component.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.google.common.collect.ImmutableList;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FilteringBehaviour.class, remap = false)
public class FilteringBehaviourMixin {

    @Inject(method = "getMaxStackSize(Lnet/minecraft/world/item/ItemStack;)I", at = @At("HEAD"), cancellable = true, remap = false)
    public void aggregateTransport$increaseLimit(ItemStack filter, CallbackInfoReturnable<Integer> cir) {
        if (AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) {
            if (filter.isEmpty()) {
                // An empty filter then allows up to 512 per extraction.
                cir.setReturnValue(512);
            } else {
                // Boost low max stack sizes so bundles can be routed
                cir.setReturnValue(Math.max(filter.getMaxStackSize(), 512));
            }
        }
    }

    @Inject(method = "createBoard", at = @At("HEAD"), cancellable = true, remap = false)
    public void aggregateTransport$customBoard(Player player, BlockHitResult hitResult, CallbackInfoReturnable<ValueSettingsBoard> cir) {
        if (AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) {
            FilteringBehaviour behaviour = (FilteringBehaviour) (Object) this;
            // Reads the limit through getMaxStackSize, which the hook above has already raised.
            // The board is replaced only when that limit exceeds 64; otherwise Create's own board
            // is kept.
            int maxAmount = behaviour.getMaxStackSize(hitResult.getDirection());
            if (maxAmount > 64) {
                // The board keeps the extracted-amount title and the up-to and exactly modes, with
                // the raised limit as its maximum.
                cir.setReturnValue(new ValueSettingsBoard(
                    Component.translatable("create.logistics.filter.extracted_amount"), 
                    maxAmount, 
                    64, 
                    ImmutableList.of(Component.translatable("create.logistics.filter.up_to"), Component.translatable("create.logistics.filter.exactly")),
                    new ValueSettingsFormatter(behaviour::formatValue)));
            }
        }
    }

    @Inject(method = "test(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    public void aggregateTransport$testFilter(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            ItemStack uncompressed = stack.copy();
            uncompressed.remove(AggregateComponent.AGGREGATE_COUNT.get());
            FilteringBehaviour behaviour = (FilteringBehaviour) (Object) this;
            // The copy keeps its stack count, and the nested test finds no aggregate and runs the
            // original check, so a bundle passes exactly when its plain item would.
            cir.setReturnValue(behaviour.test(uncompressed));
        }
    }
}
