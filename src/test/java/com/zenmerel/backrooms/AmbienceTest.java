package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AmbienceTest {
    @TempDir Path root;

    @Test void stepsTrailAPlayerWhoWalksAndStopsButNotOneWhoKeepsWalkingOrIsHeldByTheGate() throws Exception {
        Harness h = Harness.ready(root);
        Player stops = h.entered("Ann", false, 10, -4), walks = h.entered("Bob", false, 30, -4);
        Player held = h.entered("Carol", true, 50, -4);
        // An obstructed scene veils the player without moving them.
        h.liminal().getBlockAt(229, -50, 200).setType(Material.STONE, false);
        List<Player> all = List.of(stops, walks, held);
        // Ann's second walk and stop falls within the cooldown of the first.
        for (int tick = 0; tick < 46; tick++) {
            for (Player p : all) if (tick < 3 || p == walks || p == stops && tick >= 23 && tick < 26) p.move(p.getLocation().add(0, 0, 1));
            if (tick == 3) h.command(held, "backrooms scene mines");
            h.ticks(1);
        }
        assertEquals("Scene entry is obstructed.", held.messages().getLast());
        List<Player.Heard> heard = steps(stops);
        assertTrue(heard.size() == 2 || heard.size() == 3, heard.toString());
        // Facing south (yaw 0), the steps come from the north.
        assertEquals(-51.0, heard.getFirst().at().getZ());
        assertEquals(List.of(), steps(walks));
        assertEquals(List.of(), steps(held));
    }

    /** The loading descent's hurt sounds are left out. */
    private static List<Player.Heard> steps(Player player) {
        return player.heard().stream().filter(heard -> heard.sound() == Sound.BLOCK_STONE_STEP).toList();
    }
}
