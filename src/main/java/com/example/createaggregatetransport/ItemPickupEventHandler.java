/*
 * On server pickups of an item entity carrying an aggregate count, cancels vanilla pickup and
 * moves the items into the player's item handler itself, one max-size chunk at a time. If every
 * item fits, the entity is discarded. Otherwise it is kept, still packed, with the count lowered
 * to what is left.
 */
package com.example.createaggregatetransport;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

@EventBusSubscriber(modid = CreateAggregateTransport.MODID)
public class ItemPickupEventHandler {

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        ItemEntity itemEntity = event.getItemEntity();
        ItemStack stack = itemEntity.getItem();
        Player player = event.getPlayer();

        if (player.level().isClientSide) {
            return;
        }

        // Check if item has aggregate count
        if (!AggregateItemHandlerWrapper.hasAggregateCount(stack)) {
            return;
        }

        // Only the component value is used, not multiplied by the stack count, so the entity's
        // stack counts as one packed unit.
        int aggregateCount = AggregateItemHandlerWrapper.getAggregateCount(stack);
        // A zero or negative count strips the component and returns without cancelling, leaving a
        // plain stack to normal pickup.
        if (aggregateCount <= 0) {
            AggregateItemHandlerWrapper.removeAggregateCount(stack);
            return;
        }

        // Get player inventory capability
        IItemHandler playerInv = player.getCapability(Capabilities.ItemHandler.ENTITY);
        // Without an item handler the event is left as is, before pickup is cancelled.
        if (playerInv == null) {
            return;
        }

        // Cancel default pickup
        event.setCanPickup(TriState.FALSE);

        // Try to insert into player inventory
        ItemStack baseStack = stack.copy();
        AggregateItemHandlerWrapper.removeAggregateCount(baseStack);

        int remainingToInsert = aggregateCount;
        int maxStack = baseStack.getMaxStackSize();

        // Example: 100 items with max stack 64 and room for 84 insert 64, then 20 of 36. The next
        // chunk of 16 is refused, leaving 16.
        while (remainingToInsert > 0) {
            int insertAmount = Math.min(remainingToInsert, maxStack);
            ItemStack chunk = baseStack.copyWithCount(insertAmount);
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(playerInv, chunk, false);

            int accepted = insertAmount - remainder.getCount();

            if (accepted <= 0) {
                break; // Inventory full
            }
            remainingToInsert -= accepted;
        }

        if (remainingToInsert == 0) {
            // All items inserted successfully
            player.take(itemEntity, 1);
            itemEntity.discard();
        } else {
            // Only plays the pickup when at least one item moved, so a full inventory shows none.
            if (remainingToInsert != aggregateCount) {
                player.take(itemEntity, 1);
            }

            // Update the item entity with remaining count
            ItemStack newStack = stack.copy();
            // The entity keeps its packed form with the leftover count, so a later pickup retries
            // the rest.
            AggregateItemHandlerWrapper.setAggregateCount(newStack, remainingToInsert);
            itemEntity.setItem(newStack);
        }
    }
}
