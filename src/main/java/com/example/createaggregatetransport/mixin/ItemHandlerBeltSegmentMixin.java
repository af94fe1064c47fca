/*
 * Lets a single belt slot hand out items from a packed stack sitting at its offset, taking at most
 * one max-size stack per call from the aggregate. Plain stacks fall through to Create's
 * extractItem. A real extraction either lowers the aggregate count or, once it is used up, empties
 * the stack and queues it on the belt's removal list, and then marks the belt changed.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simibubi.create.content.kinetics.belt.transport.ItemHandlerBeltSegment", remap = false)
public class ItemHandlerBeltSegmentMixin {

    @Shadow(remap = false)
    private BeltInventory beltInventory;

    @Shadow(remap = false)
    private int offset;

    @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$extractItem(int slot, int amount, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        // The segment's offset picks the transported stack at that belt position; the slot
        // argument is not used.
        TransportedItemStack transported = beltInventory.getStackAtOffset(offset);
        if (transported != null && transported.stack != null && transported.stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int aggregateCount = transported.stack.get(AggregateComponent.AGGREGATE_COUNT.get());
            // For example, asking for 64 of an item that stacks to 64 from an aggregate of 100
            // gives 64 and leaves 36. A second call gives 36 and queues the entry for removal.
            int toExtract = Math.min(amount, transported.stack.getMaxStackSize());
            toExtract = Math.min(toExtract, aggregateCount);

            // A zero request leaves the result unset, so Create's own extractItem handles it.
            if (toExtract > 0) {
                ItemStack result = transported.stack.copy();
                result.remove(AggregateComponent.AGGREGATE_COUNT.get());
                result.setCount(toExtract);

                if (!simulate) {
                    if (aggregateCount == toExtract) {
                        transported.stack.setCount(0);
                        ((BeltInventoryAccessor) beltInventory).createaggregatetransport$getToRemove().add(transported);
                    } else {
                        transported.stack.set(AggregateComponent.AGGREGATE_COUNT.get(), aggregateCount - toExtract);
                    }
                    ((BeltInventoryAccessor) beltInventory).createaggregatetransport$getBelt().setChanged();
                }
                cir.setReturnValue(result);
            }
        }
    }
}
