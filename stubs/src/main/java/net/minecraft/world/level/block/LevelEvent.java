// Stand-in for Minecraft's level event ids: the one the mod plays.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
