/*
 * Gives read and write access to the simulateNext flag of Create's capability manipulation
 * behaviour, through a getter and setter on the cast behaviour.
 */
package com.example.createaggregatetransport.mixin;

import com.simibubi.create.foundation.blockEntity.behaviour.inventory.CapManipulationBehaviourBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = CapManipulationBehaviourBase.class, remap = false)
public interface ICapManipulationBehaviourBaseAccessor {
    @Accessor("simulateNext")
    boolean getSimulateNext();
    
    @Accessor("simulateNext")
    void setSimulateNext(boolean simulateNext);
}
