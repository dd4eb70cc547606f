package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private final int level;

    public FoodLevelChangeEvent(Entity entity, int level) { super(entity); this.level = level; }
    public int getFoodLevel() { return level; }
}
