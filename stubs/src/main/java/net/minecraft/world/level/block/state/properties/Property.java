// Stand-in for Minecraft's block state property.
package net.minecraft.world.level.block.state.properties;

public class Property<T> {
    public final String name;

    public Property(String name) {
        this.name = name;
    }
}
