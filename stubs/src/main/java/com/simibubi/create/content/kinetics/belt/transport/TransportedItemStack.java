// Stand-in for Create's item on a belt: the stack, where it is, and its fan processing state.
package com.simibubi.create.content.kinetics.belt.transport;

import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {
    public ItemStack stack;
    public float beltPosition;
    public int angle;
    public boolean locked;
    public FanProcessingType processedBy;
    public int processingTime;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }

    public TransportedItemStack getSimilar() {
        TransportedItemStack similar = new TransportedItemStack(stack.copy());
        similar.beltPosition = beltPosition;
        similar.angle = angle;
        return similar;
    }

    public TransportedItemStack copy() {
        TransportedItemStack copy = getSimilar();
        copy.locked = locked;
        copy.processedBy = processedBy;
        copy.processingTime = processingTime;
        return copy;
    }
}
