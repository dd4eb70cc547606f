// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) { super(player); }
}
