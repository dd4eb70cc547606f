// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerEvent extends org.bukkit.event.Event {
    private final Player player;

    public PlayerEvent(Player player) { this.player = player; }
    public Player getPlayer() { return player; }
}
