// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class ItemSpawnEvent extends org.bukkit.event.Event implements Cancellable {
    private final Item item;

    public ItemSpawnEvent(Item item) { this.item = item; }
    public Item getEntity() { return item; }
}
