/*
 * Runs entry and exit through commands on a harness built fresh in a temporary folder per test.
 * Ticks advance its scheduler so each timed stage can be checked in order. The stages covered are
 * the loading descent and arrival, refused entries, leaving to the saved spot or a fallback, admin
 * scenes and the hold that follows them, entries started by the void, and a secret tunnel's
 * cooldown.
 */
package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryTest {
    @TempDir Path root;

    /**
     * World and coordinates are compared as one list, so a failure shows all four values together.
     */
    static void assertAt(Player player, World world, double x, double y, double z) {
        Location at = player.getLocation();
        assertEquals(List.of(world, x, y, z), List.of(at.getWorld(), at.getX(), at.getY(), at.getZ()));
    }

    @Test void enterSinksUnderTheLoadingDescentThenStandsInTheEntryBox() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.entering("Ann", false, 10, -4);
        // After 79 ticks the player is still in the overworld, in spectator mode, below Y 70 and
        // shown darkness. Thirty more ticks bring the arrival.
        h.ticks(79);
        assertEquals(GameMode.SPECTATOR, ann.getGameMode());
        assertEquals(h.overworld(), ann.getWorld());
        assertTrue(ann.getLocation().getY() < 70);
        assertTrue(ann.shownEffects().containsKey(PotionEffectType.DARKNESS));
        h.ticks(30);
        assertAt(ann, h.liminal(), 130, 64, -52);
        // Stone two blocks east at head height and four blocks above the feet marks the entry box
        // around the arrival spot.
        assertEquals(Material.STONE, h.liminal().getBlockAt(132, 65, -52).getType());
        assertEquals(Material.STONE, h.liminal().getBlockAt(130, 68, -52).getType());
        assertEquals(GameMode.SURVIVAL, ann.getGameMode());
        // Arrival leaves the player with 6 health and food level 2, and writes their session
        // record.
        assertEquals(List.of(6.0, 2), List.of(ann.getHealth(), ann.getFoodLevel()));
        assertTrue(Files.exists(h.record(ann)));
        assertEquals("Use /backrooms leave before entering again.", h.command(ann, "backrooms enter"));
        Player far = h.join("Far", false);
        far.teleport(new Location(h.overworld(), 2_300_000, 70, 0));
        // An entry refused this way writes no record.
        assertEquals("Your scaled coordinates would exceed Minecraft's world limit.", h.command(far, "backrooms enter"));
        assertFalse(Files.exists(h.record(far)));
    }

    @Test void leaveReturnsToTheSavedSpotOrCancelsAnEntryBeingPrepared() throws Exception {
        Harness h = Harness.ready(root);
        assertEquals("You have no saved Backrooms session.", h.command(h.join("Bob", false), "backrooms leave"));
        Player ann = h.entered("Ann", false, 10, -4);
        h.command(ann, "backrooms leave");
        assertAt(ann, h.overworld(), 10, 70, -4);
        assertFalse(Files.exists(h.record(ann)));
        h.command(ann, "backrooms enter");
        h.ticks(10);
        // Leaving while the entry is still being prepared cancels it. The 100 later ticks show it
        // never completes: the player stays at the start spot in survival with no record.
        assertEquals("Entry preparation cancelled.", h.command(ann, "backrooms leave"));
        h.ticks(100);
        assertAt(ann, h.overworld(), 10, 70, -4);
        assertEquals(GameMode.SURVIVAL, ann.getGameMode());
        assertFalse(Files.exists(h.record(ann)));
        // A return spot that has since been built over falls back to the world spawn.
        Player bob = h.entered("Bob", false, 30, -4);
        // Stone at Y 71 fills the head space above the saved feet at Y 70, so the return falls
        // back to the spawn at (0.5, 70, 0.5).
        h.overworld().getBlockAt(30, 71, -4).setType(Material.STONE, false);
        h.command(bob, "backrooms leave");
        assertAt(bob, h.overworld(), 0.5, 70, 0.5);
        // A spot on a block lower than a full one, such as a slab, is safe to return to.
        h.overworld().getBlockAt(50, 70, -4).setType(Material.OAK_PLANKS, false);
        Player carol = h.join("Carol", false);
        carol.teleport(new Location(h.overworld(), 50, 70.5, -4));
        h.command(carol, "backrooms enter");
        h.ticks(110);
        h.command(carol, "backrooms leave");
        // The fractional Y is kept exactly as saved.
        assertAt(carol, h.overworld(), 50, 70.5, -4);
    }

    @Test void adminScenesReachTheirViewpointsFromInsideOnly() throws Exception {
        Harness h = Harness.ready(root);
        assertEquals("Use /backrooms enter first.", h.command(h.join("Ann", true), "backrooms scene mines"));
        Player ann = h.entered("Ann", true, 10, -4);
        // An unknown scene name answers with the list of scene names.
        assertTrue(h.command(ann, "backrooms scene nowhere").startsWith("Scenes: field, expanse, passage, "));
        for (String scene : List.of("mines", "stairs", "expanse")) {
            h.command(ann, "backrooms scene " + scene);
            h.ticks(2);
            // Each scene puts the player at the centre of its viewpoint block, at the viewpoint's
            // own Y.
            Layout.Viewpoint view = Layout.VIEWS.stream().filter(v -> v.id().equals(scene)).findFirst().orElseThrow();
            assertAt(ann, h.liminal(), view.x() + 0.5, view.y(), view.z() + 0.5);
        }
        // The veil after a scene holds the player in place until it lapses, however often they move.
        ann.move(ann.getLocation().add(1, 0, 0));
        ann.move(ann.getLocation().add(1, 0, 0));
        // The player is still at the expanse viewpoint, where the last scene put them, despite two
        // moves.
        assertAt(ann, h.liminal(), 2048.5, 64, 2048.5);
        // Twenty-five ticks outlasts the 20 ticks a ChunkGate veil lasts after its last renewal,
        // so the next move goes through.
        h.ticks(25);
        ann.move(ann.getLocation().add(1, 0, 0));
        assertAt(ann, h.liminal(), 2049.5, 64, 2048.5);
    }

    @Test void fallingBelowTheOverworldOrVoidDamageThereStartsAnEntry() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.join("Ann", false), bob = h.join("Bob", false);
        // Y −66 lies below the overworld's floor. The two players enter by different routes: Ann
        // by falling there, Bob by taking void damage.
        ann.move(new Location(h.overworld(), 0.5, -66, 0.5));
        bob.damage(DamageCause.VOID, 4);
        assertEquals(List.of(GameMode.SPECTATOR, GameMode.SPECTATOR), List.of(ann.getGameMode(), bob.getGameMode()));
        // Bob's health stays at 20, so the void damage is not applied once the entry starts.
        assertEquals(20.0, bob.getHealth());
        // The same 110 ticks as a normal entry bring both players in.
        h.ticks(110);
        assertEquals(List.of(h.liminal(), h.liminal()), List.of(ann.getWorld(), bob.getWorld()));
    }

    @Test void aSecretTunnelCarriesThePlayerToThePairedRegionOnceInEightSeconds() throws Exception {
        Harness h = Harness.ready(root);
        Player ann = h.entered("Ann", false, 10, -4);
        ann.teleport(new Location(h.liminal(), 7.5, 32, 257.5));
        // Stepping across x 8 on level 32 carries Ann to x 520.5, 512 blocks east.
        ann.move(new Location(h.liminal(), 8.5, 32, 257.5));
        h.ticks(2);
        assertAt(ann, h.liminal(), 520.5, 32, 257.5);
        ann.move(new Location(h.liminal(), 519.5, 32, 257.5));
        // Crossing again within two ticks leaves her where she is, because the tunnel works once
        // in eight seconds (160 ticks).
        ann.move(new Location(h.liminal(), 520.5, 32, 257.5));
        h.ticks(2);
        assertAt(ann, h.liminal(), 520.5, 32, 257.5);
    }
}
