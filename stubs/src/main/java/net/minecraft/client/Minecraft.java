// Stand-in for Minecraft's client: only the type a config screen factory is handed.
package net.minecraft.client;

public class Minecraft {
}
