// Stand-in for Minecraft's default dispense behaviour: eject one item from the stack in the facing direction.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

public class DefaultDispenseItemBehavior {
    /**
     * Only runs execute here, while Minecraft also plays the dispense sound and particles.
     */
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        return execute(source, stack);
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction direction = source.state().getValue(DispenserBlock.FACING);
        spawnItem(source.level(), stack.split(1), 6, direction, DispenserBlock.getDispensePosition(source));
        return stack;
    }

    public static void spawnItem(Level level, ItemStack stack, int speed, Direction facing, Position position) {
        ItemEntity entity = new ItemEntity(level, position.x(), position.y(), position.z(), stack);
        // Motion is a fixed tenth of speed per axis here, while Minecraft randomises it and adds
        // lift.
        entity.setDeltaMovement(new Vec3(facing.getStepX() * speed * 0.1, facing.getStepY() * speed * 0.1, facing.getStepZ() * speed * 0.1));
        level.addFreshEntity(entity);
    }

    public ItemStack consumeWithRemainder(BlockSource source, ItemStack stack, ItemStack remainder) {
        stack.shrink(1);
        if (stack.isEmpty()) return remainder;
        addToInventoryOrDispense(source, remainder);
        return stack;
    }

    protected void addToInventoryOrDispense(BlockSource source, ItemStack stack) {
        if (!stack.isEmpty()) spawnItem(source.level(), stack, 6, source.state().getValue(DispenserBlock.FACING), DispenserBlock.getDispensePosition(source));
    }
}
