package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateItemHandlerWrapper;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.CapManipulationBehaviourBase;

import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps arbitrary item-handlers discovered by Create's CapManipulationBehaviour so all
 * movers interact with them through {@link AggregateItemHandlerWrapper}.
 */
@Mixin(value = CapManipulationBehaviourBase.class, remap = false)
public abstract class CapManipulationBehaviourBaseMixin<T> {

    /**
     * Reassigned after discovery so every later mover call goes through the wrapper.
     */
    @Shadow protected T targetCapability;

    @Inject(method = "findNewCapability", at = @At("RETURN"))
    private void onFindNewCapability(CallbackInfo ci) {
        if (targetCapability instanceof IItemHandler handler) {
            // Avoid wrapping handlers that are part of Create content (belts, spouts, etc.)
            // These handlers manage their own transport logic and cannot handle wrapper stacks correctly
            String className = handler.getClass().getName();
            // Create handlers are matched by package name and left bare; an existing wrapper is
            // not wrapped twice.
            if (!className.startsWith("com.simibubi.create") && !(handler instanceof AggregateItemHandlerWrapper)) {
                // Replace the discovered capability with our aggregate-aware wrapper
                targetCapability = (T) new AggregateItemHandlerWrapper(handler);
            }
        }
    }
}
