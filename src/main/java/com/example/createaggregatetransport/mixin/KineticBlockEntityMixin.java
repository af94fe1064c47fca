/*
 * Adds extra lines to the goggle tooltip of Create's kinetic block entities. When the block entity
 * implements IDrillBufferAccessor, it lists the buffered item and its count. When it is a belt, it
 * totals every item on the belt, counting packed stacks by their full amount, and lists one line
 * per item type. Each section sets the return value to true when it adds lines.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.IDrillBufferAccessor;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simibubi.create.content.kinetics.base.KineticBlockEntity", remap = false)
public class KineticBlockEntityMixin {

    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"), remap = false, cancellable = true)
    public void aggregateTransport$addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking, CallbackInfoReturnable<Boolean> cir) {
        // Drill buffer
        if (this instanceof IDrillBufferAccessor accessor) {
            // These values come through IDrillBufferAccessor, so this section is only reached by
            // block entities that implement it.
            Item accumulatedItem = accessor.createaggregatetransport$getAccumulatedItem();
            int accumulatedCount = accessor.createaggregatetransport$getAccumulatedCount();

            if (accumulatedItem != null && accumulatedCount > 0) {
                // A blank line separates this section from the lines already in the tooltip.
                tooltip.add(Component.empty());
                tooltip.add(Component.literal("    ")
                        .append(Component.translatable("tooltip.create_archived.item_buffer").withStyle(ChatFormatting.GRAY)));

                // The translated name has its first letter lowercased, so a name such as
                // "Cobblestone" shows as "cobblestone".
                String itemName = accumulatedItem.getDescription().getString();
                if (!itemName.isEmpty()) {
                    itemName = Character.toLowerCase(itemName.charAt(0)) + itemName.substring(1);
                }

                Component countComp = Component.literal(accumulatedCount + "x ").withStyle(ChatFormatting.GOLD);
                Component itemComp = Component.literal(itemName).withStyle(ChatFormatting.DARK_GRAY);

                tooltip.add(Component.literal("     ").append(countComp).append(itemComp));
                cir.setReturnValue(true);
            }
        }

        // Belt contents
        if ((Object) this instanceof BeltBlockEntity belt) {
            // A segment that is not the controller switches to its controller, when one is found,
            // before reading the inventory. This makes every segment show totals for the same belt
            // inventory.
            if (!belt.isController()) {
                BeltBlockEntity controller = belt.getControllerBE();
                if (controller != null) belt = controller;
            }

            BeltInventory inventory = belt.getInventory();
            if (inventory != null) {
                // The LinkedHashMap keeps item types in the order they first appear in the belt's
                // item list. Keys are Item only, so stacks of one item with different components
                // merge into a single line.
                Map<Item, Integer> totals = new LinkedHashMap<>();
                List<TransportedItemStack> items = inventory.getTransportedItems();
                boolean any = false;

                if (items != null) {
                    for (TransportedItemStack t : items) {
                        if (t.stack == null || t.stack.isEmpty()) continue;

                        ItemStack stack = t.stack;
                        // Plain stacks count by their stack size, and packed stacks by their
                        // aggregate times their stack size, so mixed belts add up both.
                        int aggregateCount = stack.getCount();
                        if (stack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
                            aggregateCount = stack.get(AggregateComponent.AGGREGATE_COUNT.get()) * stack.getCount();
                            any = true;
                        }
                        totals.merge(stack.getItem(), aggregateCount, Integer::sum);
                    }
                }

                // This section is added only when at least one packed stack is on the belt, so a
                // belt of plain items adds nothing here.
                if (any && !totals.isEmpty()) {
                    // The blank separator is skipped when the tooltip is still empty.
                    if (!tooltip.isEmpty()) tooltip.add(Component.empty());
                    tooltip.add(Component.literal("    ")
                            .append(Component.translatable("tooltip.create_archived.items_on_belt").withStyle(ChatFormatting.GRAY)));

                    for (Map.Entry<Item, Integer> entry : totals.entrySet()) {
                        Item item = entry.getKey();
                        int count = entry.getValue();
                        String itemName = item.getDescription().getString();
                        // The name is lowercased the same way as in the drill buffer section
                        // above, and the empty check avoids charAt failing on an empty name.
                        if (!itemName.isEmpty()) {
                            itemName = Character.toLowerCase(itemName.charAt(0)) + itemName.substring(1);
                        }

                        Component countComp = Component.literal(count + "x ").withStyle(ChatFormatting.GOLD);
                        Component itemComp = Component.literal(itemName).withStyle(ChatFormatting.DARK_GRAY);
                        tooltip.add(Component.literal("     ").append(countComp).append(itemComp));
                    }
                    cir.setReturnValue(true);
                }
            }
        }
    }
}
