// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in of the Paper API. */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    public enum DamageCause { VOID, FALL, FIRE, LAVA, DROWNING, ENTITY_ATTACK, STARVATION, SUFFOCATION, CUSTOM }

    private final DamageCause cause;
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) { super(entity); this.cause = cause; this.damage = damage; }
    public DamageCause getCause() { return cause; }
    /** No armour or effects exist here, so the final damage is the raw damage. */
    public double getFinalDamage() { return damage; }
}
