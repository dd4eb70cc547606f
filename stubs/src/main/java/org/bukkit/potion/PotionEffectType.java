// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.potion;

/** Stand-in of the Paper API: the effect types the plug-in sends. */
public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("blindness");
    public static final PotionEffectType DARKNESS = new PotionEffectType("darkness");
    private final String name;

    private PotionEffectType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
