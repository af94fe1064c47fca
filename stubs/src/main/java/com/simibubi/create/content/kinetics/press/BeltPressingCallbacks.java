// Stand-in for Create's belt pressing callbacks: an idle press starts on an item under it; the running press processes it on its hit.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour.ProcessingResult;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class BeltPressingCallbacks {
    public static ProcessingResult whenItemHeld(TransportedItemStack transported, TransportedItemStackHandlerBehaviour handler, PressingBehaviour behaviour) {
        if (!behaviour.running) {
            // Starts on any item in this stub; Create first simulates the recipe and passes items
            // the press cannot process.
            behaviour.start(PressingBehaviour.Mode.BELT);
            return ProcessingResult.HOLD;
        }
        if (behaviour.runningTicks != 120) return ProcessingResult.HOLD;
        List<ItemStack> outputs = new ArrayList<>();
        if (!behaviour.specifics.tryProcessOnBelt(transported, outputs, false)) return ProcessingResult.PASS;
        List<TransportedItemStack> converted = new ArrayList<>();
        for (ItemStack output : outputs) {
            TransportedItemStack item = transported.getSimilar();
            item.stack = output;
            converted.add(item);
        }
        handler.handleProcessingOnItem(transported, TransportedResult.convertTo(converted));
        return ProcessingResult.HOLD;
    }
}
