// Stand-in for Minecraft's item: its properties and its translated name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    final Properties properties;
    String descriptionId = "item.unregistered";

    public Item(Properties properties) {
        this.properties = properties;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties craftRemainder(Item craftingRemainingItem) {
            this.craftingRemainingItem = craftingRemainingItem;
            return this;
        }
    }
}
