// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Biome;

/** Stand-in of the Paper API: a registry that the host fills at start-up. */
public final class Registry<T> {
    public static final Registry<Biome> BIOME = new Registry<>();
    private final Map<NamespacedKey, T> entries = new LinkedHashMap<>();

    public T get(NamespacedKey key) { return entries.get(key); }
    public void register(NamespacedKey key, T value) { entries.put(key, value); }
    public void clear() { entries.clear(); }
}
