// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Stand-in of the Paper API. */
public class BlockEvent extends org.bukkit.event.Event {
    private final Block block;

    public BlockEvent(Block block) { this.block = block; }
    public Block getBlock() { return block; }
}
