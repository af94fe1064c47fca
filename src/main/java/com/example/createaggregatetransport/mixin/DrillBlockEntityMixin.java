/*
 * Adds a one-item buffer, an item and a count, to Create's drill block entity and exposes it
 * through the getters and setters of IDrillBufferAccessor. The pair is written into the block
 * entity's tag and read back from it, so saving, loading and the client update tag all go through
 * the same path.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.IDrillBufferAccessor;
import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.simibubi.create.content.kinetics.drill.DrillBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives each drill the buffer that BlockBreakingKineticBlockEntityMixin fills, and saves it with
 * the block entity so it survives reloads and reaches the client for the goggle tooltip.
 */
@Mixin(value = DrillBlockEntity.class, remap = false)
public abstract class DrillBlockEntityMixin extends BlockBreakingKineticBlockEntity implements IDrillBufferAccessor {

    /**
     * Null means an empty buffer; the count is then ignored and write saves neither key.
     */
    @Unique
    private Item createaggregatetransport$accumulatedItem;

    @Unique
    private int createaggregatetransport$accumulatedCount;

    public DrillBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public Item createaggregatetransport$getAccumulatedItem() {
        return createaggregatetransport$accumulatedItem;
    }

    @Override
    public void createaggregatetransport$setAccumulatedItem(Item item) {
        createaggregatetransport$accumulatedItem = item;
    }

    @Override
    public int createaggregatetransport$getAccumulatedCount() {
        return createaggregatetransport$accumulatedCount;
    }

    @Override
    public void createaggregatetransport$setAccumulatedCount(int count) {
        createaggregatetransport$accumulatedCount = count;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Both keys are written only while an item is buffered, so an empty buffer leaves the tag
        // without them.
        if (createaggregatetransport$accumulatedItem != null) {
            // Saved as the item's registry id string so read can look the item up again.
            tag.putString("AggregateBufferItem", BuiltInRegistries.ITEM.getKey(createaggregatetransport$accumulatedItem).toString());
            tag.putInt("AggregateBufferCount", createaggregatetransport$accumulatedCount);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing item key resets the buffer to null, so a tag from a drill with an empty buffer
        // also clears a stale buffer here.
        createaggregatetransport$accumulatedItem = tag.contains("AggregateBufferItem")
                ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("AggregateBufferItem")))
                : null;
        // getInt gives 0 for a missing key, so an empty buffer reads back as null and 0.
        createaggregatetransport$accumulatedCount = tag.getInt("AggregateBufferCount");
    }
}
