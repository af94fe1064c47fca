// Stand-in for Minecraft's registry lookup handed to block entity saving.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
