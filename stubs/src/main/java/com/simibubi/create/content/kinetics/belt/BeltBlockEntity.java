// Stand-in for Create's belt segment: the controller segment holds the belt's inventory; each segment offers an item handler at its offset.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.ItemHandlerBeltSegment;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class BeltBlockEntity extends KineticBlockEntity {
    public BlockPos controller;
    public int index;
    private BeltInventory inventory;

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        controller = pos;
    }

    public boolean isController() {
        return getBlockPos().equals(controller);
    }

    public BeltBlockEntity getControllerBE() {
        return level != null && level.getBlockEntity(controller) instanceof BeltBlockEntity belt ? belt : null;
    }

    public BeltInventory getInventory() {
        if (!isController()) {
            BeltBlockEntity controllerBE = getControllerBE();
            return controllerBE == null ? null : controllerBE.getInventory();
        }
        if (inventory == null) inventory = new BeltInventory(this);
        return inventory;
    }

    public IItemHandler getItemHandler() {
        return getInventory() == null ? null : new ItemHandlerBeltSegment(getInventory(), index);
    }
}
