// Stand-in for Create's filter slot: an optional filter item that stacks must match, and the board for the extracted amount.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class FilteringBehaviour {
    public ItemStack filter = ItemStack.EMPTY;

    public int getMaxStackSize(ItemStack filter) {
        return filter.isEmpty() ? 64 : filter.getMaxStackSize();
    }

    public int getMaxStackSize(Direction side) {
        return getMaxStackSize(filter);
    }

    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        return new ValueSettingsBoard(Component.translatable("create.logistics.filter.extracted_amount"), getMaxStackSize(hitResult.getDirection()), 16,
                List.of(Component.translatable("create.logistics.filter.up_to"), Component.translatable("create.logistics.filter.exactly")),
                new ValueSettingsFormatter(this::formatValue));
    }

    public Component formatValue(ValueSettings value) {
        return Component.literal((value.row() == 0 ? "<=" : "=") + value.value());
    }

    public boolean test(ItemStack stack) {
        // Plain item and component match here; Create's filter also reads list and attribute
        // filter items.
        return filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, stack);
    }
}
