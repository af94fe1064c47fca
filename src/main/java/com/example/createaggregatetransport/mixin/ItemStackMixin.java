/*
 * Unpacks packed stacks once they sit in a player's inventory, and marks packed stacks in their
 * displayed name. On each inventory tick of a stack held by a player, the aggregate is turned back
 * into ordinary items. Up to one max-size stack stays in place, the rest goes to the player's
 * inventory in further stacks, and anything that does not fit is dropped. Stacks held by entities
 * other than players stay packed.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    @Inject(method = "inventoryTick", at = @At("HEAD"))
    private void aggregateTransport$inventoryTick(Level level, Entity entity, int slotId, boolean isSelected, CallbackInfo ci) {
        ItemStack self = (ItemStack) (Object) this;
        if (self.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            // The total is the aggregate times the stack size, so a stack of 2 each carrying 50
            // stands for 100.
            int totalCount = self.get(AggregateComponent.AGGREGATE_COUNT.get()) * self.getCount();

            if (entity instanceof Player player) {
                // Unpack the aggregate and give the full amount to the player
                if (totalCount > self.getMaxStackSize()) {
                    self.remove(AggregateComponent.AGGREGATE_COUNT.get());
                    self.setCount(self.getMaxStackSize());

                    // Give additional stacks to the player
                    int remaining = totalCount - self.getMaxStackSize();
                    while (remaining > 0) {
                        // Each extra stack copies self after the component was removed, so the
                        // stacks handed out are plain.
                        int amount = Math.min(remaining, self.getMaxStackSize());
                        ItemStack toGive = self.copy();
                        toGive.setCount(amount);

                        // add() takes what fits out of toGive, so a partial fit leaves the rest in it.
                        player.getInventory().add(toGive);
                        if (!toGive.isEmpty()) {
                            player.drop(toGive, false);
                        }

                        remaining -= amount;
                    }
                } else {
                    // Just remove the component and set the count
                    self.remove(AggregateComponent.AGGREGATE_COUNT.get());
                    self.setCount(totalCount);
                }
            }
        }
    }

    /**
     * Runs at RETURN so the item's own name is kept and the aggregate count is appended after it
     * in colour-coded text. The count shown is the component value alone, not multiplied by the
     * stack size.
     */
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void aggregateTransport$getHoverName(CallbackInfoReturnable<Component> cir) {
        ItemStack self = (ItemStack) (Object) this;
        if (self.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int count = self.get(AggregateComponent.AGGREGATE_COUNT.get());
            Component original = cir.getReturnValue();
            cir.setReturnValue(Component.literal("")
                    .append(original)
                    .append(Component.literal(" §e("))
                    .append(Component.translatable("tooltip.create_archived.aggregated"))
                    .append(Component.literal(": §6" + count + "§e)")));
        }
    }
}
