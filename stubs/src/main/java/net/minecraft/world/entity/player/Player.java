// Stand-in for Minecraft's player: an inventory, the open menu, dropping items and the tick that fires NeoForge's player tick event.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level) {
        super(level);
        for (int i = 0; i < inventory.getContainerSize(); i++) inventoryMenu.slots.add(new Slot(inventory, i, 0, 0));
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Spawns at the player's position with no motion, pickup delay or thrower here, unlike
     * Minecraft.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Does nothing here, while Minecraft sends the pickup animation to nearby players.
     */
    public void take(Entity entity, int amount) {
    }

    @SuppressWarnings("unchecked")
    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return capability == Capabilities.ItemHandler.ENTITY ? (T) new InvWrapper(inventory) : null;
    }

    public void tick() {
        inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
