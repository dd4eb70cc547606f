package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in of the Paper API. */
public class PlayerEvent extends org.bukkit.event.Event {
    private final Player player;

    public PlayerEvent(Player player) { this.player = player; }
    public Player getPlayer() { return player; }
}
