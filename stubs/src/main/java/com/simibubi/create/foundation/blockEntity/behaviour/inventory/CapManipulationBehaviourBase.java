// Stand-in for Create's capability-finding behaviour of funnels and arms: finds the handler in front and may simulate its next operation.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import java.util.function.Supplier;

public abstract class CapManipulationBehaviourBase<T, S extends CapManipulationBehaviourBase<?, ?>> {
    private final Supplier<T> target;
    protected T targetCapability;
    protected boolean simulateNext;

    protected CapManipulationBehaviourBase(Supplier<T> target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public S simulate() {
        simulateNext = true;
        return (S) this;
    }

    public T getInventory() {
        return targetCapability;
    }

    public void findNewCapability() {
        targetCapability = target.get();
    }
}
