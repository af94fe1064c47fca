/*
 * Replaces the crushing wheel controller's recipe step when the input carries an aggregate count.
 * Instead of processing one item, it rolls the found recipe once per aggregated item. It merges
 * equal outputs into single stacks that hold their total in the aggregate component, then writes
 * them back into the processing inventory from slot 1. Plain input, a missing recipe or a missing
 * level leave the original method to run. The shared state is the shadowed inventory, where slot 0
 * is read as the input and later slots receive results.
 */
package com.example.createaggregatetransport.mixin;

import com.example.createaggregatetransport.AggregateComponent;
import com.example.createaggregatetransport.AggregateTransportHelper;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingInventory;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CrushingWheelControllerBlockEntity.class, remap = false)
public abstract class CrushingWheelControllerBlockEntityMixin {

    @Shadow
    public ProcessingInventory inventory;

    /**
     * Resolved by the target class against the current inventory; an empty result sends control
     * back to the original applyRecipe.
     */
    @Shadow
    protected abstract Optional<RecipeHolder<StandardProcessingRecipe<RecipeWrapper>>> findRecipe();

    @Inject(method = "applyRecipe", at = @At("HEAD"), cancellable = true, remap = false)
    private void aggregateTransport$applyRecipe(CallbackInfo ci) {
        BlockEntity be = (BlockEntity) (Object) this;
        Level level = be.getLevel();

        ItemStack input = inventory.getStackInSlot(0);
        if (input != null && input.has(AggregateComponent.AGGREGATE_COUNT.get())) {
            int totalCount = input.get(AggregateComponent.AGGREGATE_COUNT.get());
            
            Optional<RecipeHolder<StandardProcessingRecipe<RecipeWrapper>>> recipe = findRecipe();
            if (recipe.isPresent() && level != null) {
                StandardProcessingRecipe<RecipeWrapper> recipeValue = recipe.get().value();
                
                List<ItemStack> list = new ArrayList<>();
                // One roll per aggregated item draws each chance output on its own. For totalCount
                // 3 and a recipe yielding 2 dust per roll, the first roll makes an entry with
                // aggregate 2, and the next two raise it to 4 and then 6.
                for (int roll = 0; roll < totalCount; roll++) {
                    List<ItemStack> rolledResults = recipeValue.rollResults(level.getRandom());
                    for (ItemStack s : rolledResults) {
                        boolean added = false;
                        for (ItemStack existing : list) {
                            if (AggregateTransportHelper.areItemsEqual(existing, s)) {
                                // A plain entry has no aggregate yet, so its stack count is the
                                // starting total; after a merge the entry is one item carrying the
                                // sum.
                                int current = existing.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), existing.getCount());
                                existing.set(AggregateComponent.AGGREGATE_COUNT.get(), current + s.getCount());
                                existing.setCount(1);
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            ItemStack newStack = s.copy();
                            // A result stays plain only when the input was one item and the result
                            // is a single item; otherwise its count moves into the component and
                            // the stack holds one item.
                            if (newStack.getCount() > 1 || totalCount > 1) {
                                newStack.set(AggregateComponent.AGGREGATE_COUNT.get(), s.getCount());
                                newStack.setCount(1);
                            }
                            list.add(newStack);
                        }
                    }
                }

                // The input's crafting remainder is added once per aggregated item: a remainder of
                // 1 with totalCount 5 adds 5 to a matching entry or creates one with aggregate 5.
                if (input.hasCraftingRemainingItem()) {
                    ItemStack rem = input.getCraftingRemainingItem();
                    boolean added = false;
                    for (ItemStack existing : list) {
                        // Matched by item and components directly, unlike the helper used for
                        // rolled results.
                        if (ItemStack.isSameItemSameComponents(existing, rem)) {
                            int current = existing.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), existing.getCount());
                            existing.set(AggregateComponent.AGGREGATE_COUNT.get(), current + (rem.getCount() * totalCount));
                            existing.setCount(1);
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        ItemStack newStack = rem.copy();
                        newStack.set(AggregateComponent.AGGREGATE_COUNT.get(), rem.getCount() * totalCount);
                        newStack.setCount(1);
                        list.add(newStack);
                    }
                }

                // Now spew the compressed list back into the inventory
                inventory.clear();
                // Clearing also removes the consumed input from slot 0, so results start at slot 1
                // and are placed in list order until the slots run out.
                int slotIndex = 1;
                for (ItemStack resultStack : list) {
                    if (slotIndex < inventory.getSlots()) {
                        if (resultStack.has(AggregateComponent.AGGREGATE_COUNT.get())) {
                            int agg = resultStack.get(AggregateComponent.AGGREGATE_COUNT.get());
                            // An aggregate of exactly 1 is removed so a lone item leaves as a
                            // plain stack.
                            if (agg == 1) {
                                resultStack.remove(AggregateComponent.AGGREGATE_COUNT.get());
                            }
                        }
                        inventory.setStackInSlot(slotIndex++, resultStack);
                    } else {
                        break;
                    }
                }

                // Skips the original applyRecipe, which would otherwise process the input again as
                // one item.
                ci.cancel();
            }
        }
    }
}
