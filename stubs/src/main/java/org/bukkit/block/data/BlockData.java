// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.block.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Material;

/** Stand-in of the Paper API: a block type with its state properties. */
public class BlockData implements Cloneable {
    private final Material material;
    private TreeMap<String, String> states = new TreeMap<>();

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
    public void setState(String key, String value) { states.put(key, value); }

    public String getAsString() {
        return "minecraft:" + material.name().toLowerCase() + (states.isEmpty() ? "" : states.entrySet().stream()
            .map(Map.Entry::toString).collect(Collectors.joining(",", "[", "]")));
    }

    @Override public BlockData clone() {
        try {
            BlockData copy = (BlockData) super.clone();
            copy.states = new TreeMap<>(states);
            return copy;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public String toString() { return getAsString(); }
}
