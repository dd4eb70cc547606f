// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;

/** Stand-in of the Paper API. */
public class ChunkLoadEvent extends org.bukkit.event.Event {
    private final Chunk chunk;

    public ChunkLoadEvent(Chunk chunk) { this.chunk = chunk; }
    public Chunk getChunk() { return chunk; }
    public World getWorld() { return chunk.getWorld(); }
}
