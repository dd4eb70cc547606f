// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.generator.ChunkGenerator;

/** Stand-in of the Paper API: a 16x16 column of blocks kept in memory; it also takes generated blocks. */
public final class Chunk implements ChunkGenerator.ChunkData {
    private final World world;
    private final int x, z;
    private final int height;
    private final BlockData[] blocks;
    /** One biome per 4x4x4 cell, as the game stores them. */
    private final Biome[] biomes;

    Chunk(World world, int x, int z) {
        this.world = world; this.x = x; this.z = z;
        height = world.getMaxHeight() - world.getMinHeight();
        blocks = new BlockData[16 * 16 * height];
        biomes = new Biome[4 * 4 * (height / 4)];
    }

    public int getX() { return x; }
    public int getZ() { return z; }
    public World getWorld() { return world; }
    public Block getBlock(int bx, int y, int bz) { return world.getBlockAt(x * 16 + bx, y, z * 16 + bz); }
    /** Chunks stay loaded once generated. */
    public boolean load() { return true; }

    @Override public int getMinHeight() { return world.getMinHeight(); }
    @Override public int getMaxHeight() { return world.getMaxHeight(); }
    @Override public void setBlock(int bx, int y, int bz, BlockData data) {
        if (y >= getMinHeight() && y < getMaxHeight()) blocks[index(bx, y, bz)] = data;
    }

    /** Null means air. */
    BlockData get(int bx, int y, int bz) {
        return y < getMinHeight() || y >= getMaxHeight() ? null : blocks[index(bx, y, bz)];
    }

    Biome biome(int bx, int y, int bz) {
        return biomes[((Math.floorMod(y - getMinHeight(), height) >> 2) * 4 + (bz >> 2)) * 4 + (bx >> 2)];
    }

    void setBiome(int cellX, int cellY, int cellZ, Biome biome) { biomes[(cellY * 4 + cellZ) * 4 + cellX] = biome; }

    private int index(int bx, int y, int bz) { return ((y - getMinHeight()) * 16 + bz) * 16 + bx; }
}
