// Stand-in for Minecraft's dispenser block: its facing and where it ejects items.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class DispenserBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");

    public static Position getDispensePosition(BlockSource source) {
        Direction facing = source.state().getValue(FACING);
        Vec3 center = Vec3.atCenterOf(source.pos());
        return new Vec3(center.x + 0.7 * facing.getStepX(), center.y + 0.7 * facing.getStepY(), center.z + 0.7 * facing.getStepZ());
    }
}
