/*
 * Walks Layout's blocks to check three things: the authored stair shaft at (232, 200) leads from
 * the passage entrance down to the mine floor, mine tunnels cross ravines on plank decks held up
 * by logs, and stone fills the ground under the field.
 */
package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class DeepMinesTest {

    @Test
    void stairsLeadDownToTheMines() {
        // Breadth-first search from the stairs scene, bounded to a box around the shaft at (232, 200).
        ArrayDeque<List<Integer>> queue = new ArrayDeque<>(List.of(List.of(233, 64, 203)));
        // The start cell is marked seen at once so it is never queued twice.
        Set<List<Integer>> seen = new HashSet<>(queue);
        while (!queue.isEmpty()) {
            List<Integer> c = queue.poll();
            // Each move goes one cell sideways and then one up, level or one down, which is how a
            // player climbs or descends a stair.
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}})
                for (int dy = -1; dy <= 1; dy++) {
                    int x = c.get(0) + d[0], y = c.get(1) + dy, z = c.get(2) + d[1];
                    List<Integer> n = List.of(x, y, z);
                    // The box takes in the shaft's 5x5 footprint (230..234, 198..202) plus some
                    // tunnel on each side. The y bounds run from the tunnel floor at −50 to the
                    // entrance level.
                    if (x >= 224 && x <= 240 && z >= 194 && z <= 206 && y >= -50 && y <= 64
                            && Layout.walkable(x, y, z) && seen.add(n)) queue.add(n);
                }
        }
        // The target lies in the east-west tunnel at z 200 (200 mod 16 is 8), just west of the
        // shaft wall at x 230.
        assertTrue(seen.contains(List.of(229, -50, 200)));
    }

    @Test
    void tunnelsCrossRavinesOnDecks() {
        // At x 105 the north-south cuts never apply (105 mod 64 is 41), so the scan stops at the
        // first z that is both inside a ravine and on an east-west strip.
        int x = 105, z = 0;
        while (!Ravines.contains(x, z) || !DeepMines.tunnel(x, z)) z++;
        // The deck sits one below the tunnel floor at −50, with its log one lower again.
        assertEquals(Layout.Block.OAK_PLANKS, Layout.at(x, -51, z));
        assertEquals(Layout.Block.OAK_LOG, Layout.at(x, -52, z));
    }

    @Test
    void stoneUnderTheField() {
        assertEquals(Layout.Block.STONE, Layout.at(40, 0, 150));
    }
}
