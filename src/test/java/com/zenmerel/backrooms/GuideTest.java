package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuideTest {
    /**
     * Captures three signed integers written as ": x, y, z — "; text holding ": -12, 64, 300 — "
     * gives groups -12, 64 and 300.
     */
    private static final Pattern AT = Pattern.compile(": (-?\\d+), (-?\\d+), (-?\\d+) — ");
    @TempDir Path root;

    private static List<String> guide(Harness h, Player player) {
        int from = player.messages().size();
        h.command(player, "backrooms guide");
        // Keeps only the messages between the first and the last that the command sends, so the
        // command must send at least two.
        return player.messages().subList(from + 1, player.messages().size() - 1);
    }

    @Test void theGuideListsAWalkableVastEntranceInsideARoomAndEveryLandmarkFromTheField() throws Exception {
        Harness h = Harness.ready(root);
        assertEquals("Enter the Backrooms first to see nearby room directions.", h.command(h.join("Ann", true), "backrooms guide"));
        Player ann = h.entered("Ann", true, 200, 200);
        // The entry lands in region (0,0)'s vast room, on its floor.
        assertTrue(BiomeRooms.contains(2600, 2600));
        assertTrue(h.liminal().getBlockAt(2600, 63, 2604).getType().isSolid());
        // Flooded vast lines also start with "Vast ", so they are filtered out to reach the plain
        // vast entry.
        String vast = guide(h, ann).stream().filter(line -> line.startsWith("Vast ") && !line.startsWith("Vast flooded"))
            .findFirst().orElseThrow();
        Matcher at = AT.matcher(vast);
        assertTrue(at.find(), vast);
        int x = Integer.parseInt(at.group(1)), y = Integer.parseInt(at.group(2)), z = Integer.parseInt(at.group(3));
        assertTrue(BiomeRooms.contains(x, z) && Layout.walkable(x, y, z), vast);

        h.command(ann, "backrooms scene field");
        h.ticks(2);
        List<String> lines = guide(h, ann);
        List<String> expected = List.of("Starting grassland", "Stone passages", "Empty house", "Colonnade gallery",
            "Covered garden", "Monumental hall", "Hilly pillar hall", "Giant flat grassland", "Flooded stone chamber",
            "Vast flooded chamber", "Dark ravine bridge", "Broken village houses", "Central stairwell", "Stairs ",
            "Strip-mine entrance");
        // The count is checked first, so a missing or extra line fails with the whole list shown.
        assertEquals(expected.size(), lines.size(), lines.toString());
        // Each expected entry only has to appear inside the line at the same position, so "Stairs
        // " matches any line holding that word followed by a space.
        for (int i = 0; i < expected.size(); i++) assertTrue(lines.get(i).contains(expected.get(i)), lines.get(i));
    }
}
