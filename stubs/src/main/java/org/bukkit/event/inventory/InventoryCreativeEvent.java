// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in of the Paper API. */
public class InventoryCreativeEvent extends org.bukkit.event.Event implements Cancellable {
    private final ItemStack cursor;

    public InventoryCreativeEvent(ItemStack cursor) { this.cursor = cursor; }
    public ItemStack getCursor() { return cursor; }
}
