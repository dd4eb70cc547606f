// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.block;

import org.bukkit.NamespacedKey;

/** Stand-in of the Paper API: a biome known by its key. */
public final class Biome {
    private final NamespacedKey key;

    public Biome(NamespacedKey key) { this.key = key; }
    @Override public String toString() { return key.toString(); }
}
