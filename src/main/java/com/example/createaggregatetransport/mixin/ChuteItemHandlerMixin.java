package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to handle aggregate count when extracting items from ChuteBlockEntity
 */
@Mixin(targets = "com.simibubi.create.content.logistics.chute.ChuteItemHandler", remap = false)
public class ChuteItemHandlerMixin {
    
    /**
     * The chute whose held item this handler exposes.
     */
    @Shadow private ChuteBlockEntity blockEntity;
    
    /**
     * Custom extraction logic takes the actual count from the AGGREGATE_COUNT data component
     * so that the count received from extractItem matches the item's rendered count.
     */
    @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$extractItem(int slot, int amount, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack stack = blockEntity.getItem();
        
        if (stack == null || stack.isEmpty()) {
            return;
        }
        
        // Items without an aggregate count fall through to Create's normal extraction.
        if (!stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            return;
        }
        
        int aggregateCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
        // One extraction yields at most one vanilla stack; e.g. an aggregate of 200 with a max
        // stack size of 64 gives 64 and leaves 136.
        int toExtract = Math.min(amount, stack.getMaxStackSize());
        toExtract = Math.min(toExtract, aggregateCount);
        
        if (toExtract > 0) {
            // Create the extracted item (with only the extracted amount, not the remainder)
            ItemStack result = stack.copy();
            // The extracted copy loses the component so it leaves as a plain stack of the
            // extracted size.
            result.remove(AggregateComponent.AGGREGATE_COUNT.get());
            result.setCount(toExtract);
            
            if (!simulate) {
                // Taking the whole aggregate empties the chute; otherwise the remainder keeps the
                // reduced aggregate count.
                if (aggregateCount == toExtract) {
                    blockEntity.setItem(ItemStack.EMPTY);
                } else {
                    // Changed in place: setItem would add a matching stack to the held one.
                    stack.set(AggregateComponent.AGGREGATE_COUNT.get(), aggregateCount - toExtract);
                    blockEntity.notifyUpdate();
                }
            }

            cir.setReturnValue(result);
        }
    }

    /**
     * Create's extraction of a plain stack gives the chute its remainder through setItem, which
     * would add it to the held stack; the chute is emptied first so the remainder replaces it.
     */
    @Redirect(method = "extractItem", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/logistics/chute/ChuteBlockEntity;setItem(Lnet/minecraft/world/item/ItemStack;)V", remap = false), remap = false)
    private void aggregateTransport$keepRemainder(ChuteBlockEntity chute, ItemStack remainder) {
        chute.setItem(ItemStack.EMPTY);
        chute.setItem(remainder);
    }
}
