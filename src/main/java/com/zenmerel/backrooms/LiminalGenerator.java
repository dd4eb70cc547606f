/*
 * Generates the world's blocks entirely from Layout, which maps each world coordinate to a
 * Layout.Block. The constructor turns every Layout.Block constant into ready BlockData indexed by
 * ordinal, and generateNoise writes that data chunk by chunk. Window, village and fence cells are
 * instead built per position, from SpecialSurfaces, VillageFragments and the neighbouring Layout
 * cells. Biomes come from a two-biome provider keyed on BiomeRooms and Layout rooms, every vanilla
 * generation stage is switched off, and players spawn at the first Layout viewpoint.
 */
package com.zenmerel.backrooms;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

public final class LiminalGenerator extends ChunkGenerator {
    private final BiomeProvider biomes;
    /**
     * Indexed by Layout.Block ordinal, so its order follows the enum declaration; entries are
     * shared by every chunk and must not be changed in place.
     */
    private final BlockData[] blocks;
    /**
     * Parsed once per state string from VillageFragments.states(), so VILLAGE cells are a map
     * lookup on VillageFragments.stateAt rather than a parse per block.
     */
    private final Map<String, BlockData> villageStates = new HashMap<>();

    public LiminalGenerator(Biome base, Biome plains) {
        for (String s : VillageFragments.states()) villageStates.put(s, Bukkit.createBlockData(s));
        this.blocks = Arrays.stream(Layout.Block.values()).map(b -> {
            String n = b.name();
            // The WINDOW and VILLAGE entries are placeholders, because generateNoise builds their
            // real data for each position.
            if (b == Layout.Block.VOID) return Material.STRUCTURE_BLOCK.createBlockData();
            if (b == Layout.Block.WINDOW) return Material.JIGSAW.createBlockData();
            if (b == Layout.Block.VILLAGE) return Material.AIR.createBlockData();
            // A constant ending in LOWER becomes the bottom half of the door; any other DOOR_EAST_
            // constant becomes the top half.
            if (n.startsWith("DOOR_EAST_"))
                return Bukkit.createBlockData("minecraft:oak_door[facing=east,half="
                        + (n.endsWith("LOWER") ? "lower" : "upper")
                        + ",hinge=left,open=false,powered=false]");
            // The facing is the part of the name after the 11-character WALL_TORCH_ prefix,
            // lowercased, so WALL_TORCH_NORTH yields facing=north.
            if (n.startsWith("WALL_TORCH_"))
                return Bukkit.createBlockData("minecraft:wall_torch[facing="
                        + n.substring(11).toLowerCase(Locale.ROOT) + "]");
            // Same scheme with the 7-character STAIRS_ prefix.
            if (n.startsWith("STAIRS_"))
                return Bukkit.createBlockData("minecraft:cobblestone_stairs[facing="
                        + n.substring(7).toLowerCase(Locale.ROOT)
                        + ",half=bottom,shape=straight,waterlogged=false]");
            // Any other constant must share its name with a Material, otherwise Material.valueOf
            // throws and construction fails.
            return Material.valueOf(n).createBlockData();
        }).toArray(BlockData[]::new);
        this.biomes = new BiomeProvider() {
            @Override
            public Biome getBiome(WorldInfo info, int x, int y, int z) {
                Layout.Room r = Layout.roomAt(x, z);
                if (BiomeRooms.contains(x, z)) return plains;
                return r != null && (r.id().equals("pillars") || r.id().equals("meadow"))
                        ? plains : base;
            }
            @Override
            public List<Biome> getBiomes(WorldInfo info) { return List.of(base, plains); }
        };
    }

    @Override
    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) { return biomes; }

    @Override
    public void generateNoise(WorldInfo world, Random random, int cx, int cz, ChunkData data) {
        // Heights are clamped to both Layout's vertical range and the world's build height; world
        // coordinates are the chunk index times 16 plus the local offset.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
            for (int y = Math.max(Layout.MIN_Y, data.getMinHeight());
                 y <= Math.min(Layout.MAX_Y, data.getMaxHeight() - 1); y++) {
                Layout.Block b = Layout.at(cx * 16 + x, y, cz * 16 + z);
                if (b == Layout.Block.WINDOW) {
                    String[] orientations = {
                            "down_east", "down_north", "down_south", "down_west",
                            "up_east", "up_north", "up_south", "up_west",
                            "west_up", "east_up", "north_up", "south_up"
                    };
                    // The tile index picks an orientation and is capped at the last entry, so a
                    // tile of 15 still yields south_up.
                    int tile = SpecialSurfaces.tile(cx * 16 + x, y, cz * 16 + z);
                    data.setBlock(x, y, z, Bukkit.createBlockData("minecraft:jigsaw[orientation="
                            + orientations[Math.min(tile, orientations.length - 1)] + "]"));
                } else if (b == Layout.Block.VILLAGE) {
                    data.setBlock(x, y, z, villageStates.get(
                            VillageFragments.stateAt(cx * 16 + x, y, cz * 16 + z)));
                } else if (b == Layout.Block.OAK_FENCE) {
                    // Cloned because the array entry is shared. Each horizontal side connects only
                    // when the neighbouring Layout cell is fence, stone or log, and because
                    // Layout.at is queried directly, that neighbour may lie in another chunk.
                    MultipleFacing fence = (MultipleFacing) blocks[b.ordinal()].clone();
                    for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH,
                            BlockFace.EAST, BlockFace.WEST}) {
                        Layout.Block adj = Layout.at(cx * 16 + x + face.getModX(), y,
                                cz * 16 + z + face.getModZ());
                        fence.setFace(face, adj == Layout.Block.OAK_FENCE
                                || adj == Layout.Block.STONE || adj == Layout.Block.OAK_LOG);
                    }
                    data.setBlock(x, y, z, fence);
                } else if (b != Layout.Block.AIR) data.setBlock(x, y, z, blocks[b.ordinal()]);
            }
    }

    /**
     * Every vanilla stage is disabled, so generateNoise is the only source of blocks.
     */
    @Override public boolean shouldGenerateNoise() { return false; }
    @Override public boolean shouldGenerateSurface() { return false; }
    @Override public boolean shouldGenerateBedrock() { return false; }
    @Override public boolean shouldGenerateCaves() { return false; }
    @Override public boolean shouldGenerateDecorations() { return false; }
    @Override public boolean shouldGenerateMobs() { return false; }
    @Override public boolean shouldGenerateStructures() { return false; }

    @Override
    public Location getFixedSpawnLocation(World world, Random random) {
        // Spawn is centred on the block of the first Layout viewpoint, keeping its yaw and
        // levelling the pitch.
        Layout.Viewpoint spawn = Layout.VIEWS.getFirst();
        return new Location(world, spawn.x() + 0.5, spawn.y(), spawn.z() + 0.5, spawn.yaw(), 0);
    }
}
