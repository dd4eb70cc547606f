package com.zenmerel.backrooms;

/**
 * Small rules used when a player enters the world.
 */
final class EntryRules {
    static final int FEET = 64;
    /**
     * fallRoll succeeds only on 0, so this is one in 200 when rolls are uniform over 0..199.
     */
    static final int FALL_ENTRY_OUTCOMES = 200; // one chance in two hundred

    // Scale map coordinates by 13, rejecting non-finite results and values beyond the world limit.
    static double coordinate(double value) {
        double scaled = value * 13.0;
        // The limit allows inputs up to about 2,269,223 before scaling. An input of 2,300,000
        // scales to 29,900,000 and is rejected.
        if (Double.isFinite(scaled) && !(Math.abs(scaled) > 29_499_900.0)) {
            return scaled;
        }
        throw new IllegalArgumentException(
                "Your scaled coordinates would exceed Minecraft's world limit.");
    }

    // A small stone chamber around the entry point with a torch in the middle of its floor.
    static Layout.Block chamber(int dx, int y, int dz) {
        // 5x5 footprint from y 63 to 68. The outer ring and the top and bottom layers are stone,
        // leaving a 3x3x4 hollow.
        if (Math.abs(dx) > 2 || Math.abs(dz) > 2 || y < 63 || y > 68) {
            return null;
        }
        if (Math.abs(dx) == 2 || Math.abs(dz) == 2 || y == 63 || y == 68) {
            return Layout.Block.STONE;
        }
        if (dx == 0 && dz == 0 && y == 64) {
            return Layout.Block.TORCH;
        }
        return Layout.Block.AIR;
    }

    // True only for a roll of zero.
    static boolean fallRoll(int roll) {
        return roll == 0;
    }
}
