// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.block.data;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Stand-in of the Paper API: a block that connects on several faces, such as a fence. */
public class MultipleFacing extends BlockData {
    public MultipleFacing(Material material) { super(material); }

    public void setFace(BlockFace face, boolean connected) { setState(face.name().toLowerCase(Locale.ROOT), String.valueOf(connected)); }
}
