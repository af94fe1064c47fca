// Stand-in for Minecraft's network codec: only the marker a synchronised data component names.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {}
