/*
 * Answers which block stands at any coordinate of a fixed world grid of WIDTH by DEPTH columns.
 * Rooms and passages are declared at half scale, then doubled in the static initializer, which
 * also records each column's owning room and passage flag. It then smooths terrain heights for the
 * field and pillars rooms. at and baseAt ask other generators in a fixed priority order and fall
 * back to per-room builders. The initializer's order matters: ROOMS and PASSAGES feed the column
 * and height tables, and HEIGHTS must exist before VIEWS, which calls ground.
 */
package com.zenmerel.backrooms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Layout {
    public static final String WORLD = "forgotten_generation_v13";
    /**
     * Passed to TerrainNoise.height in rawGround, so it shapes the field and pillars terrain.
     */
    public static final long SEED = 12092026L;
    /**
     * WIDTH and DEPTH bound the COLUMNS and HEIGHTS tables; coordinates outside them take separate
     * branches (ground 63, stone, or the Endless floor).
     */
    public static final int WIDTH = 1456, DEPTH = 512, MIN_Y = -64, MAX_Y = 319;

    public enum Block {
        AIR, VOID, WINDOW, BEDROCK, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SHORT_GRASS, POPPY,
        OAK_PLANKS, OAK_LOG, OAK_FENCE, VILLAGE, GLASS, TORCH, GLOWSTONE, WATER, MAGMA_BLOCK,
        DOOR_EAST_LOWER, DOOR_EAST_UPPER,
        WALL_TORCH_NORTH, WALL_TORCH_SOUTH, WALL_TORCH_EAST, WALL_TORCH_WEST,
        STAIRS_NORTH, STAIRS_SOUTH, STAIRS_EAST, STAIRS_WEST
    }

    public record Viewpoint(String id, int x, int y, int z, float yaw) {}
    /**
     * Bounds are inclusive; ceiling is the y that holds bedrock, with stone above it.
     */
    public record Room(String id, int x1, int z1, int x2, int z2, int ceiling) {
        boolean contains(int x, int z) {
            return x >= x1 && x <= x2 && z >= z1 && z <= z2;
        }
        /**
         * Only compares against the bounds, so it marks the outer ring only for points that
         * contains already accepted.
         */
        boolean wall(int x, int z) {
            return x == x1 || x == x2 || z == z1 || z == z2;
        }
    }
    public record Passage(int x1, int z1, int x2, int z2) {
        boolean contains(int x, int z) {
            return x >= x1 && x <= x2 && z >= z1 && z <= z2;
        }
    }

    /**
     * Half-scale coordinates: the initializer maps x1 to 2*x1 and x2 to 2*x2+1, so each base cell
     * becomes a 2x2 patch.
     */
    private static final List<Room> BASE_ROOMS = List.of(
            new Room("field", 0, 48, 63, 111, 128),
            new Room("passage", 64, 64, 95, 95, 70),
            new Room("house", 96, 64, 127, 95, 74),
            new Room("gallery", 56, 0, 127, 47, 128),
            new Room("garden", 24, 128, 119, 191, 152),
            new Room("hall", 136, 40, 247, 143, 168),
            new Room("pillars", 256, 40, 383, 143, 176));

    /**
     * List order decides ownership: the first room containing a column wins, and room(id) also
     * returns the first match.
     */
    public static final List<Room> ROOMS;

    private static final List<Passage> BASE_PASSAGES = List.of(
            new Passage(59, 77, 99, 81),
            new Passage(40, 30, 44, 52),
            new Passage(40, 30, 60, 34),
            new Passage(78, 43, 82, 68),
            new Passage(123, 22, 140, 26),
            new Passage(136, 22, 140, 44),
            new Passage(123, 77, 140, 81),
            new Passage(40, 107, 44, 132),
            new Passage(108, 91, 112, 136),
            new Passage(115, 153, 164, 157),
            new Passage(160, 139, 164, 157),
            new Passage(108, 113, 140, 117),
            new Passage(244, 77, 260, 81),
            new Passage(244, 117, 260, 121));

    public static final List<Passage> PASSAGES;

    /**
     * One entry per column, stored at index z*WIDTH+x; a column may both belong to a room and be a
     * passage.
     */
    private record Column(Room room, boolean passage) {}
    private static final Column[] COLUMNS = new Column[WIDTH * DEPTH];
    /**
     * Ground level per column; stays 63 everywhere except the field and pillars rooms.
     */
    private static final int[] HEIGHTS;

    /**
     * Lies outside the grid (2048 exceeds WIDTH), so its blocks come from other generators or the
     * out-of-range branches.
     */
    public static final Viewpoint ENTRY = new Viewpoint("expanse", 2048, 64, 2048, 0f);
    public static final List<Viewpoint> VIEWS;

    /**
     * Pillars sit on a 4-block grid with x from 528 to 744 and z from 96 to 264, each covering a
     * 2x2 footprint inside the pillars room.
     */
    public static final int PILLAR_X = 528;
    public static final int PILLAR_Z = 96;
    public static final int PILLAR_SPACING = 4;
    public static final int PILLAR_LAST_X = 744;
    public static final int PILLAR_LAST_Z = 264;

    static {
        ArrayList<Room> scaledRooms = new ArrayList<>();
        for (Room room : BASE_ROOMS) {
            // For example gallery (56,0,127,47) becomes (112,0,255,95).
            scaledRooms.add(new Room(
                    room.id, room.x1 * 2, room.z1 * 2,
                    room.x2 * 2 + 1, room.z2 * 2 + 1, room.ceiling));
        }
        // Added at full scale, so it is not doubled.
        scaledRooms.add(new Room("meadow", 800, 80, 1439, 495, 192));
        ROOMS = List.copyOf(scaledRooms);

        // Base passages are doubled along their length and become three wide around the centre line.
        ArrayList<Passage> scaledPassages = new ArrayList<>();
        for (Passage passage : BASE_PASSAGES) {
            // cx and cz are twice the centre. For example (59,77,99,81) is horizontal since 40 >
            // 4, cz is 158, giving x 118..199 and z 157..159. Equal spans count as vertical.
            int cx = passage.x1 + passage.x2;
            int cz = passage.z1 + passage.z2;
            boolean horizontal = passage.x2 - passage.x1 > passage.z2 - passage.z1;
            scaledPassages.add(horizontal
                    ? new Passage(passage.x1 * 2, cz - 1, passage.x2 * 2 + 1, cz + 1)
                    : new Passage(cx - 1, passage.z1 * 2, cx + 1, passage.z2 * 2 + 1));
        }
        // Full-scale passages, added without scaling.
        scaledPassages.add(new Passage(219, 203, 234, 205));
        scaledPassages.add(new Passage(760, 157, 807, 159));
        scaledPassages.add(new Passage(760, 241, 807, 243));
        PASSAGES = List.copyOf(scaledPassages);

        // Runs once over every column, testing all rooms and passages.
        for (int z = 0; z < DEPTH; z++) for (int x = 0; x < WIDTH; x++) {
            Room owner = null;
            for (Room room : ROOMS) if (room.contains(x, z)) { owner = room; break; }
            boolean passage = false;
            for (Passage candidate : PASSAGES)
                if (candidate.contains(x, z)) { passage = true; break; }
            COLUMNS[z * WIDTH + x] = new Column(owner, passage);
        }
        // buildHeights reads only ROOMS and PASSAGES. It must run before VIEWS, whose ground calls
        // read HEIGHTS.
        HEIGHTS = buildHeights();
        // Field and pillars viewpoints take their y from ground plus one because those rooms have
        // raised terrain. lowerHouse and lowerPillars throw if Stronghold has no matching chamber,
        // and Flooded.VIEWS needs at least two entries.
        VIEWS = List.of(new Viewpoint("field", 18, ground(18, 158) + 1, 158, -90),
                ENTRY, new Viewpoint("passage", 144, 64, 158, -90),
                new Viewpoint("house", 204, 64, 158, -90),
                new Viewpoint("gallery", 160, 64, 76, 180),
                new Viewpoint("garden", 86, 64, 274, -90),
                new Viewpoint("hall", 288, 64, 158, -90),
                new Viewpoint("pillars", 520, ground(520, 158) + 1, 158, -90),
                new Viewpoint("meadow", 808, 64, 158, -90),
                new Viewpoint("mines", 229, -50, 200, -90),
                new Viewpoint("stronghold", 5, 64, 129, 180),
                new Viewpoint("stairs", 233, 64, 203, 180),
                lowerHouse(16), lowerHouse(32), lowerHouse(48),
                Flooded.VIEWS.get(0), Flooded.VIEWS.get(1),
                new Viewpoint("ravine", 107, 64, 64, 0f),
                new Viewpoint("village", 62, 64, 290, -90),
                new Viewpoint("grandstairs", 272, 64, 240, 90),
                lowerPillars(16), lowerPillars(32), lowerPillars(48));
    }

    public static Room room(String id) {
        // Throws NoSuchElementException when no room has that id.
        return ROOMS.stream().filter(room -> room.id.equals(id)).findFirst().orElseThrow();
    }

    public static Room roomAt(int x, int z) {
        // Null both outside the grid and for columns no room covers.
        return x < 0 || x >= WIDTH || z < 0 || z >= DEPTH ? null : COLUMNS[z * WIDTH + x].room;
    }

    private Layout() {}

    /**
     * Only field and pillars get terrain: first rawGround for each cell, then repeated relaxation
     * passes until nothing changes.
     */
    private static int[] buildHeights() {
        int[] heights = new int[WIDTH * DEPTH];
        Arrays.fill(heights, 63);
        for (Room room : ROOMS) {
            if (!room.id.equals("field") && !room.id.equals("pillars")) continue;
            for (int z = room.z1; z <= room.z2; z++) for (int x = room.x1; x <= room.x2; x++)
                heights[z * WIDTH + x] = rawGround(room, x, z);
            // Raise cells until no neighbour is more than one block higher; pillar footprints share their highest corner.
            boolean changed;
            // Heights only ever rise and are bounded by the largest raw value, so the loop ends.
            do {
                changed = false;
                if (room.id.equals("pillars")) {
                    for (int z = PILLAR_Z; z <= PILLAR_LAST_Z; z += PILLAR_SPACING) for (int x = PILLAR_X; x <= PILLAR_LAST_X; x += PILLAR_SPACING) {
                        int at = z * WIDTH + x;
                        // Takes the highest of the four footprint cells; pillarBase recomputes
                        // this same value from ground later.
                        int top = Math.max(Math.max(heights[at], heights[at + 1]), Math.max(heights[at + WIDTH], heights[at + WIDTH + 1]));
                        for (int offset : new int[]{0, 1, WIDTH, WIDTH + 1})
                            if (heights[at + offset] < top) { heights[at + offset] = top; changed = true; }
                    }
                }
                // Only interior cells are relaxed, so the four neighbours stay inside the room and
                // walls keep their raw height.
                for (int z = room.z1 + 1; z < room.z2; z++) for (int x = room.x1 + 1; x < room.x2; x++) {
                    int at = z * WIDTH + x;
                    // For example, with neighbours at 66 a cell at 63 is raised to 65.
                    int top = Math.max(Math.max(heights[at - 1], heights[at + 1]), Math.max(heights[at - WIDTH], heights[at + WIDTH])) - 1;
                    if (heights[at] < top) { heights[at] = top; changed = true; }
                }
            } while (changed);
        }
        return heights;
    }

    public static int ground(int x, int z) {
        // Outside the grid the ground is 63.
        return x < 0 || x >= WIDTH || z < 0 || z >= DEPTH ? 63 : HEIGHTS[z * WIDTH + x];
    }

    /**
     * edge is the distance to the nearest room wall or the Manhattan distance to the nearest
     * passage rectangle (0 inside one). Terrain therefore stays at 63 beside walls and passages
     * and climbs at most one block per three of distance.
     */
    private static int rawGround(Room room, int x, int z) {
        int edge = Math.min(Math.min(x - room.x1, room.x2 - x), Math.min(z - room.z1, room.z2 - z));
        for (Passage passage : PASSAGES) {
            int dx = Math.max(0, Math.max(passage.x1 - x, x - passage.x2));
            int dz = Math.max(0, Math.max(passage.z1 - z, z - passage.z2));
            edge = Math.min(edge, dx + dz);
        }
        if (room.id.equals("field")) {
            // Ground also slopes down towards the strip x 4..20, z 128..130.
            int dx = Math.max(0, Math.max(4 - x, x - 20));
            int dz = Math.max(0, Math.max(128 - z, z - 130));
            edge = Math.min(edge, dx + dz);
        }
        // Noise is rounded and clamped at 0. For example, edge 9 with noise 5.4 gives min(3, 5) =
        // 3, so the result is 66.
        return 63 + Math.min(Math.max(0, edge / 3), Math.max(0, (int) Math.round(TerrainNoise.height(SEED, x, z))));
    }

    /**
     * Uses the first stronghold chamber at that feet level with style 0 and places the view 4
     * blocks in from the chamber's x and z.
     */
    private static Viewpoint lowerHouse(int feet) {
        Stronghold.Chamber room = Stronghold.CHAMBERS.stream()
                .filter(candidate -> candidate.feet() == feet && candidate.style() == 0)
                .findFirst().orElseThrow();
        return new Viewpoint("house" + feet, room.x() + 4, feet, room.z() + 4, -90);
    }

    /**
     * Same as lowerHouse but accepts any chamber of style 3 or above.
     */
    private static Viewpoint lowerPillars(int feet) {
        Stronghold.Chamber room = Stronghold.CHAMBERS.stream()
                .filter(candidate -> candidate.feet() == feet && candidate.style() >= 3)
                .findFirst().orElseThrow();
        return new Viewpoint("pillars" + feet, room.x() + 4, feet, room.z() + 4, -90);
    }

    public static boolean isPassage(int x, int z) {
        return x >= 0 && x < WIDTH && z >= 0 && z < DEPTH && COLUMNS[z * WIDTH + x].passage;
    }

    /**
     * Returns the y an entity stands at. Biome rooms, grand stairs or gateway cells at y 63, and
     * passages give 64; outside the grid the Endless floor decides; otherwise the result is the
     * ground plus one.
     */
    public static int surfaceFeet(int x, int z) {
        if (BiomeRooms.contains(x, z)) return 64;
        if (GrandStairs.at(x, 63, z) != null || Endless.gateway(x, 63, z) != null) return 64;
        if (x < 0 || x >= WIDTH || z < 0 || z >= DEPTH)
            return Endless.floor(x, z, 64) + 1;
        return COLUMNS[z * WIDTH + x].passage ? 64 : ground(x, z) + 1;
    }

    public static Block at(int x, int y, int z) {
        // at puts VOID at MAX_Y, so baseAt's bedrock at MAX_Y is only seen when baseAt is called
        // directly.
        if (y < MIN_Y || y > MAX_Y) return Block.AIR;
        if (y == MAX_Y) return Block.VOID;
        // Ravines, the grand stairs and the flooded rooms take precedence over windows.
        if (SpecialSurfaces.window(x, y, z) && !Ravines.contains(x, z)
                && GrandStairs.at(x, y, z) == null && Flooded.at(x, y, z) == null) return Block.WINDOW;
        // A ravine block overrides everything from baseAt.
        Block cave = Ravines.at(x, y, z);
        return cave != null ? cave : baseAt(x, y, z);
    }

    /**
     * The first non-null answer wins, so reordering these checks changes which generator shows
     * where they overlap.
     */
    public static Block baseAt(int x, int y, int z) {
        if (y < MIN_Y || y > MAX_Y) return Block.AIR;
        if (y == MIN_Y) return Block.VOID;
        Block flooded = Flooded.at(x, y, z);
        if (flooded != null) return flooded;
        Block mines = DeepMines.at(x, y, z);
        // Mine stone only wins inside a shaft; elsewhere it waits until the other generators have
        // declined.
        if (mines != null && (DeepMines.inShaft(x, z) || mines != Block.STONE)) return mines;
        // Where a passage crosses the grand stairs area, a stone floor at 63 with air up to 67
        // keeps the passage open.
        if (isPassage(x, z) && GrandStairs.contains(x, z) && y >= 63 && y <= 67)
            return y == 63 ? Block.STONE : Block.AIR;
        Block gateway = Endless.gateway(x, y, z);
        if (gateway != null) return gateway;
        Block special = SpecialSurfaces.bypass(x, y, z);
        if (special != null) return special;
        Block grand = GrandStairs.at(x, y, z);
        if (grand != null) return grand;
        Block village = VillageFragments.at(x, y, z); if (village != null) return village;
        Block vast = BiomeRooms.at(x, y, z); if (vast != null) return vast;
        Block endless = Endless.at(x, y, z); if (endless != null) return endless;
        Block stronghold = Stronghold.at(x, y, z); if (stronghold != null) return stronghold;
        if (mines != null) return mines;
        if (x < 0 || x >= WIDTH || z < 0 || z >= DEPTH) return Block.STONE;
        if (y == MAX_Y) return Block.BEDROCK;
        Column column = COLUMNS[z * WIDTH + x];
        // Passages are 4 blocks tall with a stone floor and roof. Because this check comes before
        // the room checks, passages cut doorways through room walls.
        if (column.passage && y >= 63 && y <= 68) {
            if (y == 63) return Block.STONE;
            if (y == 68) return Block.STONE;
            // floorMod keeps the value non-negative; for example x=53, z=0 gives 371, a multiple
            // of 53, so it places a torch.
            if (y == 64 && Math.floorMod(x * 7 + z * 11, 53) == 0) return Block.TORCH;
            return Block.AIR;
        }
        Room room = column.room;
        if (room == null) return Block.STONE;
        if (y >= room.ceiling) return y == room.ceiling ? Block.BEDROCK : Block.STONE;
        if (room.wall(x, z)) return room.id.equals("house") ? Block.OAK_PLANKS : Block.BEDROCK;
        return switch (room.id) {
            case "field" -> field(x, y, z);
            case "passage" -> Stronghold.vestibule(x, y, z);
            // These builders receive halved coordinates, so each of their features becomes 2x2;
            // field and pillars use full coordinates because they read HEIGHTS.
            case "house" -> house(x / 2, y, z / 2);
            case "gallery" -> gallery(x / 2, y, z / 2);
            case "garden" -> garden(x / 2, y, z / 2);
            case "hall" -> hall(x / 2, y, z / 2);
            case "pillars" -> pillars(x, y, z);
            case "meadow" -> y == 63 ? Block.GRASS_BLOCK : Block.AIR;
            // Reached only for a room id with no case above.
            default -> throw new IllegalStateException(room.id);
        };
    }

    /**
     * Uses full coordinates. Dirt lies below the terrain surface and grass on it, with a stone
     * block and a dirt block rising to y 105 and y 82, and torches every 18 blocks.
     */
    private static Block field(int x, int y, int z) {
        int floor = ground(x, z);
        if (y < floor) return Block.DIRT;
        if (y == floor) return Block.GRASS_BLOCK;
        if (x >= 56 && x <= 61 && z >= 118 && z <= 123 && y <= 105) return Block.STONE;
        if (x >= 28 && x <= 33 && z >= 198 && z <= 203 && y <= 82) return Block.DIRT;
        if (y == floor + 1 && x % 18 == 8 && z % 18 == 7) return Block.TORCH;
        return y == floor + 1 ? vegetation(x, z) : Block.AIR;
    }

    /**
     * Base coordinates, with plank floor and roof. An inner wall at x 110 has door gaps up to y
     * 71, and a wall at z 85 has two gaps and a glass strip at y 65..67.
     */
    private static Block house(int x, int y, int z) {
        if (y == 63 || y == 73) return Block.OAK_PLANKS;
        boolean door = z >= 77 && z <= 81 || z >= 88 && z <= 91;
        if (x == 110 && (!door || y > 71)) return Block.OAK_PLANKS;
        if (z == 85 && !(x >= 102 && x <= 104) && !(x >= 118 && x <= 120))
            return x >= 113 && x <= 124 && y >= 65 && y <= 67 ? Block.GLASS : Block.OAK_PLANKS;
        if (y == 64 && (x == 99 || x == 124) && (z == 67 || z == 92)) return Block.TORCH;
        return Block.AIR;
    }

    private static Block gallery(int x, int y, int z) {
        if (y == 63) return Block.STONE;
        // Cobblestone columns every 20 blocks in two rows, rising to the ceiling, each with a
        // glowstone band at y 67.
        if (x % 20 >= 8 && x % 20 <= 10 && (z >= 11 && z <= 13 || z >= 35 && z <= 37))
            return y == 67 ? Block.GLOWSTONE : Block.COBBLESTONE;
        if (y == 82 && z >= 11 && z <= 13) return Block.OAK_PLANKS;
        if (y == 64 && x % 16 == 4 && z == 23) return Block.TORCH;
        return Block.AIR;
    }

    private static Block garden(int x, int y, int z) {
        if (y == 63) return Block.GRASS_BLOCK;
        // Four oak posts up to y 99, with a plank beam on the north side at that height.
        boolean post = (x == 59 || x == 87) && (z == 145 || z == 172);
        if (post && y <= 99) return Block.OAK_LOG;
        if (y == 99 && x >= 59 && x <= 87 && z >= 145 && z <= 151) return Block.OAK_PLANKS;
        if (y == 64 && x % 18 == 8 && z % 18 == 7) return Block.TORCH;
        // Vegetation grows only in the southern part, z above 162 in base coordinates.
        return y == 64 && z > 162 ? vegetation(x, z) : Block.AIR;
    }

    private static Block hall(int x, int y, int z) {
        if (y == 63) return Block.GRASS_BLOCK;
        // Four 5x5 cobblestone columns, each with glowstone at y 66..68.
        if ((x >= 171 && x <= 175 || x >= 207 && x <= 211) && (z >= 59 && z <= 63 || z >= 111 && z <= 115))
            return y >= 66 && y <= 68 ? Block.GLOWSTONE : Block.COBBLESTONE;
        // A plank wall up to y 111 with three door gaps open up to y 68.
        if (x == 228 && z >= 52 && z <= 131 && y <= 111) {
            boolean door = z >= 70 && z <= 74 || z >= 90 && z <= 94 || z >= 116 && z <= 120;
            if (!door || y > 68) return Block.OAK_PLANKS;
        }
        return y == 64 && x % 18 == 8 && z % 18 == 7 ? Block.TORCH : Block.AIR;
    }

    /**
     * Highest ground under a 2x2 footprint; buildHeights flattened grid footprints to this value.
     */
    public static int pillarBase(int x, int z) {
        return Math.max(Math.max(ground(x, z), ground(x + 1, z)),
                Math.max(ground(x, z + 1), ground(x + 1, z + 1)));
    }

    private static Block pillars(int x, int y, int z) {
        int floor = ground(x, z);
        if (y < floor) return Block.DIRT;
        if (y == floor) return Block.GRASS_BLOCK;
        // floorDiv snaps down to the nearest grid line, so cells west or north of the grid yield
        // gx or gz below the start and fail the range checks.
        int gx = Math.floorDiv(x - PILLAR_X, PILLAR_SPACING) * PILLAR_SPACING + PILLAR_X;
        int gz = Math.floorDiv(z - PILLAR_Z, PILLAR_SPACING) * PILLAR_SPACING + PILLAR_Z;
        // dx 0..1 is the pillar, 2 is the east torch of this pillar, 3 is the west torch of the
        // next one; for example x 535 gives gx 532 and dx 3.
        int dx = x - gx, dz = z - gz;
        if (gx >= PILLAR_X && gx <= PILLAR_LAST_X && gz >= PILLAR_Z && gz <= PILLAR_LAST_Z && dx <= 1 && dz <= 1)
            return Block.COBBLESTONE;
        // The range checks stop torches from appearing beside pillar positions past the grid's
        // ends.
        if (dz <= 1 && gz >= PILLAR_Z && gz <= PILLAR_LAST_Z) {
            if (dx == 2 && gx >= PILLAR_X && gx <= PILLAR_LAST_X && torchLayer(y, gx, gz))
                return Block.WALL_TORCH_EAST;
            if (dx == 3 && gx + PILLAR_SPACING >= PILLAR_X && gx + PILLAR_SPACING <= PILLAR_LAST_X && torchLayer(y, gx + PILLAR_SPACING, gz))
                return Block.WALL_TORCH_WEST;
        }
        if (dx <= 1 && gx >= PILLAR_X && gx <= PILLAR_LAST_X) {
            if (dz == 2 && gz >= PILLAR_Z && gz <= PILLAR_LAST_Z && torchLayer(y, gx, gz))
                return Block.WALL_TORCH_SOUTH;
            if (dz == 3 && gz + PILLAR_SPACING >= PILLAR_Z && gz + PILLAR_SPACING <= PILLAR_LAST_Z && torchLayer(y, gx, gz + PILLAR_SPACING))
                return Block.WALL_TORCH_NORTH;
        }
        return y == floor + 1 ? vegetation(x, z) : Block.AIR;
    }

    private static boolean torchLayer(int y, int x, int z) {
        // Torches occupy the two blocks at base+2 and base+3.
        int base = pillarBase(x, z); return y == base + 2 || y == base + 3;
    }

    private static Block vegetation(int x, int z) {
        // pattern falls in 0..40, so 1 of 41 cells gets a poppy, 6 get short grass, and the rest
        // stay air.
        int pattern = Math.floorMod(x * 73 + z * 37, 41);
        return pattern == 0 ? Block.POPPY : pattern < 7 ? Block.SHORT_GRASS : Block.AIR;
    }

    public static boolean walkable(int x, int y, int z) {
        // Needs feet and head space plus something solid below, and goes through at so windows and
        // ravines count.
        return passable(at(x, y, z)) && passable(at(x, y + 1, z)) && !passable(at(x, y - 1, z));
    }

    public static boolean passable(Block block) {
        return block == Block.AIR || block == Block.SHORT_GRASS || block == Block.POPPY
                || block == Block.TORCH || block.name().startsWith("WALL_TORCH_");
    }
}
