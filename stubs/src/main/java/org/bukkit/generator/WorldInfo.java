// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.generator;

import java.util.UUID;

/** Stand-in of the Paper API: what a generator may read of its world. */
public interface WorldInfo {
    String getName();
    UUID getUID();
    long getSeed();
    int getMinHeight();
    int getMaxHeight();
}
