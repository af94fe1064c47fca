// Stand-in for NeoForge's capability keys.
package net.neoforged.neoforge.capabilities;

import net.neoforged.neoforge.items.IItemHandler;

public class Capabilities {
    public static class ItemHandler {
        public static final EntityCapability<IItemHandler, Void> ENTITY = new EntityCapability<>();
    }
}
