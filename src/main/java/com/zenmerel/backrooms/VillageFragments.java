/*
 * Loads house templates from the village-houses.tsv resource when the class initializes, and
 * answers which block state string a house puts at a position. "T" rows open a new air-filled
 * template of the given name and size, and other rows set one x, y, z cell. stateAt tries the four
 * authored houses first. It then tries two generated houses per 128-block cell in Endless room
 * columns whose style is 0, and sample applies each house's damage pattern.
 */
package com.zenmerel.backrooms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class VillageFragments {
    public record Template(String name, int width, int height, int depth, String[] blocks) {}
    public record House(int x, int y, int z, int template, int damage) {}
    public static final List<Template> TEMPLATES;
    static {
        List<Template> list = new ArrayList<>(); Template current = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Objects.requireNonNull(
                VillageFragments.class.getResourceAsStream("/village-houses.tsv")),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] v = line.split("\t");
                if (v[0].equals("T")) {
                    int w = Integer.parseInt(v[2]), h = Integer.parseInt(v[3]), d = Integer.parseInt(v[4]);
                    current = new Template(v[1], w, h, d, new String[w * h * d]);
                    Arrays.fill(current.blocks, "minecraft:air");
                    list.add(current);
                } else {
                    int x = Integer.parseInt(v[0]), y = Integer.parseInt(v[1]), z = Integer.parseInt(v[2]);
                    // x varies fastest, then z, then y: with width 5 and depth 4, cell x 1, y 2, z
                    // 3 is (2 * 4 + 3) * 5 + 1 = 56.
                    current.blocks[(y * current.depth + z) * current.width + x] = v[3];
                }
            }
        } catch (IOException e) { throw new ExceptionInInitializerError(e); }
        TEMPLATES = List.copyOf(list);
    }
    public static final List<House> AUTHORED = List.of(
            new House(64, 63, 288, 0, 0), new House(96, 63, 336, 2, 1),
            new House(176, 63, 288, 4, 2), new House(192, 63, 344, 6, 0));
    private VillageFragments() {}

    public static java.util.Set<String> states() {
        java.util.HashSet<String> states = new java.util.HashSet<>();
        for (Template t : TEMPLATES) Collections.addAll(states, t.blocks);
        return states;
    }

    public static String stateAt(int x, int y, int z) {
        // 15..74 covers feet - 1 through feet + 10 for every feet height tried below.
        if (y < 15 || y > 74) return null;
        for (House h : AUTHORED) {
            String b = sample(h, x, y, z);
            if (b != null) return b;
        }
        if (!Endless.active(x, z) || !Endless.room(x, z)) return null;
        // These height ranges never overlap, so at most one feet value applies, and its answer is
        // final.
        for (int feet : new int[] {16, 32, 48, 64})
            if (y >= feet - 1 && y < feet + 11
                    && (BiomeRooms.contains(x, z) ? BiomeRooms.style(x, z, feet) : Endless.style(x, z, feet)) == 0) {
                int cx = Math.floorDiv(x, 128) * 128;
                int cz = Math.floorDiv(z, 128) * 128;
                for (int offset : new int[] {32, 80}) {
                    // Example: cell (1, 2), feet 32 and offset 32 give seed 243, template 3 and
                    // damage 0; templates are drawn mod 8, so at least eight must load.
                    int seed = Math.floorDiv(x, 128) * 37 + Math.floorDiv(z, 128) * 71 + feet + offset;
                    String b = sample(new House(cx + offset, feet - 1, cz + offset,
                            Math.floorMod(seed, 8), Math.floorMod(seed, 3)), x, y, z);
                    if (b != null) return b;
                }
                return null;
            }
        return null;
    }

    private static String sample(House h, int x, int y, int z) {
        Template t = TEMPLATES.get(h.template); int dx = x - h.x, dy = y - h.y, dz = z - h.z;
        if (dx < 0 || dy < 0 || dz < 0 || dx >= t.width || dy >= t.height || dz >= t.depth)
            return null;
        // Damage 0 opens a 2-by-2 column at the far x/z corner from dy 2 up; damage 1 opens a
        // middle-x strip in the top two layers of the back half; damage 2 opens the far x wall at
        // dy 2..4 over the back half.
        if ((h.damage == 0 && dx >= t.width - 2 && dz >= t.depth - 2 && dy >= 2)
                || (h.damage == 1 && dx == t.width / 2 && dy >= t.height - 2 && dz >= t.depth / 2)
                || (h.damage == 2 && dx == t.width - 1 && dz >= t.depth / 2 && dy >= 2 && dy <= 4))
            return "minecraft:air";
        return t.blocks[(dy * t.depth + dz) * t.width + dx];
    }

    public static Layout.Block at(int x, int y, int z) {
        String state = stateAt(x, y, z);
        if (state == null) return null;
        return state.equals("minecraft:air") ? Layout.Block.AIR : Layout.Block.VILLAGE;
    }
}
