// Stand-in for NeoForge's recipe input over an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.neoforged.neoforge.items.IItemHandler;

/**
 * Only holds the handler, whereas NeoForge's also serves its slots as a recipe input.
 */
public class RecipeWrapper {
    public final IItemHandler inv;

    public RecipeWrapper(IItemHandler inv) {
        this.inv = inv;
    }
}
