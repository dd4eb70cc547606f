// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class BlockPistonExtendEvent extends BlockEvent implements Cancellable {
    private final List<Block> moved;

    public BlockPistonExtendEvent(Block piston, List<Block> moved) { super(piston); this.moved = moved; }
    public List<Block> getBlocks() { return moved; }
}
