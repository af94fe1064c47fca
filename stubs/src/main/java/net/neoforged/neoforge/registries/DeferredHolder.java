// Stand-in for NeoForge's deferred holder: resolves once its register has seen the registration event.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final String name;
    T value;

    /**
     * Takes a plain "namespace:path" string where NeoForge's takes a resource key.
     */
    protected DeferredHolder(String name) {
        this.name = name;
    }

    public String getRegisteredName() {
        return name;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + name);
        return value;
    }
}
