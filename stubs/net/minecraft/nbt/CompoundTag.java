// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): an NBT map of named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public int typeId() { return 10; }

    private <T> T get(String key, Class<T> type, T absent) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : absent;
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public void m_128379_(String key, boolean v) { values.put(key, v); }
    public boolean m_128471_(String key) { return get(key, Boolean.class, false); }
    public void m_128405_(String key, int v) { values.put(key, v); }
    public int m_128451_(String key) { return get(key, Integer.class, 0); }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128359_(String key, String v) { values.put(key, v); }
    public String m_128461_(String key) { return get(key, String.class, ""); }
    public void m_128362_(String key, UUID v) { values.put(key, v); }
    /**
     * This keeps the UUID object and returns null for a missing key, whereas Minecraft stores an
     * int array and fails on a missing key.
     */
    public UUID m_128342_(String key) { return get(key, UUID.class, null); }
    public void m_128365_(String key, Tag v) { values.put(key, v); }
    public CompoundTag m_128469_(String key) { return get(key, CompoundTag.class, new CompoundTag()); }
    public Set<String> m_128431_() { return values.keySet(); }
    public void m_128473_(String key) { values.remove(key); }

    /** The list under key, or a new empty one when it is absent or holds another element type. */
    public ListTag m_128437_(String key, int elementType) {
        ListTag list = get(key, ListTag.class, null);
        return list != null && (list.isEmpty() || list.elementType() == elementType) ? list : new ListTag();
    }

    /**
     * Booleans print as true or false here, whereas Minecraft stores them as bytes and prints 1b
     * or 0b.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
