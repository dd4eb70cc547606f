/*
 * Describes ravines that repeat every 384 blocks along x, each 18 blocks wide including its two
 * side walls and open for 3072 of every 4096 blocks along z. at returns null outside a ravine.
 * Inside a ravine it yields walls, oak decks with log supports and torches. deck chooses the deck
 * heights from the mine, stronghold and surface route layouts.
 */
package com.zenmerel.backrooms;

/** Periodic walled ravines crossed by oak decks. */
public final class Ravines {
    public static final int PERIOD_X = 384;
    public static final int PERIOD_Z = 4096;
    public static final int LENGTH = 3072;
    public static final int WIDTH = 16;
    private Ravines() {}

    /**
     * The left wall sits 99 blocks into x's 384-block period; x=500 gives 483, and x=-1 gives
     * -285.
     */
    public static int left(int x) { return Math.floorDiv(x, PERIOD_X) * PERIOD_X + 99; }
    public static boolean contains(int x, int z) {
        int left = left(x);
        // The ravine spans left to left+17 in x; the 1024 shift places z from -1024 to 2047,
        // modulo 4096, inside.
        return x >= left && x <= left + WIDTH + 1
                && Math.floorMod(z + 1024, PERIOD_Z) < LENGTH;
    }
    /**
     * Returns the surface deck height of a column, or Integer.MIN_VALUE when it has none. Passages
     * and the doorway rows of flooded rooms use 63. Room ground counts only in the z bands 157 to
     * 159, 241 to 243 and 273 to 275, and never on a room wall.
     */
    static int surfaceFloor(int x, int z) {
        if (Layout.isPassage(x, z)) return 63;
        // Flooded rooms cover the endless routes beneath them and keep only their own deck line.
        if (Endless.route(x, z, 64) && Flooded.at(x, Flooded.FLOOR, z) == null)
            return BiomeRooms.contains(x, z) ? 63 : Endless.floor(x, z, 64);
        if (z >= 157 && z <= 159) for (Layout.Room room : Flooded.ROOMS)
            if (room.contains(x, z)) return 63;
        Layout.Room r = Layout.roomAt(x, z);
        return r == null || r.wall(x, z) || z < 157 || z > 159 && z < 241
                || z > 243 && z < 273 || z > 275 ? Integer.MIN_VALUE : Layout.ground(x, z);
    }
    /**
     * Decks sit at y=-51 over mine tunnels, at 15, 31 and 47 under stronghold routes, and at
     * surface height between 63 and 80.
     */
    public static boolean deck(int x, int y, int z) {
        if (y == -51) return DeepMines.tunnel(x, z);
        if ((y == 15 || y == 31 || y == 47) && Stronghold.route(x, z, y + 1)) return true;
        return y >= 63 && y <= 80 && y == surfaceFloor(x, z);
    }
    public static boolean bridgeTorch(int x, int y, int z) {
        // Torch rows shift by 16 blocks of z per ravine and per 16-block height band, cycling
        // through 0, 16 and 32; x=500 and y=64 give (1+4) mod 3 = 2, so phase 32.
        int phase = Math.floorMod(Math.floorDiv(x, PERIOD_X) + Math.floorDiv(y, 16), 3) * 16;
        return contains(x, z) && x == left(x) + 3 && Math.floorMod(z, 48) == phase
                && deck(x, y - 1, z);
    }
    public static Layout.Block at(int x, int y, int z) {
        if (!contains(x, z)) return null;
        if (y == Layout.MIN_Y) return Layout.Block.AIR;
        int l = left(x), r = l + WIDTH + 1;
        // Deck checks come first: planks on the deck, a log directly below it.
        if (deck(x, y, z)) return Layout.Block.OAK_PLANKS;
        if (deck(x, y + 1, z)) return Layout.Block.OAK_LOG;
        boolean endWall = x == l || x == r || Math.floorMod(z + 1024, PERIOD_Z) == 0
                || Math.floorMod(z + 1024, PERIOD_Z) == LENGTH - 1;
        if (endWall) {
            // Where a wall meets flooded water at the surface, glass holds the water back, with an
            // east door at z=158.
            if (y >= 64 && y <= 67
                    && z >= 157 && z <= 159
                    && Layout.baseAt(x, 64, z) == Layout.Block.WATER) {
                if (z == 158 && y == 64) return Layout.Block.DOOR_EAST_LOWER;
                if (z == 158 && y == 65) return Layout.Block.DOOR_EAST_UPPER;
                return Layout.Block.GLASS;
            }
            // The three blocks above any deck stay clear as headroom.
            if (deck(x, y - 1, z) || deck(x, y - 2, z) || deck(x, y - 3, z)) return Layout.Block.AIR;
            // Other wall cells copy the base layout: water or glass becomes glass, passable space
            // inside the layout becomes air, and everything else becomes stone.
            Layout.Block wall = Layout.baseAt(x, y, z);
            return wall == Layout.Block.WATER || wall == Layout.Block.GLASS ? Layout.Block.GLASS
                    : Layout.passable(wall) && x >= 0 && x < Layout.WIDTH
                    && z >= 0 && z < Layout.DEPTH ? Layout.Block.AIR : Layout.Block.STONE;
        }
        return bridgeTorch(x, y, z) ? Layout.Block.TORCH : Layout.Block.AIR;
    }
}
