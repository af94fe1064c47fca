/*
 * Getter and setter pairs for a drill's accumulated item type and running count, for code outside
 * the drill.
 */
package com.example.createaggregatetransport;

import net.minecraft.world.item.Item;

public interface IDrillBufferAccessor {
    Item createaggregatetransport$getAccumulatedItem();

    void createaggregatetransport$setAccumulatedItem(Item item);

    int createaggregatetransport$getAccumulatedCount();

    void createaggregatetransport$setAccumulatedCount(int count);
}
