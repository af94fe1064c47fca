// Stand-in for Create's block-breaking kinetic block entity: breaking the block in front drops its items and leaves its fluid's block.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class BlockBreakingKineticBlockEntity extends KineticBlockEntity {
    public BlockBreakingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract BlockPos getBreakingPos();

    public void onBlockBroken(BlockState stateToBreak) {
        BlockPos pos = getBreakingPos();
        Vec3 center = Vec3.atCenterOf(pos);
        // In this stub, drops spawn at the exact block centre with no doBlockDrops check, unlike
        // Create, which respects that game rule and offsets drops randomly.
        for (ItemStack drop : Block.getDrops(stateToBreak, (ServerLevel) level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY)) {
            level.addFreshEntity(new ItemEntity(level, center.x, center.y, center.z, drop));
        }
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(stateToBreak));
        level.setBlockAndUpdate(pos, level.getFluidState(pos).createLegacyBlock());
    }
}
