// Stand-in for Create's inventory version tracker: remembers an inventory found empty until its contents change.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.items.IItemHandler;

public class VersionedInventoryTrackerBehaviour {
    private IItemHandler awaited;
    private String version;

    private static String versionOf(IItemHandler inv) {
        List<String> contents = new ArrayList<>();
        for (int slot = 0; slot < inv.getSlots(); slot++) contents.add(inv.getStackInSlot(slot).toString());
        return contents.toString();
    }

    public void awaitNewVersion(IItemHandler inv) {
        awaited = inv;
        version = versionOf(inv);
    }

    public boolean stillWaiting(IItemHandler inv) {
        return inv == awaited && versionOf(inv).equals(version);
    }

    public void reset() {
        awaited = null;
        version = null;
    }
}
