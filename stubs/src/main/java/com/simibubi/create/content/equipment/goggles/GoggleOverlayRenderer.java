// Stand-in for Create's goggle overlay: picks the icon for the block entity looked at; nothing is drawn.
package com.simibubi.create.content.equipment.goggles;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GoggleOverlayRenderer {
    public static final Item GOGGLES = Items.registerItem("create:goggles", new Item(new Item.Properties().stacksTo(1)));

    public static GuiGameElement.GuiRenderBuilder renderOverlay(Level level, BlockPos pos) {
        BlockEntity te = level.getBlockEntity(pos);
        if (te == null) return null;
        return GuiGameElement.of(new ItemStack(GOGGLES));
    }
}
