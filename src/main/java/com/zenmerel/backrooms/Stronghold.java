/*
 * Builds a fixed three-floor maze stronghold once, in the static initializer, and answers block
 * queries against it. Setup makes one maze per floor and lays out stair flights, dropping any that
 * meet GrandStairs. It then indexes each flight's footprint into STAIRS, carves a corridor loop
 * around each grid flight, and indexes a grid of 41-by-41 chambers into ROOMS. at() checks the
 * vestibule corridor, then stair shafts, then floorAt, where chambers override maze corridors;
 * null means the stronghold places nothing there.
 */
package com.zenmerel.backrooms;

/** A large authored stronghold of stair-linked maze floors and chambers. */
public final class Stronghold {
    static final int SIZE_X = Layout.WIDTH, SIZE_Z = Layout.DEPTH, TOP = 63;
    static final int VESTIBULE_X = 4, VESTIBULE_Z = 128;
    static final int VESTIBULE_FLIGHTS = 16;
    /**
     * Floor feet heights; (feet - 16) / 16 maps 16, 32 and 48 to levels 0, 1 and 2.
     */
    public static final int[] LEVELS = {16, 32, 48};
    public static final java.util.List<Flight> FLIGHTS;
    public static final java.util.List<Chamber> CHAMBERS;
    /**
     * The shaft spans x - 1..x + 3 and z - 1..z + 19; bottom is the lower landing's feet height,
     * and the steps climb 16 to a top landing at z + 16.
     */
    public record Flight(int x, int z, int bottom) {}
    /**
     * Occupies x..x + 40 and z..z + 40, with floor at feet - 1 and ceiling at feet + 11; style
     * 0..4 picks the decoration in chamber().
     */
    public record Chamber(int x, int z, int feet, int style){}

    private static final Maze[] FLOORS = new Maze[LEVELS.length];
    private static final Flight[][] STAIRS = new Flight[LEVELS.length][SIZE_X * SIZE_Z];
    private static final Chamber[][] ROOMS = new Chamber[LEVELS.length][SIZE_X * SIZE_Z];
    private static final Maze SURFACE = new Maze(7, 7, 8, 3, 4, 12_092_083L);
    static {
        SURFACE.carve(0, 28, 63, 30);
        SURFACE.carve(28, 0, 30, 30);
        for (int level = 0; level < FLOORS.length; level++) {
            FLOORS[level] = new Maze(89, 30, 16, 3, 16, Layout.SEED + (level + 1) * 7919L);
            // These bands sit at the vestibule flights' landing rows, since those flights skip the
            // loop carving below.
            for (int z : new int[] {16, 32, 64, 80, 112})
                FLOORS[level].carve(VESTIBULE_X, z, VESTIBULE_X + 14, z + 2);
        }
        java.util.ArrayList<Flight> flights = new java.util.ArrayList<>();
        for (int i = 0; i < LEVELS.length; i++)
            flights.add(new Flight(VESTIBULE_X, VESTIBULE_FLIGHTS + i * 48, LEVELS[i]));
        for (int z = 48; z <= 432; z += 96)
            for (int x = 48; x <= 1328; x += 128) {
                flights.add(new Flight(x + 7, z + 4, 16));
                flights.add(new Flight(x + 39, z + 4, 32));
            }
        flights.addAll(java.util.List.of(
                new Flight(164, 32, 48), new Flight(200, 144, 48),
                new Flight(132, 304, 48), new Flight(308, 112, 48)));
        // Drops a flight if either footprint corner at its bottom height holds a GrandStairs block
        // or its middle column lies in GrandStairs.
        flights.removeIf(f -> GrandStairs.at(f.x - 1, f.bottom, f.z - 1) != null
                || GrandStairs.at(f.x + 3, f.bottom, f.z + 19) != null
                || GrandStairs.contains(f.x + 1, f.z + 9));
        FLIGHTS = java.util.List.copyOf(flights);
        for (Flight f : FLIGHTS) {
            int level = (f.bottom - 16) / 16;
            for (int z = f.z - 1; z <= f.z + 19; z++)
                for (int x = f.x - 1; x <= f.x + 3; x++)
                    STAIRS[level][z * SIZE_X + x] = f;
            if (f.x == VESTIBULE_X)
                continue;
            // Example: a flight at x 55, z 52 gives left 48, north 32 and south 96, so the loop
            // covers x 48..66 and z 32..98 and is crossed at both landings, z 52 and z 68.
            int left = Math.floorDiv(f.x - 1, 16) * 16;
            int north = Math.floorDiv(f.z - 1, 16) * 16 - 16, south = north + 64;
            // Carves the flight's own floor and the floor its top landing reaches, when that floor
            // exists.
            for (int i = level; i <= Math.min(LEVELS.length - 1, level + 1); i++) {
                Maze m = FLOORS[i];
                m.carve(left, north, left + 2, south + 2);
                m.carve(left + 16, north, left + 18, south + 2);
                m.carve(left, north, left + 18, north + 2);
                m.carve(left, south, left + 18, south + 2);
                m.carve(left, f.z, left + 18, f.z + 2);
                m.carve(left, f.z + 16, left + 18, f.z + 18);
            }
        }
        java.util.ArrayList<Chamber> rooms = new java.util.ArrayList<>();
        for (int level = 0; level < LEVELS.length; level++)
            for (int z = 28; z <= 412; z += 96)
                for (int x = 92; x <= 1372; x += 128) {
                    int style = Math.floorMod(x / 128 * 37 + z / 96 * 13 + level + Layout.SEED, 5);
                    Chamber room = new Chamber(x, z, LEVELS[level], style); rooms.add(room);
                    for (int rz = z; rz <= z + 40; rz++) for (int rx = x; rx <= x + 40; rx++) ROOMS[level][rz * SIZE_X + rx] = room;
                }
        CHAMBERS = java.util.List.copyOf(rooms);
    }
    private Stronghold() {}

    static Layout.Block vestibule(int x, int y, int z) {
        // Stone at TOP and from TOP + 5 up; in between, SURFACE decides, shifted 128 on both axes.
        if (y == TOP || y >= TOP + 5) return Layout.Block.STONE;
        return SURFACE.open(x - 128, z - 128) ? Layout.Block.AIR : Layout.Block.STONE;
    }

    /** Null outside the stronghold's footprint. */
    public static Layout.Block at(int x, int y, int z) {
        if (x < 0 || z < 0 || x >= SIZE_X || z >= SIZE_Z) return null;
        if (x >= VESTIBULE_X && x <= VESTIBULE_X + 16 && z >= VESTIBULE_Z && z <= VESTIBULE_Z + 2
                && y >= TOP && y <= TOP + 5)
            return y == TOP || y == TOP + 5 ? Layout.Block.STONE : Layout.Block.AIR;
        int column = z * SIZE_X + x;
        // Lower levels are tried first, so where two flights' heights overlap (y 31..36 for
        // bottoms 16 and 32), the lower one answers.
        for (int level = 0; level < LEVELS.length; level++) {
            Flight f = STAIRS[level][column];
            if (f == null || y < f.bottom - 1 || y > f.bottom + 20)
                continue;
            // Feet rise one per block south, clamped to the landings: bottom 16, f.z 52 and z 60
            // give feet 24, with the stair block at y 23.
            int feet = f.bottom + Math.max(0, Math.min(16, z - f.z));
            // Side walls open at the lower landing row and the three upper landing rows, four
            // blocks high over a stone sill.
            if ((x == f.x - 1 || x == f.x + 3) && (z == f.z || z >= f.z + 16 && z <= f.z + 18)) {
                int landing = z == f.z ? f.bottom : f.bottom + 16;
                if (y >= landing - 1 && y <= landing + 3)
                    return y == landing - 1 ? Layout.Block.STONE : Layout.Block.AIR;
            }
            if (x == f.x - 1 || x == f.x + 3 || z == f.z - 1 || z == f.z + 19)
                return Layout.Block.STONE;
            if (y == feet - 1)
                return z > f.z && z <= f.z + 16 ? Layout.Block.STAIRS_SOUTH : Layout.Block.STONE;
            if (y >= feet && y <= feet + 3)
                return y == feet && x == f.x + 1 && z == f.z + 17 ? Layout.Block.TORCH : Layout.Block.AIR;
            return Layout.Block.STONE;
        }
        return floorAt(x, y, z);
    }
    static Chamber chamberAt(int x, int z, int feet) {
        if (x < 0 || z < 0 || x >= SIZE_X || z >= SIZE_Z || feet < 16 || feet > 48) return null;
        return ROOMS[feet / 16 - 1][z * SIZE_X + x];
    }
    /**
     * Expects x and z inside the footprint, as at() ensures. Per level, a chamber claims y f -
     * 1..f + 11 first; otherwise an open maze cell gives stone at f - 1 and f + 4 and air between,
     * with a floor torch where x + z + 5i is a multiple of 16.
     */
    static Layout.Block floorAt(int x, int y, int z){for(int i=0;i<FLOORS.length;i++){int f=LEVELS[i];Chamber r=ROOMS[i][z*SIZE_X+x];if(r!=null&&y>=f-1&&y<=f+11)return chamber(r,x,y,z);if(y<f-1||y>f+4||!FLOORS[i].open(x,z))continue;if(y==f-1||y==f+4)return Layout.Block.STONE;return y==f&&Math.floorMod(x+z+i*5,16)==0?Layout.Block.TORCH:Layout.Block.AIR;}return null;}

    /** Whether the column is an open corridor at the given feet height; outside the footprint, defers to the endless layout. */
    public static boolean route(int x, int z, int feet) {
        if (x < 0 || z < 0 || x >= SIZE_X || z >= SIZE_Z) return Endless.route(x, z, feet);
        int level = (feet - 16) / 16; return level >= 0 && level < FLOORS.length && FLOORS[level].open(x, z);
    }

    /**
     * The floor is oak planks for style 0, stone for style 2 and grass otherwise. Walls get
     * doorways four high where the coordinate along the wall is 0..2 mod 16, matching the corridor
     * grid. Styles 3 and 4 add 2-by-2 cobblestone pillars every 4 blocks with wall torches on
     * their facing sides; style 0 adds a windowed plank partition at x + 20; style 2 adds pillars
     * at 8 mod 16.
     */
    private static Layout.Block chamber(Chamber r,int x,int y,int z){boolean house=r.style==0;boolean grass=r.style==1||r.style>=3;if(y==r.feet-1)return house?Layout.Block.OAK_PLANKS:grass?Layout.Block.GRASS_BLOCK:Layout.Block.STONE;if(y==r.feet+11)return Layout.Block.VOID;boolean wall=x==r.x||x==r.x+40||z==r.z||z==r.z+40;if(wall){boolean door=(x==r.x||x==r.x+40)&&Math.floorMod(z,16)<=2||(z==r.z||z==r.z+40)&&Math.floorMod(x,16)<=2;return door&&y<r.feet+4?Layout.Block.AIR:house?Layout.Block.OAK_PLANKS:Layout.Block.STONE;}if(r.style>=3){int gx=Math.floorDiv(x-(r.x+6),4)*4+r.x+6,gz=Math.floorDiv(z-(r.z+6),4)*4+r.z+6,dx=x-gx,dz=z-gz;if(gx>=r.x+6&&gx<=r.x+34&&gz>=r.z+6&&gz<=r.z+34&&dx<=1&&dz<=1)return Layout.Block.COBBLESTONE;if(y==r.feet+1||y==r.feet+2){if(dz<=1&&gz>=r.z+6&&gz<=r.z+34){if(dx==2&&gx>=r.x+6&&gx<=r.x+34)return Layout.Block.WALL_TORCH_EAST;if(dx==3&&gx+4>=r.x+6&&gx+4<=r.x+34)return Layout.Block.WALL_TORCH_WEST;}if(dx<=1&&gx>=r.x+6&&gx<=r.x+34){if(dz==2&&gz>=r.z+6&&gz<=r.z+34)return Layout.Block.WALL_TORCH_SOUTH;if(dz==3&&gz+4>=r.z+6&&gz+4<=r.z+34)return Layout.Block.WALL_TORCH_NORTH;}}}if(house&&x==r.x+20&&z>r.z+6&&z<r.z+34&&Math.floorMod(z,16)>2)return y>=r.feet+2&&y<=r.feet+4?Layout.Block.GLASS:Layout.Block.OAK_PLANKS;if(r.style==2&&Math.floorMod(x,16)==8&&Math.floorMod(z,16)==8)return Layout.Block.COBBLESTONE;if(y==r.feet&&Math.floorMod(x,12)==5&&Math.floorMod(z,12)==5)return Layout.Block.TORCH;if(grass&&y==r.feet&&Math.floorMod(x*73+z*37,41)<5)return Layout.Block.SHORT_GRASS;return Layout.Block.AIR;}}
