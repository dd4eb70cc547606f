// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API: a namespaced key such as minecraft:plains. */
public record NamespacedKey(String namespace, String key) {
    @Override public String toString() { return namespace + ":" + key; }
}
