/*
 * Builds the endless area outside the Layout footprint. It tiles the world into 128-block units,
 * each holding a walled room with a hashed style, and links them with maze routes on four levels
 * at feet 16, 32, 48 and 64. Each 512-block region is built on first lookup and kept in a small
 * cache: one maze per level plus a smoothed floor heightmap for the top level, so that first
 * lookup fills 262,144 heights. at answers one block at a time by combining room, style, floor and
 * route, while gateway separately answers fixed connecting corridors.
 */
package com.zenmerel.backrooms;

import com.zenmerel.backrooms.Layout.Block;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Endless {

    /**
     * Region edge in blocks and also the heightmap's row stride, so a local column (x2, z2) sits
     * at index z2 * 512 + x2.
     */
    public static final int REGION = 512;
    private static final int UNIT = 128;
    private static final int START_FEET = 64;
    private record Region(Maze[] floors, int[] heights) {}
    /**
     * An access-ordered LinkedHashMap used as a least-recently-used cache of at most 16 regions;
     * the map is not thread-safe, so every access goes through the synchronized region method.
     */
    private static final Map<Long, Region> CACHE = new LinkedHashMap<>(
            16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Region> entry) {
            return size() > 16;
        }
    };

    private Endless() {}

    public static boolean active(int x, int z) {
        return x < 0 || z < 0 || x >= Layout.WIDTH
                || z >= Layout.DEPTH;
    }

    private static synchronized Region region(int x, int z) {
        int rx = Math.floorDiv(x, REGION);
        int rz = Math.floorDiv(z, REGION);
        // Packs rx into the high 32 bits and rz into the low 32 bits; masking rz stops its sign
        // extension from overwriting rx, so (-1, 0) and (0, -1) get distinct keys.
        long key = ((long) rx << 32) ^ (rz & 0xFFFFFFFFL);
        return CACHE.computeIfAbsent(key, k -> {
            Maze[] levels = new Maze[4];
            for (int i = 0; i < levels.length; i++) {
                // Each level's seed mixes the region key, the world seed and the level index times
                // 7919, so levels differ and an evicted region rebuilds identically.
                Maze maze = new Maze(32, 32, 16, 3, 0,
                        mix(k + Layout.SEED + i * 7_919L));
                // The carves use region-local coordinates at the middle of each edge: the east one
                // at x 496..511 and the west one at x 0..18 share z 256..258, and the south and
                // north ones share x 256..258, so passages meet the neighbouring region's at the
                // same spot.
                maze.carve(496, 256, 511, 258);
                maze.carve(256, 496, 258, 511);
                maze.carve(0, 256, 18, 258);
                maze.carve(256, 0, 258, 18);
                levels[i] = maze;
            }

            int[] heights = new int[REGION * REGION];
            for (int z2 = 0; z2 < REGION; z2++) {
                for (int x2 = 0; x2 < REGION; x2++) {
                    heights[z2 * REGION + x2] = rawFloor(
                            rx * REGION + x2,
                            rz * REGION + z2);
                }
            }

            // Raise pillar footprints to a level top, then smooth slopes to at most one block per step.
            boolean changed;
            do {
                changed = false;
                for (int z2 = 0; z2 < REGION - 1; z2++) {
                    for (int x2 = 0; x2 < REGION - 1; x2++) {
                        int gx = rx * REGION + x2;
                        int gz = rz * REGION + z2;
                        int lx = Math.floorMod(gx, UNIT);
                        int lz = Math.floorMod(gz, UNIT);
                        int styleTile = style(gx, gz, START_FEET);
                        // This must match the pillar grid that at draws for style 2: a pillar
                        // starts where (g - 2) is a multiple of 4 and the unit offset is 22..106;
                        // gx = 30 starts one covering 30 and 31.
                        if (styleTile != 2 || lx < 22 || lx > 106
                                || lz < 22 || lz > 106
                                || Math.floorMod(gx - 2, 4) != 0
                                || Math.floorMod(gz - 2, 4) != 0) {
                            continue;
                        }
                        int index = z2 * REGION + x2;
                        // The highest of the four cells, so the whole pillar sits on one level
                        // top.
                        int top = Math.max(
                                Math.max(heights[index], heights[index + 1]),
                                Math.max(heights[index + REGION],
                                        heights[index + REGION + 1]));
                        for (int other : new int[] {
                                0, 1, REGION, REGION + 1 }) {
                            if (heights[index + other] < top) {
                                heights[index + other] = top;
                                changed = true;
                            }
                        }
                    }
                }
                // Raises each interior cell to one below its highest neighbour: a 63 beside a 67
                // becomes 66, and the next cell out can reach 65 on a later sweep. Border cells
                // are skipped; they lie at unit offset 0 or 127, outside any room.
                for (int z2 = 1; z2 < REGION - 1; z2++) {
                    for (int x2 = 1; x2 < REGION - 1; x2++) {
                        int index = z2 * REGION + x2;
                        int neighbor = Math.max(
                                Math.max(heights[index - 1],
                                        heights[index + 1]),
                                Math.max(heights[index - REGION],
                                        heights[index + REGION])) - 1;
                        if (heights[index] < neighbor) {
                            heights[index] = neighbor;
                            changed = true;
                        }
                    }
                }
            } while (changed);
            return new Region(levels, heights);
        });
    }

    static long mix(long h) {
        h = (h ^ (h >>> 30)) * 0xbf58476d1ce4e5b9L;
        h = (h ^ (h >>> 27)) * 0x94d049bb133111ebL;
        return h ^ (h >>> 31);
    }

    /**
     * Hashes the 128-block unit and the level into a style from 0 to 4, shared by every column of
     * that unit on that level; floorMod keeps it non-negative.
     */
    public static int style(int x, int z, int feet) {
        long h = Layout.SEED
                + Math.floorDiv(x, UNIT)
                * 341_873_128_712L
                + Math.floorDiv(z, UNIT)
                * 132_897_987_541L
                + feet * 17L;
        return Math.floorMod(mix(h), 5);
    }

    /**
     * Unit offsets 16..112 inclusive form the room, with walls at 16 and 112; offsets 0..15 and
     * 113..127 are the gap where routes run.
     */
    public static boolean room(int x, int z) {
        int mx = Math.floorMod(x, UNIT);
        int mz = Math.floorMod(z, UNIT);
        return mx >= 16 && mx <= 112 && mz >= 16 && mz <= 112;
    }

    public static int floor(int x, int z, int feet) {
        if (feet != START_FEET) return feet - 1;
        return region(x, z).heights()[
                Math.floorMod(z, REGION) * REGION
                        + Math.floorMod(x, REGION)];
    }

    /**
     * Only style 1 and 2 rooms get hills, capped at a quarter of the distance to the nearest wall,
     * so floors meet walls at 63. Example: lx = 40, lz = 60 gives rise 24 and a cap of 6; noise
     * 5.6 gives hill round(2.6) = 3, so the floor is 66.
     */
    private static int rawFloor(int x, int z) {
        if (!room(x, z) || (style(x, z, START_FEET) != 1
                && style(x, z, START_FEET) != 2)) return START_FEET - 1;
        int lx = Math.floorMod(x, UNIT);
        int lz = Math.floorMod(z, UNIT);
        int rise = Math.min(Math.min(lx - 16, 112 - lx),
                Math.min(lz - 16, 112 - lz));
        int hill = Math.max(0, (int) Math.round(
                TerrainNoise.height(Layout.SEED, x, z) - 3.0));
        return START_FEET - 1 + Math.min(rise / 4, hill);
    }

    public static boolean route(int x, int z, int feet) {
        if (!active(x, z) || feet < 16 || feet > 64
                || feet % 16 != 0) return false;
        return region(x, z).floors()[feet / 16 - 1].open(
                Math.floorMod(x, REGION), Math.floorMod(z, REGION));
    }

    /**
     * Corridors in world coordinates: the intro set applies only on the top level and the shaft
     * set on the three lower ones. Inside one, feet - 1 and feet + 4 are stone with four air
     * blocks between; otherwise null.
     */
    public static Block gateway(int x, int y, int z) {
        boolean intro = (x >= 127 && x <= 129 && z >= 376 && z <= 528)
                || (x >= 159 && x <= 161 && z >= -32 && z <= 16)
                || (x >= 1432 && x <= 1568 && z >= 479 && z <= 481)
                || (x >= -32 && x <= 20 && z >= 128 && z <= 130);
        boolean shaft = (x >= 1424 && x <= 1472 && z >= 256 && z <= 258)
                || (x >= 256 && x <= 258 && z >= 480 && z <= 528)
                || (x >= 256 && x <= 258 && z >= -16 && z <= 16)
                || (x >= -16 && x <= 16 && z >= 256 && z <= 258);
        for (int feet : new int[] { 16, 32, 48, 64 }) {
            if ((feet == START_FEET ? intro : shaft)
                    && y >= feet - 1 && y <= feet + 4) {
                return y == feet - 1 || y == feet + 4
                        ? Block.STONE : Block.AIR;
            }
        }
        return null;
    }

    /**
     * Measures from the floor under the pillar's own corner, so torches stay two and three blocks
     * above its base even on raised ground.
     */
    private static boolean torchLayer(int x, int z, int feet, int y) {
        int supportY = floor(x, z, feet);
        return y == supportY + 2 || y == supportY + 3;
    }

    public static Block at(int x, int y, int z) {
        if (!active(x, z) || y < START_FEET - 49 || y > START_FEET + 96) {
            return null;
        }
        for (int feet : new int[] { 16, 32, 48, 64 }) {
            // Lower levels span feet - 1 to feet + 11 and the top level reaches 160, so the bands
            // 15..27, 31..43, 47..59 and 63..160 never overlap and at most one level answers a
            // given y.
            int ceiling = feet == START_FEET ? START_FEET + 96 : feet + 11;
            if (y < feet - 1 || y > ceiling) continue;
            if (room(x, z)) {
                int style = style(x, z, feet);
                int supportY = floor(x, z, feet);
                if (y < supportY) return Block.DIRT;
                if (y == supportY) {
                    return style == 1 || style == 2
                            || style == 0
                            ? Block.GRASS_BLOCK
                            : style == 4 ? Block.OAK_PLANKS
                            : Block.STONE;
                }
                if (y == ceiling) {
                    return feet < START_FEET ? Block.VOID : Block.STONE;
                }
                int lx = Math.floorMod(x, UNIT);
                int lz = Math.floorMod(z, UNIT);
                if (lx == 16 || lx == 112
                        || lz == 16 || lz == 112) {
                    // Doorways three blocks wide repeat every 16 blocks along each wall, open up
                    // to feet + 3.
                    boolean opening = ((lx == 16 || lx == 112)
                            && Math.floorMod(z, 16) <= 2)
                            || ((lz == 16 || lz == 112)
                            && Math.floorMod(x, 16) <= 2);
                    return opening && y < feet + 4
                            ? Block.AIR : Block.STONE;
                }
                if (style == 2) {
                    // Snaps to the 4-block pillar grid, where offsets 0..1 are the pillar.
                    // Example: x = 32 gives mx = 30 and lx4 = 2, a torch on the east face of
                    // pillar 30; x = 33 gives lx4 = 3, the west face of pillar 34.
                    int mx = Math.floorDiv(x - 2, 4) * 4 + 2;
                    int mz = Math.floorDiv(z - 2, 4) * 4 + 2;
                    int lx4 = x - mx;
                    int lz4 = z - mz;
                    int ox = Math.floorDiv(x, UNIT) * UNIT;
                    int oz = Math.floorDiv(z, UNIT) * UNIT;
                    if (mx >= ox + 22 && mx <= ox + 106
                            && mz >= oz + 22 && mz <= oz + 106
                            && lx4 <= 1 && lz4 <= 1) {
                        return Block.COBBLESTONE;
                    }
                    if (lz4 <= 1 && mz >= oz + 22
                            && mz <= oz + 106) {
                        if (lx4 == 2 && mx >= ox + 22
                                && mx <= ox + 106
                                && torchLayer(mx, mz, feet, y)) {
                            return Block.WALL_TORCH_EAST;
                        }
                        if (lx4 == 3 && mx + 4 >= ox + 22
                                && mx + 4 <= ox + 106
                                && torchLayer(mx + 4, mz, feet, y)) {
                            return Block.WALL_TORCH_WEST;
                        }
                    }
                    if (lx4 <= 1 && mx >= ox + 22
                            && mx <= ox + 106) {
                        if (lz4 == 2 && mz >= oz + 22
                                && mz <= oz + 106
                                && torchLayer(mx, mz, feet, y)) {
                            return Block.WALL_TORCH_SOUTH;
                        }
                        if (lz4 == 3 && mz + 4 >= oz + 22
                                && mz + 4 <= oz + 106
                                && torchLayer(mx, mz + 4, feet, y)) {
                            return Block.WALL_TORCH_NORTH;
                        }
                    }
                }
                if (style == 3
                        && Math.floorMod(x, 16) == 8
                        && Math.floorMod(z, 16) == 8) {
                    return Block.COBBLESTONE;
                }
                if (y == supportY + 1
                        && Math.floorMod(x + z, 23) == 0) {
                    return Block.TORCH;
                }
                return Block.AIR;
            }
            // Outside rooms, routes have a stone floor and roof with four air blocks between, and
            // a torch on the floor where x + z is a multiple of 16.
            if (y <= feet + 4 && route(x, z, feet)) {
                return y == feet - 1 || y == feet + 4
                        ? Block.STONE
                        : y == feet
                        && Math.floorMod(x + z, 16) == 0
                        ? Block.TORCH : Block.AIR;
            }
        }
        return null;
    }
}
