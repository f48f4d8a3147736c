// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a level's saved data by name.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private record Entry(SavedData data, Function<CompoundTag, ? extends SavedData> load) {}

    private final Map<String, Entry> cache = new LinkedHashMap<>();

    /** The data under name: made with create the first time, and remembered with its load function. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> new Entry(create.get(), load)).data();
    }

    /** As a world reload does: saves each data and loads it back through its load function. */
    public void reload() {
        cache.replaceAll((name, e) -> new Entry(e.load().apply(e.data().m_7176_(new CompoundTag())), e.load()));
    }
}
