// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawn;

    public PlayerRespawnEvent(Player player, Location respawn) { super(player); this.respawn = respawn; }
    public Location getRespawnLocation() { return respawn; }
    public void setRespawnLocation(Location respawn) { this.respawn = respawn; }
}
