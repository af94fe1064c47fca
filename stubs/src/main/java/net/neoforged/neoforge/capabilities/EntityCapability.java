// Stand-in for NeoForge's entity capability key.
package net.neoforged.neoforge.capabilities;

public class EntityCapability<T, C> {
}
