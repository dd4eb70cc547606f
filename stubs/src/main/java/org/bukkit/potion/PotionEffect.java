// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.potion;

/** Stand-in of the Paper API: an effect with its duration in ticks. */
public final class PotionEffect {
    public static final int INFINITE_DURATION = -1;
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    @Override public String toString() { return type + " " + amplifier + " for " + duration; }
}
