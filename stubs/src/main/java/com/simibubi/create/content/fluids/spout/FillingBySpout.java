// Stand-in for Create's spout filling: what can be filled, how much fluid it takes, and the filling itself.
package com.simibubi.create.content.fluids.spout;

import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class FillingBySpout {
    public static boolean canItemBeFilled(Level level, ItemStack stack) {
        return GenericItemFilling.find(stack) != null;
    }

    public static int getRequiredAmountForItem(Level level, ItemStack stack, FluidStack availableFluid) {
        GenericItemFilling.FillRecipe recipe = GenericItemFilling.find(stack);
        return recipe == null ? -1 : recipe.amount();
    }

    public static ItemStack fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        return GenericItemFilling.fillItem(level, requiredAmount, stack, availableFluid);
    }
}
