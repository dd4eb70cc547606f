// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in of the Paper API: a dropped item. */
public final class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) { super(UUID.randomUUID(), location); this.stack = stack; }
    public ItemStack getItemStack() { return stack; }
}
