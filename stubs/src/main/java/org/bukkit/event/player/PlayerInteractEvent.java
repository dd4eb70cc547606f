// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Block clicked;

    public PlayerInteractEvent(Player player, Block clicked) { super(player); this.clicked = clicked; }
    public Block getClickedBlock() { return clicked; }
}
