/*
 * Checks the plug-in's listeners by firing Bukkit events for a player inside the liminal world and
 * one outside, then reading which events were cancelled or changed. The paired players show that
 * damage, hunger, spawns, blasts, respawn and death rules apply only inside. Further tests cover
 * four more things: special blocks guarded in every game mode and swept from inventories, and
 * session records restored on quit, join, disable and enable. Outside teleports saving or dropping
 * a record are checked too, as is a ravine deck's torch that reappears on chunk load without
 * changing anything else.
 */
package com.zenmerel.backrooms;

import static com.zenmerel.backrooms.EntryTest.assertAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.IntStream;

import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventsTest {
    @TempDir Path root;

    @Test void fallingOutOrVoidDamageInsideExitsToTheSkyUnlessTheTeleportIsRefused() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.entered("Ann", false, 10, -4), bob = h.entered("Bob", false, 30, -4);
        // Ann drops below the liminal world's floor, while Bob takes void damage where he stands.
        // Each is a separate route out.
        ann.move(new Location(h.liminal(), 130.5, -65, -51.5));
        bob.damage(DamageCause.VOID, 4);
        h.ticks(1);
        // Both exits land at Y 500 in the overworld, Ann over the block column she fell from.
        assertAt(ann, h.overworld(), 130, 500, -52);
        assertAt(bob, h.overworld(), 390, 500, -52);
        for (Player p : List.of(ann, bob)) {
            // After an exit, health is 2 and food is 2, and the session record is deleted.
            assertEquals(List.of(2.0, 2), List.of(p.getHealth(), p.getFoodLevel()));
            assertFalse(Files.exists(h.record(p)));
        }
        Player carol = h.entered("Carol", false, 50, -4);
        // The listener refuses every teleport, so Carol's void exit cannot complete.
        h.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler public void refuse(PlayerTeleportEvent event) { event.setCancelled(true); }
        }, h.plugin);
        carol.damage(DamageCause.VOID, 4);
        h.ticks(1);
        // Carol stays inside and her record survives, which shows the record is dropped only after
        // the move succeeds.
        assertEquals(h.liminal(), carol.getWorld());
        assertTrue(Files.exists(h.record(carol)));
    }

    @Test void insideDamageHungerSpawnsAndBlastsAreCancelledRespawnIsTheExpanseAndDeathKeepsAll() throws Exception {
        Harness h = Harness.ready(root);
        PluginManager events = h.server.getPluginManager();
        Player ann = h.entered("Ann", false, 10, -4), bob = h.join("Bob", false);
        ann.damage(DamageCause.FALL, 3);
        bob.damage(DamageCause.ENTITY_ATTACK, 3);
        // Ann's fall damage is cancelled, so she keeps her arrival health of 6. Bob, outside,
        // loses 3 of his 20.
        assertEquals(List.of(6.0, 17.0), List.of(ann.getHealth(), bob.getHealth()));
        assertTrue(events.callEvent(new FoodLevelChangeEvent(ann, 1)).isCancelled());
        assertFalse(events.callEvent(new FoodLevelChangeEvent(bob, 1)).isCancelled());
        // Each factory builds one kind of event at a location: a creature spawn, an entity
        // explosion, or a block explosion.
        for (Function<Location, Event> blast : List.<Function<Location, Event>>of(CreatureSpawnEvent::new,
                EntityExplodeEvent::new, at -> new BlockExplodeEvent(at.getBlock()))) {
            assertTrue(events.callEvent(blast.apply(ann.getLocation())).isCancelled());
            assertFalse(events.callEvent(blast.apply(bob.getLocation())).isCancelled());
        }
        Location spawn = h.overworld().getSpawnLocation();
        Location respawn = events.callEvent(new PlayerRespawnEvent(ann, spawn)).getRespawnLocation();
        // Dying inside respawns at the expanse centre in the liminal world. Outside, the respawn
        // location passes through unchanged.
        assertEquals(List.of(h.liminal(), 2048.5, 64.0, 2048.5), List.of(respawn.getWorld(), respawn.getX(), respawn.getY(), respawn.getZ()));
        assertEquals(spawn, events.callEvent(new PlayerRespawnEvent(bob, spawn)).getRespawnLocation());
        for (Player p : List.of(ann, bob)) {
            PlayerDeathEvent death = new PlayerDeathEvent(p, new ArrayList<>(List.of(new ItemStack(Material.STONE))));
            death.setDroppedExp(7);
            events.callEvent(death);
            boolean inside = p == ann;
            // Inside, death keeps inventory and level, empties the drops and zeroes the dropped
            // experience. Outside, the one stone drop and the 7 experience remain.
            assertEquals(List.of(inside, inside, !inside, inside ? 0 : 7),
                List.of(death.getKeepInventory(), death.getKeepLevel(), death.getDrops().size() == 1, death.getDroppedExp()));
        }
        // Only a roll of 0 out of 0..199 lets a hard fall start an entry.
        assertTrue(EntryRules.fallRoll(0));
        assertFalse(EntryRules.fallRoll(1));
    }

    @Test void specialBlocksCannotBeTouchedInAnyGameModeAndTheSweepTakesTheirItems() throws Exception {
        Harness h = Harness.ready(root);
        PluginManager events = h.server.getPluginManager();
        Player ann = h.join("Ann", true);
        ann.setGameMode(GameMode.CREATIVE);
        // A jigsaw block is the guarded special block, and plain stone is the control that must
        // pass every check.
        Block special = h.overworld().getBlockAt(0, 80, 0), plain = h.overworld().getBlockAt(1, 80, 0);
        special.setType(Material.JIGSAW, false);
        plain.setType(Material.STONE, false);
        for (Block block : List.of(special, plain)) {
            boolean cancel = block == special;
            assertEquals(cancel, events.callEvent(new BlockBreakEvent(block, ann)).isCancelled());
            assertEquals(cancel, events.callEvent(new BlockPlaceEvent(block, ann)).isCancelled());
            assertEquals(cancel, events.callEvent(new PlayerInteractEvent(ann, block)).isCancelled());
            // Taking the special block's item in creative mode and spawning it as a dropped item
            // are refused as well.
            assertEquals(cancel, events.callEvent(new InventoryCreativeEvent(new ItemStack(block.getType()))).isCancelled());
            assertEquals(cancel, events.callEvent(new ItemSpawnEvent(new Item(ann.getLocation(), new ItemStack(block.getType())))).isCancelled());
            // The piston itself is plain. A push or pull is cancelled whenever the special block
            // is among the blocks it would move.
            assertEquals(cancel, events.callEvent(new BlockPistonExtendEvent(plain, List.of(plain, block))).isCancelled());
            assertEquals(cancel, events.callEvent(new BlockPistonRetractEvent(plain, List.of(block))).isCancelled());
        }
        // An interaction with no block is let through.
        assertFalse(events.callEvent(new PlayerInteractEvent(ann, null)).isCancelled());
        ann.getInventory().setItem(0, new ItemStack(Material.STRUCTURE_BLOCK));
        // Slot 40 is the off-hand slot, so the sweep reaches it too.
        ann.getInventory().setItem(40, new ItemStack(Material.JIGSAW));
        ann.getInventory().setItem(1, new ItemStack(Material.STONE));
        h.ticks(20);
        // Twenty ticks later both special items are gone while the stone in slot 1 stays.
        assertNull(ann.getInventory().getItem(0));
        assertNull(ann.getInventory().getItem(40));
        assertEquals(Material.STONE, ann.getInventory().getItem(1).getType());
    }

    @Test void savedReturnsAreRestoredOnQuitWhileLoadingOnJoinOnDisableAndOnEnable() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.entering("Ann", false, 10, -4);
        h.ticks(10);
        // Quitting during the loading stage puts Ann back at her start spot in survival.
        h.server.quit(ann);
        assertAt(ann, h.overworld(), 10, 70, -4);
        assertEquals(GameMode.SURVIVAL, ann.getGameMode());
        Player bob = h.entered("Bob", false, 30, -4);
        h.server.quit(bob);
        // Quitting inside keeps the record, so the return can happen later.
        assertTrue(Files.exists(h.record(bob)));
        h.server.join("Bob");
        // On rejoin Bob is still in the liminal world. The return to his saved spot comes one tick
        // later.
        assertEquals(h.liminal(), bob.getWorld());
        h.ticks(1);
        assertAt(bob, h.overworld(), 30, 70, -4);
        Player carol = h.entered("Carol", false, 50, -4);
        // Disabling the plug-in returns every player who is inside.
        h.server.getPluginManager().disablePlugin(h.plugin);
        assertAt(carol, h.overworld(), 50, 70, -4);
        // A fresh record is saved and Carol is moved inside again, this time while the plug-in is
        // off.
        new Sessions(h.record(carol).getParent()).save(carol);
        carol.teleport(new Location(h.liminal(), 650.5, 64, -51.5));
        // Enabling the plug-in applies the pending record and deletes it.
        h.server.getPluginManager().enablePlugin(h.plugin);
        assertAt(carol, h.overworld(), 50, 70, -4);
        assertFalse(Files.exists(h.record(carol)));
    }

    @Test void outsideTeleportsSaveOrDropTheReturnAndAReturnToAGoneWorldIsKept() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.join("Ann", false);
        // A teleport from outside into the liminal world saves a return, and a teleport back out
        // drops it.
        ann.teleport(new Location(h.liminal(), 2048.5, 64, 2048.5));
        assertTrue(Files.exists(h.record(ann)));
        ann.teleport(new Location(h.overworld(), 0.5, 70, 0.5));
        assertFalse(Files.exists(h.record(ann)));
        ann.teleport(new Location(h.liminal(), 2048.5, 64, 2048.5));
        Path record = h.record(ann);
        // Swapping the saved world's UID for a random one makes the return world unavailable.
        Files.writeString(record, Files.readString(record).replace(h.overworld().getUID().toString(), UUID.randomUUID().toString()));
        assertTrue(h.command(ann, "backrooms leave").startsWith("Could not restore your return: Return world is unavailable."));
        // Leave then fails, the player stays inside, and the record is kept for a later try.
        assertEquals(h.liminal(), ann.getWorld());
        assertTrue(Files.exists(record));
    }

    @Test void aRavineDeckGetsItsBridgeTorchWhenItsChunkLoadsAndAgainChangesNothing() throws Exception {
        Harness h = Harness.ready(root);
        // The chunk holding (102, 64) is found by shifting each block coordinate right by 4.
        Chunk chunk = h.liminal().getChunkAt(102 >> 4, 64 >> 4);
        Block torch = h.liminal().getBlockAt(102, 64, 64);
        // The torch belongs on the deck, whose plank lies directly beneath it.
        assertEquals(Material.OAK_PLANKS, torch.getRelative(0, -1, 0).getType());
        torch.setType(Material.AIR, false);
        // Loading the chunk puts the removed torch back.
        h.server.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
        assertEquals(Material.TORCH, torch.getType());
        List<Material> before = blocks(chunk);
        // A second load compares the whole chunk before and after, and finds no block changed.
        h.server.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
        assertEquals(before, blocks(chunk));
    }

    private static List<Material> blocks(Chunk chunk) {
        // Each index is split into parts. The low four bits give x, the next four give z, and the
        // rest give a height counted from −64, which covers all 384 levels.
        return IntStream.range(0, 16 * 16 * 384).mapToObj(i -> chunk.getBlock(i & 15, (i >> 8) - 64, (i >> 4) & 15).getType()).toList();
    }
}
