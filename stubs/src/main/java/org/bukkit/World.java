// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/**
 * Stand-in of the Paper API: a world whose blocks are kept in memory. A chunk is generated on
 * first use, by the world's generator or as flat ground (bedrock, dirt, grass at 69).
 */
public final class World implements WorldInfo {
    private static final BlockData AIR = Material.AIR.createBlockData();
    private final String name;
    private final UUID uid;
    private final File folder;
    private final long seed;
    private final ChunkGenerator generator;
    private final BiomeProvider biomes;
    private final Map<Long, Chunk> chunks = new LinkedHashMap<>();
    private final Map<String, Object> rules = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private Location spawn;
    private long time;
    private boolean storm, thundering, pvp = true;

    public World(String name, File folder, long seed, ChunkGenerator generator) {
        this.name = name; this.folder = folder; this.seed = seed; this.generator = generator;
        // Derived from the name, so a world of a given name always gets the same id. Paper instead
        // keeps a random id in the world folder's uid.dat.
        uid = UUID.nameUUIDFromBytes(name.getBytes());
        biomes = generator == null ? null : generator.getDefaultBiomeProvider(this);
        Location fixed = generator == null ? null : generator.getFixedSpawnLocation(this, new Random(seed));
        spawn = fixed != null ? fixed : new Location(this, 0.5, 70, 0.5);
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public long getSeed() { return seed; }
    /**
     * Fixed here for every world. In Paper the range comes from the world's dimension, so the
     * nether and end run from 0 to 256.
     */
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }
    public File getWorldFolder() { return folder; }

    public Location getSpawnLocation() { return spawn.clone(); }
    public boolean setSpawnLocation(int x, int y, int z) { spawn = new Location(this, x + 0.5, y, z + 0.5); return true; }
    public void setTime(long time) { this.time = time; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public void setPVP(boolean pvp) { this.pvp = pvp; }
    public <T> boolean setGameRule(GameRule<T> rule, T value) { rules.put(rule.name(), value); return true; }
    public WorldBorder getWorldBorder() { return border; }

    public Chunk[] getLoadedChunks() { return chunks.values().toArray(Chunk[]::new); }
    public boolean isChunkLoaded(int x, int z) { return chunks.containsKey(key(x, z)); }

    /** The stand-in generates synchronously, so the future is already complete. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        try { return CompletableFuture.completedFuture(getChunkAt(x, z)); }
        catch (RuntimeException error) { return CompletableFuture.failedFuture(error); }
    }

    public CompletableFuture<Chunk> getChunkAtAsync(Location location) {
        return getChunkAtAsync(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.get(key(x, z));
        if (chunk != null) return chunk;
        chunk = new Chunk(this, x, z);
        if (generator != null) {
            // Only the generator's noise step runs. Unlike Paper, its surface, bedrock and cave
            // steps and its populators are never called.
            generator.generateNoise(this, new Random(seed ^ key(x, z)), x, z, chunk);
            for (int cy = 0; cy < (getMaxHeight() - getMinHeight()) / 4; cy++)
                for (int cz = 0; cz < 4; cz++) for (int cx = 0; cx < 4; cx++)
                    chunk.setBiome(cx, cy, cz, biomes.getBiome(this, x * 16 + cx * 4, getMinHeight() + cy * 4, z * 16 + cz * 4));
        } else flat(chunk);
        chunks.put(key(x, z), chunk);
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
        return chunk;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = getChunkAt(x >> 4, z >> 4).get(x & 15, y, z & 15);
        return data == null ? AIR : data;
    }

    public void setBlockData(int x, int y, int z, BlockData data) { getChunkAt(x >> 4, z >> 4).setBlock(x & 15, y, z & 15, data); }

    public Biome getBiome(int x, int y, int z) {
        Biome biome = getChunkAt(x >> 4, z >> 4).biome(x & 15, y, z & 15);
        return biome != null ? biome : Registry.BIOME.get(new NamespacedKey("minecraft", "plains"));
    }

    private void flat(Chunk chunk) {
        BlockData bedrock = Material.BEDROCK.createBlockData(), dirt = Material.DIRT.createBlockData();
        BlockData grass = Material.GRASS_BLOCK.createBlockData();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = getMinHeight(); y <= 69; y++)
            chunk.setBlock(x, y, z, y == getMinHeight() ? bedrock : y == 69 ? grass : dirt);
    }

    private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    @Override public String toString() { return name; }
}
