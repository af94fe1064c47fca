// Stand-in for Minecraft's recipe holder: a recipe and its id.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T>(String id, T value) {
}
