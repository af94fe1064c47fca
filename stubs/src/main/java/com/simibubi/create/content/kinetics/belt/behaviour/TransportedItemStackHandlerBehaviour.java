// Stand-in for Create's belt item handler behaviour: a processing result replaces the item on the belt with its outputs.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import java.util.List;

public class TransportedItemStackHandlerBehaviour {
    private final BeltInventory inventory;

    public TransportedItemStackHandlerBehaviour(BeltInventory inventory) {
        this.inventory = inventory;
    }

    public void handleProcessingOnItem(TransportedItemStack item, TransportedResult processOutput) {
        if (processOutput.doesNothing()) return;
        List<TransportedItemStack> items = inventory.getTransportedItems();
        int index = items.indexOf(item);
        items.remove(index);
        items.addAll(index, processOutput.getOutputs());
    }

    public static class TransportedResult {
        private final List<TransportedItemStack> outputs;

        private TransportedResult(List<TransportedItemStack> outputs) {
            this.outputs = outputs;
        }

        public static TransportedResult doNothing() {
            return new TransportedResult(null);
        }

        public static TransportedResult convertTo(List<TransportedItemStack> outputs) {
            return new TransportedResult(outputs);
        }

        public boolean doesNothing() {
            return outputs == null;
        }

        public List<TransportedItemStack> getOutputs() {
            return outputs;
        }
    }
}
