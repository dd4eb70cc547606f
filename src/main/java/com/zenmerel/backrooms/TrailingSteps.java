/*
 * Turns per-tick planar movement into a short burst of events once walking stops. After at least 2
 * units were walked, sample returns true two or three times: first 2 ticks after the stop, then
 * every 5 ticks.
 */
package com.zenmerel.backrooms;

final class TrailingSteps {
    private static final double STEP_UNITS = 2.0;
    private static final int FIRST_DELAY_TICKS = 2;
    private static final int TRAILING_INTERVAL_TICKS = 5;
    private final java.util.Random random;
    private double walked;
    private boolean moving;
    private int remaining;
    private int due;
    private int cooldown;

    TrailingSteps(long seed) {
        random = new java.util.Random(seed);
    }

    boolean sample(int tick, double planar, boolean trail) {
        // Turning trail off, or a move above 3 units in one call, resets the walk and any pending
        // burst.
        if (!trail || planar > 3.0) {
            walked = 0.0;
            moving = false;
            remaining = 0;
            return false;
        }
        if (planar > 0.015) {
            walked += planar;
            moving = true;
            remaining = 0;
            return false;
        }
        if (moving) {
            moving = false;
            if (walked >= STEP_UNITS && tick >= cooldown) {
                remaining = 2 + random.nextInt(2);
                due = tick + FIRST_DELAY_TICKS;
                // The next burst waits 400 to 1000 ticks; cooldown starts at 0, so the first
                // qualifying stop fires.
                cooldown = tick + 400 + random.nextInt(601);
            }
            walked = 0.0;
        }
        if (remaining > 0 && tick >= due) {
            remaining--;
            due = tick + TRAILING_INTERVAL_TICKS;
            return true;
        }
        return false;
    }
}
