package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the aggregate size through belt processing by scaling each output by the input's
 * aggregate.
 */
@Mixin(value = TransportedItemStackHandlerBehaviour.class, remap = false)
public class TransportedItemStackHandlerBehaviourMixin {

    @Inject(method = "handleProcessingOnItem", at = @At("HEAD"), remap = false)
    public void aggregateTransport$preserveAggregate(TransportedItemStack item, TransportedItemStackHandlerBehaviour.TransportedResult processOutput, CallbackInfo ci) {
        // Grab the aggregate count BEFORE the processing result is applied
        if (item.stack != null && item.stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // Read at HEAD, before processing replaces the input with its outputs.
            int aggregate = item.stack.get(AggregateComponent.AGGREGATE_COUNT.get());

            // Scale the result outputs by the aggregate count
            if (processOutput != null && !processOutput.doesNothing() && processOutput.getOutputs() != null) {
                // Example: aggregate 50 with an output yielding 2 becomes one item tagged 100.
                for (TransportedItemStack out : processOutput.getOutputs()) {
                    // Outputs with a max stack size of 1 are left unscaled, so they keep only the
                    // recipe yield; outputs that already carry a count were scaled by their maker.
                    if (out.stack != null && out.stack.getMaxStackSize() > 1 && !out.stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
                        int recipeYield = out.stack.getCount();

                        // Reset the logical stack to 1 single item
                        out.stack.setCount(1);

                        // Store the scaled count (Yield x Aggregate)
                        out.stack.set(AggregateComponent.AGGREGATE_COUNT.get(), aggregate * recipeYield);
                    }
                }
            }
        }
    }
}
