// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in of the Paper API. */
public class EntityEvent extends org.bukkit.event.Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
}
