// Stand-in for Forge 47 (stubs/, not part of the mod): a registry of ids and values.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new HashMap<>();

    /** The host's own registration of a value under its id. */
    public <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        byId.put(key, value);
        byValue.put(value, key);
        return value;
    }

    public ResourceLocation getKey(V value) { return byValue.get(value); }
    public V getValue(ResourceLocation id) { return byId.get(id); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
}
