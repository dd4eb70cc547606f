package com.zenmerel.backrooms;

import com.zenmerel.backrooms.Layout.Block;

/**
 * Strip mines at feet −50 under the whole world, one stair shaft per 1024-block region down
 * from Y 64, and plain stone for every other cell from −63 to 62.
 */
public final class DeepMines {

    public record Shaft(int x, int z) {}

    /**
     * Ring position of each cell around the shaft's centre, indexed dz * 3 + dx + 4. Position 0
     * (south-east) is the top step; the stair goes north first and winds anticlockwise.
     */
    private static final String RING = "432501670";
    // Each step faces the step one higher, which sits towards its previous ring position.
    private static final Block[] FACING = { Block.STAIRS_WEST, Block.STAIRS_SOUTH,
            Block.STAIRS_SOUTH, Block.STAIRS_EAST, Block.STAIRS_EAST, Block.STAIRS_NORTH,
            Block.STAIRS_NORTH, Block.STAIRS_WEST };

    private DeepMines() {}

    /**
     * Reads no Layout field, since Stronghold reaches this through GrandStairs while Layout is
     * initialising, and calls no GrandStairs, since GrandStairs.originX calls this; the
     * stairwell is kept clear by arithmetic instead.
     */
    public static Shaft regionalShaft(int rx, int rz) {
        // The authored shaft, entered from the passage at (233, 64, 203).
        if (rx == 0 && rz == 0) return new Shaft(232, 200);
        for (long i = 0; ; i++) {
            long h = Endless.mix(rx * 341_873_128_712L + rz * 132_897_987_541L + i * 0x9E37_79B9L);
            // Slots 1..6 of each 128-block unit, centred on 8 mod 16: the footprint and its
            // entrance (6..11 mod 16) stay inside a room, off the corridor lines, doorways and
            // gateways (0..2 or 15 mod 16) and off the entry at 2048; a ravine (99..116 mod 384)
            // holds such a footprint wholly or not at all.
            int sx = (int) Math.floorMod(h, 48L), sz = (int) Math.floorMod(h >>> 16, 48L);
            int x = rx * 1024 + sx / 6 * 128 + sx % 6 * 16 + 24;
            int z = rz * 1024 + sz / 6 * 128 + sz % 6 * 16 + 24;
            int lz = Math.floorMod(z, Endless.REGION), style = Endless.style(x, z, 64);
            // Skips ravines, the stairwells' band (z 208..264 of each 512), the fixed area and
            // flooded rooms, and hill rooms that would bury the entrance.
            if (!Ravines.contains(x, z) && (lz < 205 || lz > 266)
                    && !(x >= 0 && x < 2400 && z >= 0 && z < 512)
                    && style != 1 && style != 2) return new Shaft(x, z);
        }
    }

    private static Shaft shaft(int x, int z) {
        return regionalShaft(Math.floorDiv(x, 1024), Math.floorDiv(z, 1024));
    }

    /** The 5x5 footprint: stone walls, a ring of stairs and a centre pillar. */
    public static boolean inShaft(int x, int z) {
        Shaft s = shaft(x, z);
        return Math.abs(x - s.x) <= 2 && Math.abs(z - s.z) <= 2;
    }

    /** East-west strips every 16 of z, through every shaft, joined by north-south cuts every 64 of x. */
    public static boolean tunnel(int x, int z) {
        return Math.floorMod(z, 16) == 8 || Math.floorMod(x, 64) == 8;
    }

    public static Block at(int x, int y, int z) {
        if (y < -63) return null;
        Shaft s = shaft(x, z);
        int dx = x - s.x, dz = z - s.z;
        int ring = Math.max(Math.abs(dx), Math.abs(dz));
        if (ring <= 2) {
            if (y > 68) return null;
            if (ring == 1) {
                // 115 steps, feet 64 down to −50, one per ring cell; each column holds every
                // eighth step, so seven cells of headroom above each.
                int p = RING.charAt(dz * 3 + dx + 4) - '0', k = 63 - p - y;
                if (y >= -51 && k >= 0 && k % 8 == 0) return FACING[p];
                return y <= -51 || y == 68 ? Block.STONE : Block.AIR;
            }
            // The entrance to the south and the tunnels pass through the walls.
            boolean open = ring == 2 && (dx == 1 && dz == 2 && y >= 64 && y <= 67
                    || y >= -50 && y <= -49 && tunnel(x, z));
            return open ? Block.AIR : Block.STONE;
        }
        if (y > 62) return null;
        if (y >= -50 && y <= -49 && tunnel(x, z))
            return y == -50 && Math.floorMod(x + z, 24) == 0 ? Block.TORCH : Block.AIR;
        return Block.STONE;
    }
}
