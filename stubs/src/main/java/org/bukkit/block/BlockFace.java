// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.block;

/** Stand-in of the Paper API: the four horizontal faces. */
public enum BlockFace {
    NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

    private final int modX, modZ;

    BlockFace(int modX, int modZ) { this.modX = modX; this.modZ = modZ; }
    public int getModX() { return modX; }
    public int getModZ() { return modZ; }
}
