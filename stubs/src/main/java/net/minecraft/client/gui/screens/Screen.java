// Stand-in for Minecraft's screen: a title and the screen it returns to; nothing is rendered.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    public final Screen parent;

    public Screen(Component title, Screen parent) {
        this.title = title;
        this.parent = parent;
    }

    public Component getTitle() {
        return title;
    }
}
