// Stand-in for NeoForge's deferred item holder.
package net.neoforged.neoforge.registries;

import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    /**
     * Lacks NeoForge's item helpers such as toStack.
     */
    protected DeferredItem(String name) {
        super(name);
    }
}
