// Stand-in for Minecraft's block hit result: the face looked at.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction direction;

    public BlockHitResult(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
