package com.example.createaggregatetransport;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import standin.Host;

/** Shared by the tests: the mod started as the loader starts it, and packed stacks. */
final class Fixtures {
    /**
     * Each call uses a fresh temporary game directory, so no config written by another test is
     * read.
     */
    static Path start() throws Exception {
        Path gameDir = Files.createTempDirectory("game");
        Host.start(gameDir);
        return gameDir;
    }

    static ItemStack packed(Item item, int count) {
        ItemStack stack = new ItemStack(item);
        stack.set(AggregateComponent.AGGREGATE_COUNT.get(), count);
        return stack;
    }

    /**
     * Null when the stack is not packed.
     */
    static Integer aggregate(ItemStack stack) {
        return stack.get(AggregateComponent.AGGREGATE_COUNT.get());
    }

    /** How many items a stack stands for: its aggregate when packed, else its count. */
    static int countOf(ItemStack stack) {
        // A packed stack's own count is ignored here: packed(x, 75).copyWithCount(2) still reports
        // 75.
        return stack.getOrDefault(AggregateComponent.AGGREGATE_COUNT.get(), stack.getCount());
    }

    static String text(Component component) {
        // Drops each section sign and the one character after it, so text compares without
        // formatting.
        return component.getString().replaceAll("§.", "");
    }

    /** How many of the item the container holds, packed stacks counted by their aggregate. */
    static int total(Container container, Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) total += countOf(stack);
        }
        return total;
    }
}
