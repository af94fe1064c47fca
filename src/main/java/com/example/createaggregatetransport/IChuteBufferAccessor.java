/*
 * Getter and setter pairs for a chute's buffered item type and count, for code outside the chute.
 */
package com.example.createaggregatetransport;

import net.minecraft.world.item.Item;

public interface IChuteBufferAccessor {
    Item createaggregatetransport$getBufferedItem();

    void createaggregatetransport$setBufferedItem(Item item);

    int createaggregatetransport$getBufferedCount();

    void createaggregatetransport$setBufferedCount(int count);
}
