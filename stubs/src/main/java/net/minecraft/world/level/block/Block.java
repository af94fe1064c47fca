// Stand-in for Minecraft's block: what it drops stands in for its loot table.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<BlockState> IDS = new ArrayList<>();
    private final List<ItemStack> drops;
    private final BlockState defaultState;

    public Block(ItemStack... drops) {
        this.drops = List.of(drops);
        this.defaultState = new BlockState(this);
        IDS.add(defaultState);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Ignores every argument but state, tool included, and returns copies of the constructor's
     * drops instead of rolling a loot table.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        return state.getBlock().drops.stream().map(ItemStack::copy).toList();
    }

    public static int getId(BlockState state) {
        return IDS.indexOf(state.getBlock().defaultState);
    }
}
