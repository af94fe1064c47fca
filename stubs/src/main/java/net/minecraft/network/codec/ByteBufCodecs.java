// Stand-in for Minecraft's stock network codecs.
package net.minecraft.network.codec;

public interface ByteBufCodecs {
    /**
     * An empty marker here; Minecraft's codec reads and writes var-ints.
     */
    StreamCodec<Object, Integer> VAR_INT = new StreamCodec<>() {};
}
