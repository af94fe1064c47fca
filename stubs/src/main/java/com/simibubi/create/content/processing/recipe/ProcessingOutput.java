// Stand-in for Create's processing output: a stack given with a chance.
package com.simibubi.create.content.processing.recipe;

import net.minecraft.world.item.ItemStack;

public record ProcessingOutput(ItemStack stack, float chance) {
}
