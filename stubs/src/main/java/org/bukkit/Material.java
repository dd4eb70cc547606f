// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;

/** Stand-in of the Paper API: the blocks and items that the plug-in and its shipped data name. */
public enum Material {
    AIR(false), BEDROCK(true), STONE(true), COBBLESTONE(true), DIRT(true), GRASS_BLOCK(true),
    SHORT_GRASS(false), POPPY(false), OAK_PLANKS(true), OAK_LOG(true), OAK_FENCE(true), GLASS(true),
    TORCH(false), WALL_TORCH(false), GLOWSTONE(true), WATER(false), MAGMA_BLOCK(true), OAK_DOOR(true),
    COBBLESTONE_STAIRS(true), STRUCTURE_BLOCK(true), JIGSAW(true), SPRUCE_PLANKS(true),
    BIRCH_PLANKS(true), STONE_BRICKS(true), SPRUCE_LOG(true), GLASS_PANE(true), WHITE_WOOL(true);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    /** Whether the block stops movement; everything else here is passable, as in the game. */
    public boolean isSolid() { return solid; }

    public BlockData createBlockData() {
        return this == OAK_FENCE || this == GLASS_PANE ? new MultipleFacing(this) : new BlockData(this);
    }
}
