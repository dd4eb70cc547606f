// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** Stand-in of the Paper API: a view of one position in a world. */
public final class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public BlockData getBlockData() { return world.getBlockData(x, y, z); }
    public Material getType() { return getBlockData().getMaterial(); }
    /** Physics is not simulated, so the flag changes nothing. */
    public void setType(Material type, boolean applyPhysics) { world.setBlockData(x, y, z, type.createBlockData()); }
    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }
    /** Air, torches, plants and water let a player through, as in the game. */
    public boolean isPassable() { return !getType().isSolid(); }
    public boolean isLiquid() { return getType() == Material.WATER; }
    public Biome getBiome() { return world.getBiome(x, y, z); }
}
