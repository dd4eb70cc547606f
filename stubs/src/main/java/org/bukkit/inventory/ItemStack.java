// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in of the Paper API: an item of one type; amounts are not kept. */
public final class ItemStack {
    private final Material type;

    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
}
