package com.zenmerel.backrooms;

import com.zenmerel.backrooms.Layout.Block;

import java.util.List;

/**
 * Water-filled rooms with glass-fronted entrance corridors and a stone floor
 * dotted with magma.
 */
public final class Flooded {

    public static final int FLOOR = 63;
    public static final int CEILING = 288;
    public static final List<Layout.Room> ROOMS = List.of(
            new Layout.Room("water", 1472, 80, 1855, 463, CEILING),
            new Layout.Room("water2", 1904, 80, 2383, 463, CEILING));
    public static final List<Layout.Viewpoint> VIEWS = List.of(
            new Layout.Viewpoint("water", 1477, 64, 158, -90f),
            new Layout.Viewpoint("water2", 1909, 64, 158, -90f));

    private Flooded() {}

    public static Block at(int x, int y, int z) {
        if (y < FLOOR || y > CEILING) return null;

        // Entrance corridors with a glass face and a door into each flooded room.
        if (((x >= 1439 && x <= 1479) || (x >= 1848 && x <= 1911)) && z >= 156 && z <= 160 && y <= 68) {
            if (y == FLOOR || y == 68 || z == 156 || z == 160) return Block.STONE;
            // x 1479 and 1848 face the first room, and 1911 faces the second. Each face is glass
            // with a two-high door at z 158.
            if (x == 1479 || x == 1848 || x == 1911) {
                if (z == 158 && y == 64) return Block.DOOR_EAST_LOWER;
                if (z == 158 && y == 65) return Block.DOOR_EAST_UPPER;
                return Block.GLASS;
            }
            return Block.AIR;
        }

        for (Layout.Room room : ROOMS) {
            if (!room.contains(x, z)) continue;
            // Ceiling and wall columns are stone down to the floor, which keeps the water
            // enclosed.
            if (y == CEILING || room.wall(x, z)) return Block.STONE;
            if (y == FLOOR) return magma(x, z) ? Block.MAGMA_BLOCK : Block.STONE;
            return Block.WATER;
        }
        return null;
    }

    // About one floor block in 97 is magma, chosen by a hash of its position.
    private static boolean magma(int x, int z) {
        // int times long widens to long, so the products cannot overflow int. The mixing steps
        // match Endless.mix.
        long h = 0xB88_27AL ^ (x * 341_873_128_712L) ^ (z * 132_897_987_541L);
        h = (h ^ (h >>> 30)) * 0xbf58476d1ce4e5b9L;
        h = (h ^ (h >>> 27)) * 0x94d049bb133111ebL;
        return Math.floorMod(h ^ (h >>> 31), 97) == 0;
    }
}
