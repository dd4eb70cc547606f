// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.generator;

import java.util.List;

import org.bukkit.block.Biome;

/** Stand-in of the Paper API: chooses the biome of each position of a generated world. */
public abstract class BiomeProvider {
    public abstract Biome getBiome(WorldInfo worldInfo, int x, int y, int z);
    public abstract List<Biome> getBiomes(WorldInfo worldInfo);
}
