// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Stand-in of the Paper API: 36 storage slots, four armour slots and the off hand. */
public final class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];

    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public void clear() { Arrays.fill(slots, null); }
    public List<ItemStack> contents() { return new ArrayList<>(Arrays.stream(slots).filter(Objects::nonNull).toList()); }
}
