// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerTeleportEvent extends PlayerMoveEvent {
    public enum TeleportCause { PLUGIN, COMMAND, UNKNOWN }

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) { super(player, from, to); this.cause = cause; }
    public TeleportCause getCause() { return cause; }
}
