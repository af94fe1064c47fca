/*
 * Before a dropped item entity stores its stack, a packed stack is turned back into a plain one,
 * so items on the ground hold their real amount.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public class ItemEntityMixin {

    @Inject(method = "setItem", at = @At("HEAD"))
    private void aggregateTransport$unpackOnDrop(ItemStack stack, CallbackInfo ci) {
        if (stack != null && stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // The real amount is the aggregate times the stack size, so an aggregate of 40 on a
            // stack of 1 becomes a plain stack of 40.
            int agg = stack.get(AggregateComponent.AGGREGATE_COUNT.get()) * stack.getCount();
            stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
            stack.setCount(agg);
        }
    }
}
