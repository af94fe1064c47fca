package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateConfig;
import com.example.createaggregatetransport.AggregateTransportHelper;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.VersionedInventoryTrackerBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for ChuteBlockEntity to support aggregate transport items.
 * This allows chutes to hold, aggregate, and correctly output items.
 */
@Mixin(ChuteBlockEntity.class)
public abstract class ChuteBlockEntityMixin {

    @Shadow public ItemStack item;

    @Shadow protected abstract boolean canActivate();
    @Shadow protected abstract boolean canAcceptItem(ItemStack stack);
    @Shadow public abstract void setItem(ItemStack stack, float insertionPos);
    @Shadow public abstract float getItemMotion();
    @Shadow private void handleInputFromAbove() {}
    @Shadow private void handleInputFromBelow() {}

    /**
     * How many items a held or arriving stack stands for: its aggregate when packed, else its count.
     */
    @Unique
    private static int aggregateTransport$countOf(ItemStack stack) {
        return stack.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), stack.getCount());
    }

    /**
     * Allow chutes to accept items that match the current aggregated stack,
     * even if the chute is occupied.
     */
    @Inject(method = "canAcceptItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$canAcceptItem(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // With chute aggregation off every override returns early and Create's chute logic runs
        // unchanged.
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) return;
        if (item.isEmpty()) return;
        
        // Check if the incoming item matches the current item
        if (AggregateTransportHelper.areItemsEqual(item, stack)) {
            // Check if we haven't reached the aggregation limit
            int currentCount = aggregateTransport$countOf(item);
            // A matching stack is accepted while the held count is below AGGREGATE_AMOUNT;
            // otherwise Create's own check decides.
            if (currentCount < AggregateConfig.AGGREGATE_AMOUNT.get()) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Handle aggregation when setItem is called with the same item type.
     */
    @Inject(method = "setItem(Lnet/minecraft/world/item/ItemStack;F)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$setItem(ItemStack stack, float insertionPos, CallbackInfo ci) {
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get() || stack.isEmpty()) return;
        if (!item.isEmpty() && AggregateTransportHelper.areItemsEqual(item, stack)) {
            // Aggregate items by increasing count instead of replacing
            int currentCount = aggregateTransport$countOf(item);
            int addCount = aggregateTransport$countOf(stack);
            // Counts are summed into the held stack's aggregate when it is packed, else into its
            // plain count; the sum can rise above AGGREGATE_AMOUNT when the incoming stack is large.
            int total = currentCount + addCount;
            if (item.has(AggregateComponent.AGGREGATE_COUNT.get()))
                item.set(AggregateComponent.AGGREGATE_COUNT.get(), total);
            else
                item.setCount(total);
            ci.cancel();
            
            // Reset tracker
            ChuteBlockEntity chute = (ChuteBlockEntity) (Object) this;
            ((ChuteBlockEntityAccessor) chute).aggregateTransport$getInvVersionTracker().reset();
            
            // The tracker is reset before syncing so the chute re-polls its inventory; clients are
            // notified only from the server.
            if (chute.getLevel() != null && !chute.getLevel().isClientSide) 
                chute.notifyUpdate();
        }
    }

    /**
     * Create's chute pulls only while it is empty; one holding less than the aggregate amount goes
     * on pulling the same item from the inventory it pulls from.
     */
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void aggregateTransport$tick(CallbackInfo ci) {
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get() || item.isEmpty()) return;
        ChuteBlockEntity chute = (ChuteBlockEntity) (Object) this;
        if (chute.getLevel() == null || chute.getLevel().isClientSide) return;
        if (aggregateTransport$countOf(item) >= AggregateConfig.AGGREGATE_AMOUNT.get()) return;
        float itemMotion = getItemMotion();
        if (itemMotion < 0) handleInputFromAbove();
        if (itemMotion > 0) handleInputFromBelow();
    }

    /**
     * Prevent output from chutes until the held item reaches the aggregate amount.
     */
    @Inject(method = "handleDownwardOutput", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$handleDownwardOutput(boolean simulate, CallbackInfoReturnable<Boolean> cir) {
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) return;
        
        // Output in either direction waits until the held count reaches AGGREGATE_AMOUNT; an empty
        // chute defers to the original.
        if (!item.isEmpty()) {
            // Check whether the held item is fully aggregated
            int currentCount = aggregateTransport$countOf(item);
            if (currentCount < AggregateConfig.AGGREGATE_AMOUNT.get()) {
                // Not fully aggregated yet, don't allow output
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Prevent upward output from chutes until the held item reaches the aggregate amount.
     */
    @Inject(method = "handleUpwardOutput", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$handleUpwardOutput(boolean simulate, CallbackInfoReturnable<Boolean> cir) {
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) return;
        
        if (!item.isEmpty()) {
            // Check whether the held item is fully aggregated
            int currentCount = aggregateTransport$countOf(item);
            if (currentCount < AggregateConfig.AGGREGATE_AMOUNT.get()) {
                // Not fully aggregated yet, don't allow output
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "write", at = @At("TAIL"), remap = true)
    private void aggregateTransport$write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
    }

    @Inject(method = "read", at = @At("TAIL"), remap = true)
    private void aggregateTransport$read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
    }

    /**
     * Pull up to the aggregate amount of a single matching item from the input inventory at once.
     */
    @Inject(method = "handleInput", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$handleInput(IItemHandler inv, float startLocation, CallbackInfo ci) {
        if (!AggregateConfig.ENABLE_CHUTE_AGGREGATION.get()) return;
        if (inv == null || !canActivate()) return;

        VersionedInventoryTrackerBehaviour invTracker = ((ChuteBlockEntityAccessor) this)
                .aggregateTransport$getInvVersionTracker();
        // Skips polling while the tracked inventory has not changed since the last empty pass.
        if (invTracker.stillWaiting(inv)) return;

        // A chute that already holds some of the item pulls only what is missing to the amount.
        int aggregateAmount = AggregateConfig.AGGREGATE_AMOUNT.get() - (item.isEmpty() ? 0 : aggregateTransport$countOf(item));
        ItemStack extracting = ItemStack.EMPTY;
        int totalExtracted = 0;

        // First pass: simulate to find the item type and how much is available
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack stackInSlot = inv.getStackInSlot(slot);
            if (stackInSlot.isEmpty()) continue;

            // The first pass only simulates, fixing the item type from the first acceptable slot
            // and checking how much of it is available.
            ItemStack testExtracted = inv.extractItem(slot, aggregateAmount - totalExtracted, true);
            if (testExtracted.isEmpty() || !canAcceptItem(testExtracted)) continue;

            if (extracting.isEmpty()) {
                extracting = testExtracted.copy();
            } else if (!AggregateTransportHelper.areItemsEqual(testExtracted, extracting)) {
                continue;
            }

            totalExtracted += testExtracted.getCount();
            if (totalExtracted >= aggregateAmount) break;
        }

        if (totalExtracted > 0) {
            // Second pass: actually extract the matching items
            totalExtracted = 0;
            // The second pass re-simulates each slot before the real extraction, so only the
            // chosen item type is taken and the total stays within AGGREGATE_AMOUNT.
            for (int slot = 0; slot < inv.getSlots(); slot++) {
                ItemStack stackInSlot = inv.getStackInSlot(slot);
                if (stackInSlot.isEmpty()) continue;

                ItemStack testExtracted = inv.extractItem(slot, aggregateAmount - totalExtracted, true);
                if (!testExtracted.isEmpty() && canAcceptItem(testExtracted)
                        && AggregateTransportHelper.areItemsEqual(testExtracted, extracting)) {
                    ItemStack actuallyExtracted = inv.extractItem(slot, aggregateAmount - totalExtracted, false);
                    totalExtracted += actuallyExtracted.getCount();
                    if (totalExtracted >= aggregateAmount) break;
                }
            }

            // The first simulated stack supplies the item data and the summed amount becomes the
            // count of the new held item.
            ItemStack result = extracting.copy();
            result.setCount(totalExtracted);
            setItem(result, startLocation);
            ci.cancel();
            return;
        }

        // Nothing to extract, wait for the inventory to change
        invTracker.awaitNewVersion(inv);
        // The original input logic is always cancelled while aggregation is on, even when nothing
        // was extracted.
        ci.cancel();
    }

    /**
     * Create's downward output gives the chute what did not fit through setItem; the chute's own
     * remainder replaces what it holds, while a stack handed to another chute is still merged there.
     */
    @Redirect(
        method = "handleDownwardOutput",
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/logistics/chute/ChuteBlockEntity;setItem(Lnet/minecraft/world/item/ItemStack;F)V", remap = false),
        remap = false
    )
    private void aggregateTransport$keepOwnRemainder(ChuteBlockEntity chute, ItemStack stack, float insertionPos) {
        if (chute == (Object) this) item = ItemStack.EMPTY;
        chute.setItem(stack, insertionPos);
    }

    /**
     * Redirect ItemHandlerHelper.insertItemStacked() calls in chute output methods to use our aggregate-aware insertion.
     */
    @Redirect(
        method = {"handleDownwardOutput", "handleUpwardOutput"},
        at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/items/ItemHandlerHelper;insertItemStacked(Lnet/neoforged/neoforge/items/IItemHandler;Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;", remap = false),
        remap = false
    )
    private ItemStack aggregateTransport$unpackOnChuteOutput(IItemHandler inventory, ItemStack stack, boolean simulate) {
        // Targets are told apart by substrings of the handler class name, so the checks follow
        // Create's naming.
        String invClass = inventory.getClass().getName();

        // If target is another Belt/Transport handler, pack aggregates
        if (invClass.contains("Belt") || invClass.contains("TransportedItemStackHandler")) {
            // Belt-like targets keep the stack packed as an aggregate.
            return AggregateTransportHelper.packAndInsert(inventory, stack, simulate);
        }

        // If target is Funnel/Chute, insert plain (no pack / unpack)
        if (invClass.contains("Chute") || invClass.contains("Funnel")) {
            // Chutes and funnels get the stack as is, with no packing or unpacking.
            return ItemHandlerHelper.insertItemStacked(inventory, stack, simulate);
        }

        // Otherwise default behaviour: place as plain items
        return AggregateTransportHelper.insertAndUnpack(inventory, stack, simulate);
    }
}
