/*
 * Cancels every event that would break, place, click, take from the creative inventory, spawn as a
 * dropped item or move by piston a structure block or jigsaw.
 */
package com.zenmerel.backrooms;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

final class SpecialProtection implements Listener {
    static boolean special(Material m){return m==Material.STRUCTURE_BLOCK||m==Material.JIGSAW;}
    @EventHandler public void breakBlock(BlockBreakEvent e){if(special(e.getBlock().getType()))e.setCancelled(true);}
    @EventHandler public void place(BlockPlaceEvent e){if(special(e.getBlock().getType()))e.setCancelled(true);}
    /**
     * Clicks on air have no clicked block, hence the null check.
     */
    @EventHandler public void interact(PlayerInteractEvent e){if(e.getClickedBlock()!=null&&special(e.getClickedBlock().getType()))e.setCancelled(true);}
    @EventHandler public void creative(InventoryCreativeEvent e){if(special(e.getCursor().getType()))e.setCancelled(true);}
    @EventHandler public void item(ItemSpawnEvent e){if(special(e.getEntity().getItemStack().getType()))e.setCancelled(true);}
    /**
     * A single special block among the pushed blocks cancels the whole piston move; the retract
     * handler does the same for pulled blocks.
     */
    @EventHandler public void piston(BlockPistonExtendEvent e){if(e.getBlocks().stream().anyMatch(b->special(b.getType())))e.setCancelled(true);}
    @EventHandler public void piston(BlockPistonRetractEvent e){if(e.getBlocks().stream().anyMatch(b->special(b.getType())))e.setCancelled(true);}
}
