// Stand-in for Minecraft's compound NBT tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public void putInt(String key, int value) { values.put(key, value); }
    /**
     * A stored string makes this throw ClassCastException here, while Minecraft returns 0.
     */
    public int getInt(String key) { return (Integer) values.getOrDefault(key, 0); }
    public void putString(String key, String value) { values.put(key, value); }
    public String getString(String key) { return (String) values.getOrDefault(key, ""); }
}
