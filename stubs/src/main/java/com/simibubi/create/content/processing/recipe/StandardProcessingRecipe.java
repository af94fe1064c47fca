// Stand-in for Create's processing recipe: one ingredient item, outputs rolled by their chances.
package com.simibubi.create.content.processing.recipe;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StandardProcessingRecipe<T> {
    public final Item ingredient;
    private final List<ProcessingOutput> results;

    public StandardProcessingRecipe(Item ingredient, List<ProcessingOutput> results) {
        this.ingredient = ingredient;
        this.results = results;
    }

    public List<ItemStack> rollResults(RandomSource random) {
        List<ItemStack> rolled = new ArrayList<>();
        for (ProcessingOutput output : results) {
            // One roll per output here; Create rolls each item of an output stack on its own.
            if (random.nextFloat() < output.chance()) rolled.add(output.stack().copy());
        }
        return rolled;
    }
}
