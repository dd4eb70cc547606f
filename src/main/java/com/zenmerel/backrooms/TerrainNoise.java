/*
 * Produces smooth, deterministic heights from a seed by summing three octaves of gradient noise.
 * The octaves have wavelengths 96, 48 and 24 and weights 9, 4 and 1.5 around a base of 7, and each
 * octave is seeded separately.
 */
package com.zenmerel.backrooms;

/** Deterministic gradient noise for broad heightfields. */
final class TerrainNoise {
    private TerrainNoise() {}

    static double height(long seed, int x, int z) {
        return 7.0 + 9.0 * noise(seed, x / 96.0, z / 96.0)
                + 4.0 * noise(seed + 1, x / 48.0, z / 48.0)
                + 1.5 * noise(seed + 2, x / 24.0, z / 24.0);
    }

    private static double noise(long seed, double x, double z) {
        int ix = (int) Math.floor(x), iz = (int) Math.floor(z);
        double dx = x - ix, dz = z - iz;
        double u = fade(dx), v = fade(dz);
        double a = gradient(seed, ix, iz, dx, dz), b = gradient(seed, ix + 1, iz, dx - 1, dz);
        double c = gradient(seed, ix, iz + 1, dx, dz - 1), d = gradient(seed, ix + 1, iz + 1, dx - 1, dz - 1);
        return lerp(v, lerp(u, a, b), lerp(u, c, d));
    }

    private static double gradient(long seed, int x, int z, double dx, double dz) {
        // Hashes the lattice point with a SplitMix64-style finalizer; the low three bits pick one
        // of eight unit gradients (axis, or diagonal scaled by 1/sqrt(2)), which is dotted with
        // the offset.
        long h = seed ^ x * 341873128712L ^ z * 132897987541L;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return switch ((int) h & 7) {
            case 0 -> dx;
            case 1 -> -dx;
            case 2 -> dz;
            case 3 -> -dz;
            case 4 -> 0.70710678118654752 * (dx + dz);
            case 5 -> 0.70710678118654752 * (dx - dz);
            case 6 -> 0.70710678118654752 * (-dx + dz);
            default -> 0.70710678118654752 * (-dx - dz);
        };
    }

    /**
     * 6t^5 - 15t^4 + 10t^3 is flat at 0 and 1, so cells join without creases; fade(0.5) is 0.5.
     */
    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }
    private static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
