/*
 * Registers the YACL screen as the mod's config screen factory; the mod constructor calls this
 * only on the client.
 */
package com.example.createaggregatetransport;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class ClientSetup {
    public static void init(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (mc, parent) -> ConfigScreen.createScreen(parent));
    }
}
