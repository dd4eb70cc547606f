// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Stand-in of the Paper API: a world's custom generator. The stand-in has no vanilla stages, so
 * it only calls generateNoise and the biome provider.
 */
public abstract class ChunkGenerator {
    public interface ChunkData {
        int getMinHeight();
        int getMaxHeight();
        void setBlock(int x, int y, int z, BlockData blockData);
    }

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {}
    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) { return null; }
    public boolean shouldGenerateNoise() { return false; }
    public boolean shouldGenerateSurface() { return false; }
    public boolean shouldGenerateBedrock() { return false; }
    public boolean shouldGenerateCaves() { return false; }
    public boolean shouldGenerateDecorations() { return false; }
    public boolean shouldGenerateMobs() { return false; }
    public boolean shouldGenerateStructures() { return false; }
    public Location getFixedSpawnLocation(World world, Random random) { return null; }
}
