// Stand-in for Catnip's GUI element builder: holds the item to draw.
package net.createmod.catnip.gui.element;

import net.minecraft.world.item.ItemStack;

public class GuiGameElement {
    public static GuiRenderBuilder of(ItemStack stack) {
        return new GuiRenderBuilder(stack);
    }

    public static class GuiRenderBuilder {
        public final ItemStack stack;

        GuiRenderBuilder(ItemStack stack) {
            this.stack = stack;
        }
    }
}
