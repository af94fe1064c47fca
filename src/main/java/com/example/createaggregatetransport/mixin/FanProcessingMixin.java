/*
 * Takes over fan processing for belt items carrying an aggregate count, so a whole bundle is
 * processed as one unit. The first call for a new processing type starts a countdown in the
 * transported item, and later calls tick it down. When it expires, the type's processing runs once
 * per aggregated item, and the merged outputs replace the input on the belt. Between calls the
 * state lives in the transported item's processedBy and processingTime fields; plain stacks go to
 * the original method.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.example.createaggregatetransport.AggregateTransportHelper;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FanProcessing.class, remap = false)
public abstract class FanProcessingMixin {

    @Inject(method = "applyProcessing(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;)Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour$TransportedResult;", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$applyFanProcessing(TransportedItemStack transported, Level level, FanProcessingType type, CallbackInfoReturnable<TransportedItemStackHandlerBehaviour.TransportedResult> cir) {
        if (transported.stack == null || !transported.stack.has(AggregateComponent.AGGREGATE_COUNT.get())) return;

        int totalCount = transported.stack.get(AggregateComponent.AGGREGATE_COUNT.get());
        
        // First contact with this processing type: set up the processing timer
        if (transported.processedBy != type) {
            transported.processedBy = type;
            
            int timeMultiplier = 1;
            if (AggregateConfig.PROCESSING_MODE.get() == AggregateConfig.Mode.LIGHT) {
                // In LIGHT mode the time grows by one fan period per started group of 16 items: 16
                // items give a multiplier of 1, 17 give 2 and 33 give 3, while other modes keep 1.
                timeMultiplier = ((totalCount - 1) / 16) + 1; 
            }
            int configTime = AllConfigs.server().kinetics.fanProcessingTime.get();
            // The countdown below waits while the value is positive, so a time of T+1 holds the
            // item for T+1 further calls before processing.
            transported.processingTime = timeMultiplier * configTime + 1; 
            
            ItemStack singleStack = transported.stack.copy();
            singleStack.remove(AggregateComponent.AGGREGATE_COUNT.get());
            singleStack.setCount(1);
            
            // The check uses one plain item; -1 marks the stack as not processable by this type.
            if (!type.canProcess(singleStack, level)) {
                transported.processingTime = -1;
            }
            cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
            return;
        }
        
        // A stack marked unprocessable stays untouched until a different type reaches it and setup
        // runs again.
        if (transported.processingTime == -1) {
            cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
            return;
        }
        
        // Post-decrement: a value of 1 becomes 0 and still waits, and at 0 it becomes -1 and falls
        // through to processing.
        if (transported.processingTime-- > 0) {
            cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
            return;
        }

        // Processing finished: roll the recipe once per aggregated item and merge the results
        ItemStack singleStack = transported.stack.copy();
        singleStack.remove(AggregateComponent.AGGREGATE_COUNT.get());
        singleStack.setCount(1);
        
        List<ItemStack> aggregatedResults = new ArrayList<>();
        // Each aggregated item gets its own process call on the plain copy, so random outputs are
        // drawn per item; a null or empty result adds nothing.
        for (int roll = 0; roll < totalCount; roll++) {
            List<ItemStack> rollResults = type.process(singleStack, level);
            if (rollResults != null && !rollResults.isEmpty()) {
                for (ItemStack res : rollResults) {
                    boolean added = false;
                    for (ItemStack existing : aggregatedResults) {
                        if (AggregateTransportHelper.areItemsEqual(existing, res)) {
                            // Same merge as the crushing path: 4 items each yielding 1 give one
                            // entry with aggregate 4, and a one-item input with a one-item output
                            // stays plain.
                            int current = existing.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), existing.getCount());
                            existing.set(AggregateComponent.AGGREGATE_COUNT.get(), current + res.getCount());
                            existing.setCount(1);
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        ItemStack newStack = res.copy();
                        if (newStack.getCount() > 1 || totalCount > 1) {
                            newStack.set(AggregateComponent.AGGREGATE_COUNT.get(), res.getCount());
                            newStack.setCount(1);
                        }
                        aggregatedResults.add(newStack);
                    }
                }
            }
        }

        if (!aggregatedResults.isEmpty()) {
            List<TransportedItemStack> outputTransported = new ArrayList<>();
            for (ItemStack res : aggregatedResults) {
                // Each merged result becomes its own transported item cloned from the input
                // through getSimilar, and convertTo replaces the input with them.
                TransportedItemStack newTransported = transported.getSimilar();
                newTransported.stack = res;
                outputTransported.add(newTransported);
            }
            cir.setReturnValue(
                TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(outputTransported)
            );
        } else {
            // If nothing was produced, the input is left as it is.
            cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
        }
    }
}
