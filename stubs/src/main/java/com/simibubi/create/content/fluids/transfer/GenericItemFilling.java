// Stand-in for Create's filling of fluid containers: here only a glass bottle, which takes 250 mB and becomes a water bottle.
package com.simibubi.create.content.fluids.transfer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class GenericItemFilling {
    public static boolean canItemBeFilled(Level level, ItemStack stack) {
        // Only a glass bottle can be filled here. Create also fills buckets and other fluid
        // containers.
        return stack.getItem() == Items.GLASS_BOTTLE;
    }

    public static int getRequiredAmountForItem(Level level, ItemStack stack, FluidStack availableFluid) {
        return canItemBeFilled(level, stack) ? 250 : -1;
    }

    public static ItemStack fillItem(Level level, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        if (!canItemBeFilled(level, stack)) return ItemStack.EMPTY;
        availableFluid.shrink(requiredAmount);
        stack.shrink(1);
        // Gives a plain potion whatever the fluid is. Create takes the bottle's contents from the
        // fluid.
        return new ItemStack(Items.POTION);
    }
}
