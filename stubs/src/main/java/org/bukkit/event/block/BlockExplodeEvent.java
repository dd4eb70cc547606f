// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    public BlockExplodeEvent(Block block) { super(block); }
}
