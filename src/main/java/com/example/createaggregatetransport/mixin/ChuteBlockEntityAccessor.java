package com.example.createaggregatetransport.mixin;

import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.VersionedInventoryTrackerBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to access ChuteBlockEntity's private invVersionTracker field
 * for aggregate transport functionality.
 */
@Mixin(ChuteBlockEntity.class)
public interface ChuteBlockEntityAccessor {
    
    /**
     * Gives access to the chute's inventory tracker so aggregation can reset it or wait on it.
     */
    @Accessor(value = "invVersionTracker")
    VersionedInventoryTrackerBehaviour aggregateTransport$getInvVersionTracker();
}
