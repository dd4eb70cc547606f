package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) { super(player); }
}
