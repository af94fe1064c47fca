/*
 * On each server player tick, unpacks any aggregated stack on the player's cursor or in the open
 * menu's slots back into plain items. The total is the aggregate count times the stack count. The
 * first max-size chunk replaces the original in place. The rest goes into the player's inventory a
 * chunk at a time, and a chunk is dropped on the ground when none of it fits.
 */
package com.example.createaggregatetransport;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

@EventBusSubscriber(modid = CreateAggregateTransport.MODID)
public class InventoryTickHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) {
            return;
        }

        Player player = event.getEntity();

        InvWrapper playerInv = new InvWrapper(player.getInventory());

        ItemStack carried = player.containerMenu.getCarried();
        if (carried != null && carried.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // Example: aggregate 100 on a one-item cursor gives 100. 64 stay carried and 36 go to
            // the inventory.
            int count = carried.get(AggregateComponent.AGGREGATE_COUNT.get()) * carried.getCount();
            ItemStack singleItem = carried.copy();
            singleItem.remove(AggregateComponent.AGGREGATE_COUNT.get());

            // Try to set carried to as much as possible
            int toKeep = Math.min(count, singleItem.getMaxStackSize());
            ItemStack kept = singleItem.copy();
            kept.setCount(toKeep);
            // The component is gone from the carried stack, so the next tick does not unpack it
            // again.
            player.containerMenu.setCarried(kept);
            count -= toKeep;

            // Insert/drop rest
            while (count > 0) {
                int toInsert = Math.min(count, singleItem.getMaxStackSize());
                ItemStack chunk = singleItem.copy();
                chunk.setCount(toInsert);

                // insertItemStacked fills matching stacks first, then empty slots. After a partial
                // insert the loop runs again with a smaller chunk.
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(playerInv, chunk, false);
                int inserted = toInsert - remainder.getCount();
                count -= inserted;

                if (inserted == 0) {
                    // Drop what does not fit on the ground, a stack at a time
                    player.drop(chunk, false);
                    // Subtracting the whole chunk after a drop makes each pass lower count, so the
                    // loop ends.
                    count -= toInsert;
                }
            }

        }

        // containerMenu is the player's own inventory menu when nothing else is open, so player
        // inventory slots are covered too.
        for (Slot slot : player.containerMenu.slots) {
            ItemStack stack = slot.getItem();
            if (stack != null && stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
                int count = stack.get(AggregateComponent.AGGREGATE_COUNT.get()) * stack.getCount();
                ItemStack singleItem = stack.copy();
                singleItem.remove(AggregateComponent.AGGREGATE_COUNT.get());

                // Set slot to the first chunk
                int toKeep = Math.min(count, singleItem.getMaxStackSize());
                ItemStack kept = singleItem.copy();
                kept.setCount(toKeep);
                // Replacing the slot first strips the component, so this slot is not unpacked
                // again on a later tick.
                slot.set(kept);
                count -= toKeep;

                // Insert remainders into player inventory
                while (count > 0) {
                    int toInsert = Math.min(count, singleItem.getMaxStackSize());
                    ItemStack chunk = singleItem.copy();
                    chunk.setCount(toInsert);

                    ItemStack remainder = ItemHandlerHelper.insertItemStacked(playerInv, chunk, false);
                    int inserted = toInsert - remainder.getCount();
                    count -= inserted;

                    if (inserted == 0) {
                        // Drop what does not fit on the ground, a stack at a time
                        player.drop(chunk, false);
                        count -= toInsert;
                    }
                }
            }
        }
    }
}
