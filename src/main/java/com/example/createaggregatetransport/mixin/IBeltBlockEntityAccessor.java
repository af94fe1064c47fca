/*
 * Exposes the belt block entity's getInventory to this mod's code through a prefixed invoker,
 * called on a belt cast to this interface.
 */
package com.example.createaggregatetransport.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = BeltBlockEntity.class, remap = false)
public interface IBeltBlockEntityAccessor {
    @Invoker(value = "getInventory", remap = false)
    BeltInventory createaggregatetransport$invokeGetInventory();
}
