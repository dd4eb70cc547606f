/*
 * Derives decorative surface details from coordinates alone. A static list of authored windows is
 * built once from the layout, taking every fifth room starting at the third. tile gives a texture
 * index, and selected is a hash choosing about one cell-floor in five. bypass carves stone-bounded
 * passages beside selected stronghold chambers, and window decides window blocks in authored,
 * biome, endless and chamber zones.
 */
package com.zenmerel.backrooms;

import java.util.ArrayList;
import java.util.List;

/** Surface details derived purely from coordinates. */
final class SpecialSurfaces {
    private SpecialSurfaces() {}

    record Window(int x, int z) {}
    private static final List<Window> AUTHORED;

    static {
        List<Window> list = new ArrayList<>();
        int seen = 0;
        for (Layout.Room room : Layout.ROOMS) {
            // Takes rooms at indices 2, 7, 12 and so on.
            if (seen++ % 5 != 2) continue;
            for (Layout.Passage passage : Layout.PASSAGES) {
                if (room.x1() < passage.x1() || room.x1() > passage.x2()) continue;
                int a = Math.max(room.z1() + 1, passage.z1()), b = Math.min(room.z2() - 1, passage.z2());
                // At least three overlapping blocks are required; the window is centred, so a=10
                // and b=14 give z 11..13.
                if (b - a >= 2) {
                    list.add(new Window(room.x1(), (a + b) / 2 - 1));
                    break;
                }
            }
        }
        AUTHORED = List.copyOf(list);
    }

    /**
     * Inside an authored window it returns 0..11, row times 3 plus column. Elsewhere it is
     * floorMod(y,16)*3+floorMod(z,16): y=20, z=5 gives 17.
     */
    static int tile(int x, int y, int z) {
        for (Window window : AUTHORED) {
            if (x == window.x && z >= window.z && z <= window.z + 2 && y >= 64 && y <= 67)
                return (y - 64) * 3 + z - window.z;
        }
        return Math.floorMod(y, 16) * 3 + Math.floorMod(z, 16);
    }

    static boolean selected(int x, int z, int feet) {
        // Hashes the 16-block cell and floor, for example x=32, z=16, feet=16 gives 74+71+16=161,
        // and 161 mod 5 is 1, so it is not selected.
        return Math.floorMod(Math.floorDiv(x, 16) * 37 + Math.floorDiv(z, 16) * 71 + feet, 5) == 0;
    }

    /** Passage beside selected lower chambers: stone floor and roof, air between. */
    static Layout.Block bypass(int x, int y, int z) {
        if (Endless.active(x, z)) return null;
        // Snaps to a 128-wide grid offset by 80: x=100 gives rx=92, so the passage occupies x
        // 80..82 and z rz+4..rz+22.
        int rx = Math.floorDiv(x - 80, 128) * 128 + 92;
        int rz = Math.floorDiv(z - 28, 96) * 96 + 28;
        if (x < rx - 12 || x > rx - 10 || z < rz + 4 || z > rz + 22) return null;
        for (int feet : new int[]{16, 32, 48}) {
            if (y < feet - 1 || y > feet + 4 || !selected(rx, rz, feet)
                    || Stronghold.chamberAt(rx, rz, feet) == null) continue;
            return (y == feet - 1 || y == feet + 4) ? Layout.Block.STONE : Layout.Block.AIR;
        }
        return null;
    }

    static boolean window(int x, int y, int z) {
        if (y >= 64 && y <= 67) {
            for (Window w : AUTHORED)
                if (x == w.x && z >= w.z && z <= w.z + 2) return true;
        }
        // Windows are four blocks tall, from feet to feet+3; biome rooms are checked before
        // endless cells, and chambers only below floor 64.
        for (int feet : new int[]{16, 32, 48, 64}) {
            if (y < feet || y > feet + 3) continue;
            if (BiomeRooms.contains(x, z)) {
                int ox = Math.floorDiv(x, 4096) * 4096;
                int oz = Math.floorDiv(z, 4096) * 4096;
                if (x == ox + 512 && z >= oz + 2048
                        && z <= oz + 2050
                        && selected(ox, oz, feet)) return true;
            } else if (Endless.active(x, z)) {
                int ox = Math.floorDiv(x, 128) * 128;
                int oz = Math.floorDiv(z, 128) * 128;
                if (x == ox + 16 && z >= oz + 32 && z <= oz + 34
                        && selected(ox, oz, feet)) return true;
            } else if (feet < 64) {
                Stronghold.Chamber r = Stronghold.chamberAt(x, z, feet);
                if (r != null && x == r.x() && z >= r.z() + 4 && z <= r.z() + 6
                        && selected(r.x(), r.z(), feet)) return true;
            }
        }
        return false;
    }
}
