// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in of the Paper API: something with an id and a place. Nothing rides anything. */
public class Entity {
    private final UUID uid;
    protected Location location;

    public Entity(UUID uid, Location location) { this.uid = uid; this.location = location.clone(); }

    public UUID getUniqueId() { return uid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isInsideVehicle() { return false; }
    public List<Entity> getPassengers() { return List.of(); }
}
