/*
 * Holds the mod's deferred item register, which the mod constructor attaches to the mod event bus,
 * and one plain item with default properties.
 */
package com.example.createaggregatetransport;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(CreateAggregateTransport.MODID);

    public static final DeferredItem<Item> WINRAR_ICON = ITEMS.register("winrar_icon",
            () -> new Item(new Item.Properties()));
}
