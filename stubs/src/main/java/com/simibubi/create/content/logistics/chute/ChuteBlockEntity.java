// Stand-in for Create's chute: holds one stack, pulls from the handler above when empty and pushes into the handler below.
package com.simibubi.create.content.logistics.chute;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.VersionedInventoryTrackerBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ChuteBlockEntity extends SmartBlockEntity {
    public ItemStack item = ItemStack.EMPTY;
    public float itemPosition;
    private final VersionedInventoryTrackerBehaviour invVersionTracker = new VersionedInventoryTrackerBehaviour();
    public final ChuteItemHandler itemHandler = new ChuteItemHandler(this);

    public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        setItem(stack, itemPosition);
    }

    public void setItem(ItemStack stack, float insertionPos) {
        item = stack;
        itemPosition = insertionPos;
        invVersionTracker.reset();
        notifyUpdate();
    }

    protected boolean canActivate() {
        return true;
    }

    protected boolean canAcceptItem(ItemStack stack) {
        return item.isEmpty();
    }

    /** The stand-in chute only falls: its items move down. */
    public float getItemMotion() {
        return -1;
    }

    /**
     * Moves the held stack in one step here; Create's chute advances itemPosition over ticks
     * before handing the item on.
     */
    @Override
    public void tick() {
        if (item.isEmpty()) handleInputFromAbove();
        else handleDownwardOutput(false);
    }

    private void handleInputFromAbove() {
        handleInput(level.itemHandlers.get(getBlockPos().above()), 1);
    }

    private void handleInputFromBelow() {
        handleInput(level.itemHandlers.get(getBlockPos().below()), 0);
    }

    public void handleInput(IItemHandler inv, float startLocation) {
        if (inv == null || !canActivate() || invVersionTracker.stillWaiting(inv)) return;
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack found = inv.extractItem(slot, 16, true);
            if (!found.isEmpty() && canAcceptItem(found)) {
                setItem(inv.extractItem(slot, found.getCount(), false), startLocation);
                return;
            }
        }
        invVersionTracker.awaitNewVersion(inv);
    }

    public boolean handleDownwardOutput(boolean simulate) {
        IItemHandler below = level.itemHandlers.get(getBlockPos().below());
        if (below == null) return false;
        ItemStack held = item;
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(below, item.copy(), simulate);
        if (!simulate) setItem(remainder, itemPosition);
        return remainder.getCount() != held.getCount();
    }

    public boolean handleUpwardOutput(boolean simulate) {
        IItemHandler above = level.itemHandlers.get(getBlockPos().above());
        return above != null && output(ItemHandlerHelper.insertItemStacked(above, item.copy(), simulate), simulate);
    }

    private boolean output(ItemStack remainder, boolean simulate) {
        if (remainder.getCount() == item.getCount()) return false;
        if (!simulate) item = remainder;
        return true;
    }

    /**
     * Writes nothing here, unlike Create's chute, which saves its held item and its position.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    /**
     * Reads nothing here, so a loaded or synced chute keeps whatever it held.
     */
    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }
}
