/*
 * Registers two integer data components in the mod's namespace: how many items a packed stack
 * stands for, and how many press hits it has taken. Both are saved with the stack through
 * Codec.INT and sent to clients as variable-length integers.
 */
package com.example.createaggregatetransport;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data components carried by packed stacks: how many items the stack stands for, and how many
 * press hits it has taken.
 */
public class AggregateComponent {
    public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES = DeferredRegister
            .createDataComponents(CreateAggregateTransport.MODID);

    /**
     * A stack without this component counts by its plain size, which is how Fixtures.countOf reads
     * it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AGGREGATE_COUNT = DATA_COMPONENT_TYPES
            .registerComponentType("aggregate_count", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AGGREGATE_HITS = DATA_COMPONENT_TYPES
            .registerComponentType("aggregate_hits", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
}
