// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final Player player;

    public BlockPlaceEvent(Block block, Player player) { super(block); this.player = player; }
    public Player getPlayer() { return player; }
}
