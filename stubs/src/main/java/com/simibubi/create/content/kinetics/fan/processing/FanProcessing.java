// Stand-in for Create's fan processing of belt items: counts the configured time down, then converts the stack.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.infrastructure.config.AllConfigs;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FanProcessing {
    public static TransportedResult applyProcessing(TransportedItemStack transported, Level level, FanProcessingType type) {
        if (transported.processedBy != type) {
            transported.processedBy = type;
            // Uses the configured time as is; Create's fan scales it by stack size, once per 16
            // items.
            transported.processingTime = type.canProcess(transported.stack, level) ? AllConfigs.server().kinetics.fanProcessingTime.get() : -1;
        }
        if (transported.processingTime == -1 || transported.processingTime-- > 0) return TransportedResult.doNothing();
        List<TransportedItemStack> outputs = new ArrayList<>();
        for (ItemStack result : type.process(transported.stack, level)) {
            TransportedItemStack output = transported.getSimilar();
            output.stack = result;
            outputs.add(output);
        }
        return TransportedResult.convertTo(outputs);
    }
}
