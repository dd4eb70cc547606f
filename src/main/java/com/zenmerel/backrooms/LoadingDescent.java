/*
 * Runs a descent effect for registered players. begin saves each player's location, game mode and
 * flight flags, switches them to spectator and starts client-side darkness. A repeating task then
 * lowers them every two ticks, jumps them back near their origin at intervals, pulses darkness and
 * blindness and takes away health. finish restores the mode and flight and brings the client's
 * effects back in line with the server's real ones; close cancels the task and finishes everyone
 * still registered.
 */
package com.zenmerel.backrooms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/** Keeps players sinking in spectator mode with darkness and hurt effects until finished. */
final class LoadingDescent {
    /**
     * Snapshot taken by begin so finish can restore mode and flight; start is the tick counter at
     * begin, and each player's age is measured from it.
     */
    record State(Player player, Location origin, GameMode mode, boolean flight,
                 boolean flying, int start) {}

    private final Map<UUID, State> states = new HashMap<>();
    private final BiConsumer<Player, Location> travel;
    private final BukkitTask task;
    /**
     * Advanced by 2 per task run to match the 2-tick period, so ages are always even and the
     * modulo checks in tick only need to hit even values.
     */
    private int tick;

    LoadingDescent(JavaPlugin plugin, BiConsumer<Player, Location> travel) {
        this.travel = travel;
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 1L, 2L);
    }

    boolean active(Player p) { return states.containsKey(p.getUniqueId()); }

    void begin(Player p) {
        states.put(p.getUniqueId(), new State(p, p.getLocation(), p.getGameMode(),
                p.getAllowFlight(), p.isFlying(), tick));
        p.setGameMode(GameMode.SPECTATOR);
        p.setFallDistance(0);
        // Sent only to this player's client, so the darkness is visual and not a real effect on
        // the server.
        p.sendPotionEffectChange(p, new PotionEffect(PotionEffectType.DARKNESS, 60, 0,
                false, false, false));
    }

    void finish(Player p) {
        State state = states.remove(p.getUniqueId());
        if (state == null) return;
        // Effects sent during the descent exist only on the client; restoreEffect replaces them
        // with whatever the server actually has.
        restoreEffect(p, PotionEffectType.BLINDNESS);
        restoreEffect(p, PotionEffectType.DARKNESS);
        p.setGameMode(state.mode());
        p.setAllowFlight(state.flight());
        // Flying is restored only if flight was also allowed.
        p.setFlying(state.flight() && state.flying());
        p.setFallDistance(0);
    }

    static void restoreEffect(Player p, PotionEffectType type) {
        PotionEffect effect = p.getPotionEffect(type);
        if (effect == null) p.sendPotionEffectChangeRemove(p, type);
        else p.sendPotionEffectChange(p, effect);
    }

    /**
     * Takes one health point but never drops below 1.0, so this damage cannot kill: 20.0 becomes
     * 19.0, and 1.5 becomes 1.0.
     */
    static double damagedHealth(double health) { return Math.max(1.0, health - 1.0); }

    private void tick() {
        tick += 2;
        // Iterates over a copy so the map can change during the loop without breaking the
        // iteration.
        for (State state : List.copyOf(states.values())) {
            Player p = state.player();
            // Offline players stay registered but are neither moved nor affected.
            if (!p.isOnline()) continue;
            int age = tick - state.start();
            Location next = p.getLocation();
            // The sink speed starts at 0.6 blocks per run, grows by 0.025 per tick of age and is
            // capped at 2.6, which it reaches at age 80.
            next.setY(next.getY() - Math.min(2.6, 0.6 + age * 0.025));
            // Every 50 ticks, or near the world floor, the player is moved to a random spot within
            // 12 blocks of the origin horizontally.
            if (age % 50 == 0 || next.getY() < state.origin().getWorld().getMinHeight() + 8) {
                ThreadLocalRandom r = ThreadLocalRandom.current();
                next = state.origin().clone().add(r.nextInt(-12, 13), 0,
                        r.nextInt(-12, 13));
                // The height is the lower of 40 and 18 below the origin, minus 0 to 23, but at
                // least 12 above the world minimum; an origin at y=70 gives 17 to 40.
                next.setY(Math.max(next.getWorld().getMinHeight() + 12,
                        Math.min(state.origin().getY() - 18, 40) - r.nextInt(24)));
                next.setYaw(p.getLocation().getYaw());
                next.setPitch(p.getLocation().getPitch());
            }
            // Moves are skipped when the target chunk is not loaded.
            if (next.getWorld().isChunkLoaded(next.getBlockX() >> 4, next.getBlockZ() >> 4))
                travel.accept(p, next);
            // Darkness lasting 60 ticks, renewed every 40, stays continuous; blindness is sent
            // when age modulo 24 is 2 and cleared when it is 10, a flash of 8 ticks.
            if (age % 40 == 0) p.sendPotionEffectChange(p, new PotionEffect(
                    PotionEffectType.DARKNESS, 60, 0, false, false, false));
            if (age % 24 == 2) p.sendPotionEffectChange(p, new PotionEffect(
                    PotionEffectType.BLINDNESS, 7, 0, false, false, false));
            if (age % 24 == 10) restoreEffect(p, PotionEffectType.BLINDNESS);
            // Every 20 ticks the hurt animation and sound accompany the health loss.
            if (age % 20 == 0) {
                p.setHealth(damagedHealth(p.getHealth()));
                p.playHurtAnimation(0);
                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT, SoundCategory.PLAYERS,
                        .7f, .8f);
            }
        }
    }

    /**
     * Cancels the timer first, so no run falls between the restores of the remaining players.
     */
    void close() {
        task.cancel();
        for (State state : List.copyOf(states.values())) finish(state.player());
    }
}
