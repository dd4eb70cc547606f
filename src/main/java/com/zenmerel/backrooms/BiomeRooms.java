package com.zenmerel.backrooms;

import com.zenmerel.backrooms.Layout.Block;

/**
 * One vast room per 4096-block region, four levels high, each level in one of five styles.
 */
public final class BiomeRooms {

    private static final int SIZE = 4096;

    private BiomeRooms() {}

    /**
     * Local 512..3583 on both axes, walls included. Region (0,0)'s room thus starts at z 512,
     * where the fixed area ends.
     */
    public static boolean contains(int x, int z) {
        int lx = Math.floorMod(x, SIZE);
        int lz = Math.floorMod(z, SIZE);
        return lx >= 512 && lx <= 3583 && lz >= 512 && lz <= 3583;
    }

    /**
     * 0 village, 1 garden, 2 pillars, 3 gallery, 4 meadow, fixed per region and level.
     */
    public static int style(int x, int z, int feet) {
        long h = 40_960_512L
                + Math.floorDiv(x, SIZE) * 341_873_128_712L
                + Math.floorDiv(z, SIZE) * 132_897_987_541L
                + feet * 17L;
        return Math.floorMod(Endless.mix(h), 5);
    }

    public static Block at(int x, int y, int z) {
        if (!contains(x, z) || y < 15 || y > 160) return null;
        // Bands are feet-1..feet+11 for feet 16, 32 and 48, and 63..160 for the top level; the
        // three layers between bands are left to the mine stone.
        int feet = y >= 63 ? 64 : (y + 1) / 16 * 16;
        int ceiling = feet == 64 ? 160 : feet + 11;
        if (y > ceiling) return null;
        int style = style(x, z, feet);
        if (y == feet - 1) return style == 3 ? Block.STONE : Block.GRASS_BLOCK;
        if (y == ceiling) return feet < 64 ? Block.VOID : Block.STONE;
        int lx = Math.floorMod(x, SIZE);
        int lz = Math.floorMod(z, SIZE);
        if (lx == 512 || lx == 3583 || lz == 512 || lz == 3583) {
            // Three-wide doorways every 16 blocks, as on district walls; the guide's entrances
            // sit on multiples of 16.
            boolean opening = ((lx == 512 || lx == 3583) && Math.floorMod(z, 16) <= 2)
                    || ((lz == 512 || lz == 3583) && Math.floorMod(x, 16) <= 2);
            return opening && y < feet + 4 ? Block.AIR : Block.STONE;
        }
        // No solid feature stands where x and z are both 0 mod 32, so the entry at
        // (2048, 64, 2048) stays open whatever the style.
        int mx = Math.floorMod(x, 16);
        int mz = Math.floorMod(z, 16);
        if (style == 2) {
            // 2x2 pillars at 8..9 of each 16-block cell, with a torch on the east face.
            if (mx / 2 == 4 && mz / 2 == 4) return Block.COBBLESTONE;
            if (mx == 10 && mz == 8 && y == feet + 2) return Block.WALL_TORCH_EAST;
        }
        if (style == 3 && Math.floorMod(x, 32) / 3 == 5 && Math.floorMod(z, 32) / 3 == 5) {
            // 3x3 columns at 15..17 of each 32-block cell, with a glowstone band.
            return y == feet + 3 ? Block.GLOWSTONE : Block.COBBLESTONE;
        }
        if (y != feet) return Block.AIR;
        if (mx == 4 && mz == 4) return Block.TORCH;
        // The garden gets the same scatter of poppies and short grass as the fixed rooms.
        int pattern = Math.floorMod(x * 73 + z * 37, 41);
        return style != 1 || pattern >= 7 ? Block.AIR
                : pattern == 0 ? Block.POPPY : Block.SHORT_GRASS;
    }
}
