// Stand-in for Create's crushing wheel controller: the input is crushed by the level's matching recipe, rolled once per item.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.content.processing.recipe.ProcessingInventory;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class CrushingWheelControllerBlockEntity extends SmartBlockEntity {
    public ProcessingInventory inventory = new ProcessingInventory(10);

    public CrushingWheelControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @SuppressWarnings("unchecked")
    protected Optional<RecipeHolder<StandardProcessingRecipe<RecipeWrapper>>> findRecipe() {
        ItemStack input = inventory.getStackInSlot(0);
        return level.recipes.stream()
                .filter(holder -> holder.value() instanceof StandardProcessingRecipe<?> recipe && recipe.ingredient == input.getItem())
                .map(holder -> (RecipeHolder<StandardProcessingRecipe<RecipeWrapper>>) holder)
                .findFirst();
    }

    public void applyRecipe() {
        ItemStack input = inventory.getStackInSlot(0);
        List<ItemStack> results = new ArrayList<>();
        Optional<RecipeHolder<StandardProcessingRecipe<RecipeWrapper>>> recipe = findRecipe();
        if (recipe.isEmpty()) results.add(input.copy());
        for (int roll = 0; recipe.isPresent() && roll < input.getCount(); roll++) results.addAll(recipe.get().value().rollResults(level.getRandom()));
        inventory.clear();
        // Each rolled stack takes its own slot here, so 10 input items with one result each fill
        // only slots 1 to 9; Create merges equal results before filling slots.
        for (int slot = 1; slot < inventory.getSlots() && slot <= results.size(); slot++) inventory.setStackInSlot(slot, results.get(slot - 1));
    }
}
