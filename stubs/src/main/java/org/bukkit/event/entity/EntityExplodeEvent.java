// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class EntityExplodeEvent extends org.bukkit.event.Event implements Cancellable {
    private final Location location;

    public EntityExplodeEvent(Location location) { this.location = location; }
    public Location getLocation() { return location; }
}
