package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin for AbstractFurnaceBlockEntity to handle aggregate transport items in furnaces.
 * When a furnace consumes from an aggregate item, the aggregated count is reduced
 * instead of the stack count.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class AbstractFurnaceBlockEntityMixin {

    /**
     * Redirect ItemStack.shrink() calls in the smelting logic to handle aggregate items.
     * When an aggregate item is consumed, lower its aggregated count.
     */
    @Redirect(
        method = {"serverTick", "burn"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V")
    )
    private static void aggregateTransport$shrinkFurnaceStack(ItemStack stack, int amount) {
        // Only stacks carrying AGGREGATE_COUNT are diverted; everything else falls through to the
        // vanilla shrink so plain furnace inputs and fuel behave unchanged.
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // This is an aggregate item - consume from the aggregated count
            int totalCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            // When the aggregate holds more than the furnace wants, the stack itself keeps its
            // count and only the component shrinks; e.g. 64 with amount 1 leaves 63.
            if (totalCount > amount) {
                // Reduce the aggregated count by the amount being consumed
                int remaining = totalCount - amount;
                // A remaining total of exactly 1 is represented by a plain stack of one, so the
                // component is dropped rather than stored as 1.
                if (remaining > 1) {
                    stack.set(AggregateComponent.AGGREGATE_COUNT.get(), remaining);
                } else {
                    // If only 1 remaining, remove the aggregate count component
                    stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
                }
            } else {
                // Consume all remaining items
                stack.shrink(amount);
            }
        } else {
            // Normal item - use default shrink behavior
            stack.shrink(amount);
        }
    }
}
