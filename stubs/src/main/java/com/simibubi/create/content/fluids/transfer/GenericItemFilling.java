// Stand-in for Create's generic item filling: fills one item by the fill recipes the game data holds (item, fluid amount, result).
package com.simibubi.create.content.fluids.transfer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class GenericItemFilling {
    public record FillRecipe(Item input, int amount, ItemStack result) {}

    public static final List<FillRecipe> RECIPES = new ArrayList<>();

    public static FillRecipe find(ItemStack stack) {
        return RECIPES.stream().filter(recipe -> recipe.input() == stack.getItem()).findFirst().orElse(null);
    }

    public static ItemStack fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        FillRecipe recipe = find(stack);
        if (recipe == null || availableFluid.getAmount() < requiredAmount) return ItemStack.EMPTY;
        stack.shrink(1);
        return recipe.result().copy();
    }
}
