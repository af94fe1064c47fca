/*
 * Exposes two private fields of Create's belt inventory, its toRemove list of transported stacks
 * and its owning belt block entity, as getters that Mixin generates on any BeltInventory cast to
 * this interface.
 */
package com.example.createaggregatetransport.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.simibubi.create.content.kinetics.belt.transport.BeltInventory", remap = false)
public interface BeltInventoryAccessor {
    @Accessor(value = "toRemove", remap = false)
    List<TransportedItemStack> createaggregatetransport$getToRemove();

    @Accessor(value = "belt", remap = false)
    BeltBlockEntity createaggregatetransport$getBelt();
}
