// Stand-in for Create's spout filling: fills one item by the fill recipes the game data holds (item, fluid amount, result), else as a fluid container.
package com.simibubi.create.content.fluids.spout;

import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class FillingBySpout {
    public record FillRecipe(Item input, int amount, ItemStack result) {}

    public static final List<FillRecipe> RECIPES = new ArrayList<>();

    /**
     * In this stub, recipes match by input item alone from the static RECIPES list, and the level
     * and fluid are ignored; in Create, fill recipes are looked up through the level and must also
     * match the fluid.
     */
    private static FillRecipe find(ItemStack stack) {
        return RECIPES.stream().filter(recipe -> recipe.input() == stack.getItem()).findFirst().orElse(null);
    }

    public static boolean canItemBeFilled(Level level, ItemStack stack) {
        return find(stack) != null || GenericItemFilling.canItemBeFilled(level, stack);
    }

    public static int getRequiredAmountForItem(Level level, ItemStack stack, FluidStack availableFluid) {
        FillRecipe recipe = find(stack);
        return recipe != null ? recipe.amount() : GenericItemFilling.getRequiredAmountForItem(level, stack, availableFluid);
    }

    public static ItemStack fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        FillRecipe recipe = find(stack);
        if (recipe == null) return GenericItemFilling.fillItem(level, requiredAmount, stack, availableFluid);
        availableFluid.shrink(requiredAmount);
        stack.shrink(1);
        return recipe.result().copy();
    }
}
