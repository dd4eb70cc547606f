// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerChangedWorldEvent extends PlayerEvent {
    private final World from;

    public PlayerChangedWorldEvent(Player player, World from) { super(player); this.from = from; }
    public World getFrom() { return from; }
}
