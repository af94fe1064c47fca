// Stand-in for DataFixerUpper's Codec: only the marker a persistent data component names.
package com.mojang.serialization;

public interface Codec<A> {
    /**
     * Unlike DataFixerUpper's Codec.INT, this marker encodes and decodes nothing.
     */
    Codec<Integer> INT = new Codec<>() {};
}
