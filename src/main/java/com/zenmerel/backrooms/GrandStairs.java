/*
 * Builds one square spiral staircase per 512-block region. originX and originZ place a 41-block
 * shell, step maps a running index to a stair block that rises one block per index, and at checks
 * in order a corridor ring, approach corridors, the shell, the top landing and the stair path.
 * Regions whose origin falls inside a flooded room get no stairwell.
 */
package com.zenmerel.backrooms;

import com.zenmerel.backrooms.Layout.Block;

/**
 * A square spiral stairwell placed once per 512-block region, with approach
 * corridors on each level.
 */
public final class GrandStairs {

    public static final int STEPS = 145;

    public record Step(int x, int y, int z, Block block) {}

    private GrandStairs() {}

    // Shifted east by 64 when the stairwell would overlap a ravine or the regional mine shaft.
    public static int originX(int x, int z) {
        // With at most three shifts of 64, the origin stays between 224 and 416, so the footprint
        // never leaves the region.
        int ox = Math.floorDiv(x, Endless.REGION) * Endless.REGION + 224;
        int ravineX = Ravines.left(ox);
        // Interval overlap between the footprint and the ravine span ravineX..ravineX+17.
        if (ox - 4 <= ravineX + 17 && ox + 36 >= ravineX) {
            ox += 64;
        }
        DeepMines.Shaft shaft = DeepMines.regionalShaft(
                Math.floorDiv(x, 1024), Math.floorDiv(z, 1024));
        if (shaft.x() >= ox - 4 && shaft.x() <= ox + 36
                && shaft.z() >= originZ(z) - 4 && shaft.z() <= originZ(z) + 36) {
            ox += 64;
        }
        // Checked again because either earlier shift can move the footprint onto a ravine.
        ravineX = Ravines.left(ox);
        if (ox - 4 <= ravineX + 17 && ox + 36 >= ravineX) {
            ox += 64;
        }
        return ox;
    }

    public static int originZ(int z) {
        return Math.floorDiv(z, Endless.REGION) * Endless.REGION + 224;
    }

    public static boolean contains(int x, int z) {
        int ox = originX(x, z);
        int oz = originZ(z);
        for (Layout.Room flooded : Flooded.ROOMS) {
            if (flooded.contains(ox, oz)) return false;
        }
        int dx = x - ox;
        int dz = z - oz;
        return dx >= -4 && dx <= 36 && dz >= -4 && dz <= 36;
    }

    /**
     * Walks a 128-step square lap, 32 steps per side. Example: index 40 gives dx 32, dz 8, y 55;
     * index 130 gives dx 2, dz 0, y 145, directly above index 2.
     */
    public static Step step(int ox, int oz, int index) {
        int p = index % 128;
        int dx;
        int dz;
        Block b;
        if (p < 32) {
            dx = p;
            dz = 0;
            b = Block.STAIRS_EAST;
        } else if (p < 64) {
            dx = 32;
            dz = p - 32;
            b = Block.STAIRS_SOUTH;
        } else if (p < 96) {
            dx = 96 - p;
            dz = 32;
            b = Block.STAIRS_WEST;
        } else {
            dx = 0;
            dz = 128 - p;
            b = Block.STAIRS_NORTH;
        }
        return new Step(ox + dx, 15 + index, oz + dz, b);
    }

    public static Block at(int x, int y, int z) {
        if (y < 15 || y > 176) return null;
        int ox = originX(x, z);
        int oz = originZ(z);
        int dx = x - ox;
        int dz = z - oz;
        for (Layout.Room flooded : Flooded.ROOMS) {
            if (flooded.contains(ox, oz)) return null;
        }
        if (dx < -8 || dx > 48 || dz < -16 || dz > 40) return null;

        // A four-wide ring just outside the shell gives each level a stone floor at feet - 1 and
        // four air blocks above it.
        if (dx >= -8 && dx <= 40 && dz >= -8 && dz <= 40
                && (dx <= -5 || dx >= 37 || dz <= -5 || dz >= 37)) {
            for (int feet : new int[] {16, 32, 48, 64}) {
                if (y >= feet - 1 && y <= feet + 3) return y == feet - 1 ? Block.STONE : Block.AIR;
            }
        }
        for (int feet : new int[] {16, 32, 48, 64}) {
            // Index feet - 16 puts the landing at y feet - 1, level with the corridor floor.
            // Levels 16 and 32 land on the north side and are reached from the north; levels 48
            // and 64 land on the east side and are reached from the east.
            Step landing = step(ox, oz, feet - 16);
            boolean approach = feet <= 32
                    ? x >= landing.x && x <= landing.x + 2 && z >= oz - 16 && z <= oz - 3
                    : z >= landing.z && z <= landing.z + 2 && x >= ox + 35 && x <= ox + 48;
            if (approach && y >= feet - 1 && y <= feet + 3) {
                return y == feet - 1 ? Block.STONE : Block.AIR;
            }
        }
        if (!contains(x, z)) return null;
        if (y == 15 || y == 176 || dx == -4 || dx == 36
                || dz == -4 || dz == 36) return Block.STONE;

        // Top landing platform with a railing along its outer edges.
        if (dx >= 16 && dx <= 24 && dz >= -2 && dz <= 6) {
            // The landing sits at y 159, the height of the last step, index 144.
            if (y == 159) return Block.OAK_PLANKS;
            if (y == 160 && (dx == 24 || dz == 6)) return Block.OAK_FENCE;
        }

        // Maps a three-wide band along each side back to lap position p; the strict bounds let
        // each corner map only once.
        int p = -1;
        if (dz >= -2 && dz <= 0 && dx >= 0 && dx < 32) p = dx;
        else if (dx >= 32 && dx <= 34 && dz >= 0 && dz < 32) p = 32 + dz;
        else if (dz >= 32 && dz <= 34 && dx > 0 && dx <= 32) p = 96 - dx;
        else if (dx >= -2 && dx <= 0 && dz > 0 && dz <= 32) p = 128 - dz;
        if (p >= 0) {
            // With 145 steps, positions 0..16 get a second lap 128 blocks higher; each step has
            // cobblestone beneath it.
            for (int i = p; i < STEPS; i += 128) {
                Step s = step(ox, oz, i);
                if (y == s.y) return s.block;
                if (y == s.y - 1) return Block.COBBLESTONE;
            }
        }
        if (Math.floorMod(y, 8) == 2) {
            if (dx == -3 && Math.floorMod(z, 4) == 0) return Block.WALL_TORCH_EAST;
            if (dx == 35 && Math.floorMod(z, 4) == 0) return Block.WALL_TORCH_WEST;
        }
        return Block.AIR;
    }
}
