// Stand-in for Create's belt inventory: the items on the belt; those queued for removal leave on the next tick.
package com.simibubi.create.content.kinetics.belt.transport;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import java.util.ArrayList;
import java.util.List;

public class BeltInventory {
    final BeltBlockEntity belt;
    private final List<TransportedItemStack> items = new ArrayList<>();
    final List<TransportedItemStack> toRemove = new ArrayList<>();

    public BeltInventory(BeltBlockEntity belt) {
        this.belt = belt;
    }

    public List<TransportedItemStack> getTransportedItems() {
        return items;
    }

    public void addItem(TransportedItemStack item) {
        // Adds the item to the list at once in this stub; Create's belt inventory queues it and
        // inserts it on its next tick.
        items.add(item);
    }

    public TransportedItemStack getStackAtOffset(int offset) {
        for (TransportedItemStack item : items) {
            if ((int) item.beltPosition == offset) return item;
        }
        return null;
    }

    public void tick() {
        items.removeAll(toRemove);
        toRemove.clear();
    }
}
