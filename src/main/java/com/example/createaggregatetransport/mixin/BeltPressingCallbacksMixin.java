/*
 * Runs before Create's belt-press callback and takes over only for stacks carrying
 * AGGREGATE_COUNT. An aggregate stack that already has AGGREGATE_HITS restarts an idle press, and
 * on the press's hit tick the code either counts one more hit or runs the recipe once for the
 * whole stack. Each recipe output is then scaled into a single item carrying the total.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.press.BeltPressingCallbacks;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BeltPressingCallbacks.class, remap = false)
public class BeltPressingCallbacksMixin {

    @Inject(method = "whenItemHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private static void aggregateTransport$delayPressing(TransportedItemStack transported,
                                                        TransportedItemStackHandlerBehaviour handler,
                                                        PressingBehaviour behaviour,
                                                        CallbackInfoReturnable<BeltProcessingBehaviour.ProcessingResult> cir) {
        // Plain or null stacks return without a value, so Create's own pressing runs for them.
        if (transported.stack == null || !transported.stack.has(AggregateComponent.AGGREGATE_COUNT.get()))
            return;

        // A stack that was hit before but sits under an idle press gets the press started again
        // and is held, instead of drifting past half-pressed.
        if (!behaviour.running && transported.stack.has(AggregateComponent.AGGREGATE_HITS.get())) {
            // Existing aggregated stack flowing along belt, ensure pressing starts
            behaviour.start(PressingBehaviour.Mode.BELT);
            cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.HOLD);
            return;
        }

        if (!behaviour.running) return;

        // The press acts only on the tick where runningTicks equals 120; on every other tick
        // Create's original method runs.
        if (behaviour.runningTicks != 120) return;

        int total = transported.stack.get(AggregateComponent.AGGREGATE_COUNT.get());
        int hits = transported.stack.getOrDefault(AggregateComponent.AGGREGATE_HITS.get(), 0);

        // In LIGHT mode each hit but the last only counts up and holds. With a total of 4, hits go
        // 0→1, 1→2, 2→3, and on the fourth hit 3+1 is not below 4, so the recipe runs. In other
        // modes the recipe runs on the first hit.
        if (AggregateConfig.PROCESSING_MODE.get() == AggregateConfig.Mode.LIGHT) {
            // Count as a press; only process recipe on last hit
            if (hits + 1 < total) {
                transported.stack.set(AggregateComponent.AGGREGATE_HITS.get(), hits + 1);
                cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.HOLD);
                return;
            }
        }

        List<ItemStack> list = new ArrayList<>();
        if (behaviour.specifics.tryProcessOnBelt(transported, list, false)) {
            ArrayList<TransportedItemStack> outList = new ArrayList<>();
            for (ItemStack s : list) {
                ItemStack outStack = s.copy();
                // Each output is packed as total × its count. With a total of 16 and a recipe
                // giving 2 plates, one item carrying 32 results; a total of 1 keeps the plain
                // output.
                if (total > 1) {
                    outStack.set(AggregateComponent.AGGREGATE_COUNT.get(), total * s.getCount());
                    outStack.setCount(1);
                }
                TransportedItemStack newT = transported.copy();
                newT.stack = outStack;
                newT.locked = true;
                newT.angle = Create.RANDOM.nextInt(360);
                outList.add(newT);
            }
            handler.handleProcessingOnItem(transported,
                    TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(outList));
            cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.HOLD);
            return;
        }

        // The recipe did not apply to this stack, so the item is let through.
        cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.PASS);
    }
}
