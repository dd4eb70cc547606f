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
        for (int tick = 0; tick < 23; tick++) {
            for (Player p : all) if (tick < 3 || p == walks) p.move(p.getLocation().add(0, 0, 1));
            if (tick == 3) h.command(held, "backrooms scene mines");
            h.ticks(1);
        }
        assertEquals("Scene entry is obstructed.", held.messages().getLast());
        List<Player.Heard> heard = steps(stops);
        assertTrue(heard.size() == 2 || heard.size() == 3, heard.toString());
        // Facing south (yaw 0), the steps come from the north.
        assertTrue(heard.getFirst().at().getZ() < stops.getLocation().getZ() - 1);
        assertEquals(List.of(), steps(walks));
        assertEquals(List.of(), steps(held));
    }

    /** The loading descent's hurt sounds are left out. */
    private static List<Player.Heard> steps(Player player) {
        return player.heard().stream().filter(heard -> heard.sound() == Sound.BLOCK_STONE_STEP).toList();
    }
}
