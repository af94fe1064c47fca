// Stand-in for Minecraft's block entity type.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
