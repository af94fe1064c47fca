// Stand-in for NeoForge's registration event: fired on the mod bus once per registry; records what was registered.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final String registryKey;
    public final List<String> registered = new ArrayList<>();

    public RegisterEvent(String registryKey) {
        this.registryKey = registryKey;
    }

    /**
     * A plain string here, where NeoForge returns a ResourceKey.
     */
    public String getRegistryKey() {
        return registryKey;
    }
}
