// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in of the Paper API. */
public class PlayerDeathEvent extends org.bukkit.event.Event {
    private final Player player;
    private final List<ItemStack> drops;
    private boolean keepInventory, keepLevel;
    private int droppedExp;

    public PlayerDeathEvent(Player player, List<ItemStack> drops) { this.player = player; this.drops = drops; }
    public Player getEntity() { return player; }
    public List<ItemStack> getDrops() { return drops; }
    public boolean getKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keep) { keepInventory = keep; }
    public boolean getKeepLevel() { return keepLevel; }
    public void setKeepLevel(boolean keep) { keepLevel = keep; }
    public int getDroppedExp() { return droppedExp; }
    public void setDroppedExp(int exp) { droppedExp = exp; }
}
