// Stand-in for Minecraft's furnace: input, fuel and result slots; smelting results and burn times stand in for the game's recipe data.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractFurnaceBlockEntity extends BlockEntity {
    public static final Map<Item, ItemStack> SMELTING = new HashMap<>();
    public static final Map<Item, Integer> BURN_TIMES = new HashMap<>();
    public final SimpleContainer items = new SimpleContainer(3);
    public int litTime;
    public int cookingProgress;
    public int cookingTotalTime = 200;

    public AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        ItemStack input = furnace.items.getItem(0);
        ItemStack fuel = furnace.items.getItem(1);
        ItemStack result = input.isEmpty() ? null : SMELTING.get(input.getItem());
        if (furnace.litTime > 0) furnace.litTime--;
        if (furnace.litTime == 0 && result != null && !fuel.isEmpty() && BURN_TIMES.containsKey(fuel.getItem())) {
            furnace.litTime = BURN_TIMES.get(fuel.getItem());
            fuel.shrink(1);
        }
        // Progress only rises here, while Minecraft winds it back when the furnace is unlit.
        if (furnace.litTime > 0 && result != null && ++furnace.cookingProgress >= furnace.cookingTotalTime) {
            furnace.cookingProgress = 0;
            burn(result, furnace.items);
        }
    }

    /**
     * Grows the output whatever item it holds and past its limit, where Minecraft first checks
     * that the result fits.
     */
    private static boolean burn(ItemStack result, SimpleContainer items) {
        ItemStack output = items.getItem(2);
        if (output.isEmpty()) items.setItem(2, result.copy());
        else output.grow(result.getCount());
        items.getItem(0).shrink(1);
        return true;
    }
}
