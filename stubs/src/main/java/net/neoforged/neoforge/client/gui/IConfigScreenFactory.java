// Stand-in for NeoForge's config screen extension point.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;

public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(Minecraft minecraft, Screen modListScreen);
}
