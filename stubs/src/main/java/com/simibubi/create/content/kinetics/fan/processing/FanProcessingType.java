// Stand-in for Create's fan processing type (washing, smoking, ...): which items it processes and into what.
package com.simibubi.create.content.kinetics.fan.processing;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface FanProcessingType {
    boolean canProcess(ItemStack stack, Level level);

    List<ItemStack> process(ItemStack stack, Level level);
}
