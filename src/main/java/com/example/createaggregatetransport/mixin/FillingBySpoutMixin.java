/*
 * Lets a spout fill a stack carrying an aggregate count as many items at once. Each hook strips
 * the component from a one-item copy and asks Create's own method about that plain item. Because
 * the copy has no aggregate, the nested call takes the original path instead of re-entering the
 * hook. The required amount is scaled by how many items the available fluid covers. Filling splits
 * those items off into a new aggregated stack and lowers the input's count, while plain stacks
 * skip all three hooks.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.simibubi.create.content.fluids.spout.FillingBySpout;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FillingBySpout.class, remap = false)
public abstract class FillingBySpoutMixin {
    
    @Inject(method = "canItemBeFilled", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$canItemBeFilled(Level level, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (stack == null || !stack.has(AggregateComponent.AGGREGATE_COUNT.get())) return;
        
        // Check against a single, uncompressed copy of the item
        ItemStack uncompressed = stack.copy();
        uncompressed.remove(AggregateComponent.AGGREGATE_COUNT.get());
        uncompressed.setCount(1);
        
        cir.setReturnValue(FillingBySpout.canItemBeFilled(level, uncompressed));
    }

    @Inject(method = "getRequiredAmountForItem", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$getRequiredAmountForItem(Level level, ItemStack stack, FluidStack availableFluid, CallbackInfoReturnable<Integer> cir) {
        if (stack == null || !stack.has(AggregateComponent.AGGREGATE_COUNT.get())) return;
        
        int total = stack.get(AggregateComponent.AGGREGATE_COUNT.get());

        ItemStack uncompressed = stack.copy();
        uncompressed.remove(AggregateComponent.AGGREGATE_COUNT.get());
        uncompressed.setCount(1);
        
        int baseRequired = FillingBySpout.getRequiredAmountForItem(level, uncompressed, availableFluid);
        // Example: 250 per item, 1000 available and an aggregate of 10 give 4 fillable items and a
        // request of 1000; with only 100 available the request is 250. A base amount of 0 or less
        // reports that nothing is needed.
        if (baseRequired > 0) {
            // How many items can we actually fill?
            int maxCanFill = availableFluid.getAmount() / baseRequired;
            int toFill = Math.min(total, maxCanFill);
            if (toFill == 0) toFill = 1; // ask for at least one item's worth
            
            cir.setReturnValue(baseRequired * toFill);
        } else {
            cir.setReturnValue(0);
        }
    }

    @Inject(method = "fillItem", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid, CallbackInfoReturnable<ItemStack> cir) {
        if (stack == null || !stack.has(AggregateComponent.AGGREGATE_COUNT.get())) return;
        
        int total = stack.get(AggregateComponent.AGGREGATE_COUNT.get());
        
        ItemStack uncompressed = stack.copy();
        uncompressed.remove(AggregateComponent.AGGREGATE_COUNT.get());
        uncompressed.setCount(1);
        
        int baseRequired = FillingBySpout.getRequiredAmountForItem(level, uncompressed, availableFluid);
        if (baseRequired > 0) {
            // The amount chosen for the fill is turned back into an item count, so 1000 at 250
            // each fills 4.
            int toFill = requiredAmount / baseRequired;
            // If toFill is 0, or the plain fill gives an empty stack, no value is set and Create's
            // fillItem runs on the aggregated stack itself.
            if (toFill > 0) {
                // One plain item is filled by Create's own filling, recipes first, which takes the
                // fluid of all filled items; its result is copied and given the filled count, even
                // a count of 1, so belt processing does not scale it again.
                ItemStack filledOne = FillingBySpout.fillItem(level, baseRequired * toFill, uncompressed, availableFluid);
                if (!filledOne.isEmpty()) {
                    ItemStack filledAggregated = filledOne.copy();
                    filledAggregated.set(AggregateComponent.AGGREGATE_COUNT.get(), toFill);
                    filledAggregated.setCount(1);
                    
                    // With 10 aggregated and 4 filled, 6 stay on the input; a leftover of 1 drops
                    // the component, and 0 empties the input stack.
                    int remaining = total - toFill;
                    if (remaining > 1) {
                        stack.set(AggregateComponent.AGGREGATE_COUNT.get(), remaining);
                    } else if (remaining == 1) {
                        stack.remove(AggregateComponent.AGGREGATE_COUNT.get());
                    } else {
                        stack.setCount(0);
                    }
                    
                    cir.setReturnValue(filledAggregated);
                }
            }
        }
    }
}
