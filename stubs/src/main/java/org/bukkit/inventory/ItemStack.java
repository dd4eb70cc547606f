// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in of the Paper API: an amount of one item type. */
public final class ItemStack {
    private final Material type;
    private final int amount;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    @Override public String toString() { return type + " x" + amount; }
}
