/*
 * Makes a dispenser treat a stack with an aggregate count above 1 as that many single items. Each
 * use ejects or consumes one item and lowers the count, then returns the same stack so it stays in
 * the slot. When the count would reach 1 the component is dropped, leaving a plain single item for
 * the original behaviour on the next use.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DefaultDispenseItemBehavior.class)
public abstract class DefaultDispenseItemBehaviorMixin {

    @Shadow
    protected abstract void addToInventoryOrDispense(BlockSource source, ItemStack stack);

    @Shadow
    public static void spawnItem(Level level, ItemStack stack, int speed, Direction side, Position pos) {}

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private void aggregateTransport$execute(BlockSource source, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int totalCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            // A count of 1, like a plain stack, falls through to the original execute.
            if (totalCount > 1) {
                Direction direction = source.state().getValue(DispenserBlock.FACING);
                Position position = DispenserBlock.getDispensePosition(source);
                
                // The ejected copy loses the component and is set to one item, so only a single
                // plain item leaves, spawned at the dispense position toward the block's facing
                // with speed 6.
                ItemStack stackToDispense = stack.copy();
                stackToDispense.remove(AggregateComponent.AGGREGATE_COUNT.get());
                stackToDispense.setCount(1);
                spawnItem(source.level(), stackToDispense, 6, direction, position);
                
                // From 3 the stack keeps an aggregate of 2; from 2 the remainder of 1 drops the
                // component, so the stack reads as one plain item.
                int remaining = totalCount - 1;
                if (remaining > 1) {
                    stack.set(AggregateComponent.AGGREGATE_COUNT.get(), remaining);
                } else {
                    stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
                }
                cir.setReturnValue(stack);
            }
        }
    }

    /**
     * Covers behaviours that use up an item and hand back a remainder. The aggregate is lowered by
     * one instead of the stack count, and a non-empty remainder goes into the dispenser's
     * inventory or is dispensed.
     */
    @Inject(method = "consumeWithRemainder", at = @At("HEAD"), cancellable = true)
    private void aggregateTransport$consumeWithRemainder(BlockSource source, ItemStack stack, ItemStack remainder, CallbackInfoReturnable<ItemStack> cir) {
        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int totalCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            if (totalCount > 1) {
                int remaining = totalCount - 1;
                if (remaining > 1) {
                    stack.set(AggregateComponent.AGGREGATE_COUNT.get(), remaining);
                } else {
                    stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
                }
                if (!remainder.isEmpty()) {
                    this.addToInventoryOrDispense(source, remainder);
                }
                cir.setReturnValue(stack);
            }
        }
    }
}
