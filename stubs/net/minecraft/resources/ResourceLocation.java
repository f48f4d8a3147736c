// Stand-in for Minecraft 1.20.1 (stubs/, not part of the mod): a namespaced id, "ns:path".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Parses "ns:path"; an id without a namespace is in "minecraft". */
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
}
