/*
 * Takes over block breaking for Create's block-breaking kinetic entities that also implement
 * IDrillBufferAccessor, so a broken block yields packed aggregate items instead of loose drops.
 * Drops are computed as if mined with a plain netherite pickaxe and fed one by one into a buffer
 * of one item and a running count. The buffer is read and written back through the accessor, so it
 * persists between breaks. It is emitted as one item carrying AGGREGATE_COUNT when a different
 * item arrives or when it reaches AGGREGATE_AMOUNT. The block is then removed, only emitted stacks
 * are spawned, and Create's method is cancelled.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.example.createaggregatetransport.IDrillBufferAccessor;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for BlockBreakingKineticBlockEntity to intercept item drops from the drill.
 * This uses a simple HEAD injection to cancel the original method and implement custom logic.
 */
@Mixin(targets = "com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity")
public abstract class BlockBreakingKineticBlockEntityMixin extends BlockEntity {

    @Shadow
    protected abstract BlockPos getBreakingPos();

    public BlockBreakingKineticBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Inject(method = "onBlockBroken", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$onBlockBroken(BlockState stateToBreak, CallbackInfo ci) {
        // Entities without the buffer interface return here and keep Create's normal drops.
        if (!(this instanceof IDrillBufferAccessor drillAccessor)) return;

        Level level = this.getLevel();
        // Drops are only computed on the server; on a client or without a level, Create's original
        // method runs.
        if (level == null || level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

        BlockPos pos = this.getBreakingPos();
        if (pos == null) return;

        BlockEntity blockEntity = level.getBlockEntity(pos);

        // Create a Netherite pickaxe for drop context
        ItemStack drillTool = new ItemStack(Items.NETHERITE_PICKAXE);
        // The loot table sees an unenchanted netherite pickaxe and no breaking entity, so the
        // drops do not depend on which drill broke the block.
        List<ItemStack> drops = Block.getDrops(stateToBreak, serverLevel, pos, blockEntity, null, drillTool);

        int threshold = AggregateConfig.AGGREGATE_AMOUNT.get();
        List<ItemStack> resultList = new ArrayList<>();

        for (ItemStack stack : drops) {
            if (stack.isEmpty()) continue;

            Item dropItem = stack.getItem();
            int dropCount = stack.getCount();

            // The buffer is reread on every drop because the previous drop's iteration wrote it
            // back, so several drops of one block chain together.
            Item accumulatedItem = drillAccessor.createaggregatetransport$getAccumulatedItem();
            int accumulatedCount = drillAccessor.createaggregatetransport$getAccumulatedCount();

            // A different item flushes the buffer even below the threshold. With 10 cobblestone
            // buffered and a flint drop, one cobblestone carrying 10 is emitted and the buffer
            // restarts at 1 flint.
            if (accumulatedItem != null && accumulatedItem != dropItem && accumulatedCount > 0) {
                // Flush previous
                ItemStack aggregated = new ItemStack(accumulatedItem, 1);
                aggregated.set(AggregateComponent.AGGREGATE_COUNT.get(), accumulatedCount);
                resultList.add(aggregated);

                accumulatedCount = 0;
                accumulatedItem = null;
            }

            accumulatedItem = dropItem;
            accumulatedCount += dropCount;

            // Reaching the threshold emits everything buffered, not just the threshold. With a
            // threshold of 64, 63 buffered plus a drop of 2 gives one item carrying 65, and the
            // count resets to 0 while the item type stays.
            if (accumulatedCount >= threshold) {
                int toAggregate = accumulatedCount;
                accumulatedCount = 0;
                ItemStack aggregated = new ItemStack(dropItem, 1);
                aggregated.set(AggregateComponent.AGGREGATE_COUNT.get(), toAggregate);
                resultList.add(aggregated);
            }

            // Update accumulators back to drill buffer
            drillAccessor.createaggregatetransport$setAccumulatedItem(accumulatedItem);
            drillAccessor.createaggregatetransport$setAccumulatedCount(accumulatedCount);
            // The buffer was changed, so the entity is marked for saving and, when it is a
            // SyncedBlockEntity, pushed to clients.
            this.setChanged();
            if ((Object) this instanceof SyncedBlockEntity syncedBE) {
                syncedBE.notifyUpdate();
            }
        }

        // Emulate normal block break without spawning plain items
        FluidState fluidState = level.getFluidState(pos);
        // Play break SFX
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(stateToBreak));
        // Replace the block with its FluidState’s legacy block (so air or water/lava is placed)
        level.setBlockAndUpdate(pos, fluidState.createLegacyBlock());

        Vec3 vec = Vec3.atCenterOf(pos);

        // Spawn aggregated drops
        for (ItemStack aggregatedDrop : resultList) {
            // Each axis is jittered by (random − 0.5) × 0.25, so every drop lands within 0.125 of
            // the block centre.
            Vec3 offset = new Vec3(
                vec.x + (level.random.nextFloat() - 0.5F) * 0.25F,
                vec.y + (level.random.nextFloat() - 0.5F) * 0.25F,
                vec.z + (level.random.nextFloat() - 0.5F) * 0.25F
            );

            ItemEntity itementity = new ItemEntity(level, offset.x, offset.y, offset.z, aggregatedDrop);
            itementity.setDefaultPickUpDelay();
            // Zero motion keeps the aggregate item where it spawns rather than letting it fly off.
            itementity.setDeltaMovement(Vec3.ZERO);
            level.addFreshEntity(itementity);
        }

        // Cancel original method
        ci.cancel();
    }
}
