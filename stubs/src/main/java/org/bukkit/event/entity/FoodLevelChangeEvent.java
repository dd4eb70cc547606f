// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private final int level;

    public FoodLevelChangeEvent(Entity entity, int level) { super(entity); this.level = level; }
    public int getFoodLevel() { return level; }
}
