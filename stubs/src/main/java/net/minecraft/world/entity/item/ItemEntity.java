// Stand-in for Minecraft's dropped item entity, with the pickup path that fires NeoForge's pickup event.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    public int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.x = x;
        this.y = y;
        this.z = z;
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    /** A player touches the item: the pickup event may take over, else the stack goes into the inventory. */
    public void playerTouch(Player player) {
        if (level.isClientSide) return;
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
        // The pickup delay is not checked here, unlike Minecraft.
        if (event.canPickup() == TriState.FALSE || isRemoved()) return;
        if (player.getInventory().add(item)) {
            player.take(this, 1);
            if (item.isEmpty()) discard();
        }
    }
}
