// Stand-in for Minecraft's player inventory: 36 slots that tick their stacks and take new stacks in.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public class Inventory extends SimpleContainer {
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        // 36 slots here; Minecraft adds armour and offhand slots.
        super(36);
        this.player = player;
    }

    /** Moves what fits of the stack into the inventory; true when anything was taken. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        ItemStack rest = ItemHandlerHelper.insertItemStacked(new InvWrapper(this), stack.copy(), false);
        stack.setCount(rest.getCount());
        return rest.getCount() < before;
    }

    public void tick() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) getItem(i).inventoryTick(player.level(), player, i, i == selected);
        }
    }
}
