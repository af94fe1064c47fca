// Stand-in for Minecraft's item registry: the vanilla items the mod, its tests and the stand-ins name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item COBBLESTONE = registerItem("minecraft:cobblestone", new Item(new Item.Properties()));
    public static final Item GRAVEL = registerItem("minecraft:gravel", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = registerItem("minecraft:glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = registerItem("minecraft:potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_PICKAXE = registerItem("minecraft:netherite_pickaxe", new Item(new Item.Properties().stacksTo(1)));

    public static Item registerItem(String key, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(key), item);
    }
}
