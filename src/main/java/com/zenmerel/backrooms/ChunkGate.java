package com.zenmerel.backrooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Loads a destination's chunks before the plug-in moves a player there, and veils the player's
 * view around those moves so that no half-built world is seen.
 */
final class ChunkGate {
    /** Ticks a veil lasts after its last renewal. */
    private static final int VEIL_TICKS = 20;

    private record Preparation(Player player, List<CompletableFuture<Chunk>> chunks, Runnable ready,
                               Runnable failed, boolean veil, int due) {}
    private record Veil(Player player, int until) {}

    private final World world;
    private final Map<UUID, Preparation> preparations = new HashMap<>();
    private final Map<UUID, Veil> veils = new HashMap<>();
    private final BukkitTask task;
    private int tick;

    ChunkGate(JavaPlugin plugin, World world) {
        this.world = world;
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);
    }

    void prepare(Player player, Location destination, Runnable ready) {
        prepare(player, destination, ready, null, true, 0);
    }

    void prepare(Player player, Location destination, Runnable ready, boolean veil) {
        prepare(player, destination, ready, null, veil, 0);
    }

    /** Replaces any earlier preparation of the player; ticks is the fewest it lasts. */
    void prepare(Player player, Location destination, Runnable ready, Runnable failed, boolean veil, int ticks) {
        List<CompletableFuture<Chunk>> chunks = new ArrayList<>();
        int cx = destination.getBlockX() >> 4, cz = destination.getBlockZ() >> 4;
        // The neighbours load too, so the player never stands at the edge of an unloaded chunk.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) chunks.add(world.getChunkAtAsync(cx + dx, cz + dz));
        preparations.put(player.getUniqueId(), new Preparation(player, chunks, ready, failed, veil, tick + ticks));
        if (veil) veil(player);
    }

    boolean pending(Player player) { return preparations.containsKey(player.getUniqueId()); }

    void cancel(Player player) {
        preparations.remove(player.getUniqueId());
        lift(player.getUniqueId());
    }

    /** The client-only blindness lasts until the veil lapses, so renewing only moves the end. */
    void veil(Player player) {
        veils.put(player.getUniqueId(), new Veil(player, tick + VEIL_TICKS));
        player.sendPotionEffectChange(player, new PotionEffect(PotionEffectType.BLINDNESS,
                PotionEffect.INFINITE_DURATION, 0, false, false, false));
    }

    boolean masked(Player player) { return veils.containsKey(player.getUniqueId()); }

    void close() {
        task.cancel();
        preparations.clear();
        for (UUID id : List.copyOf(veils.keySet())) lift(id);
    }

    private void tick() {
        tick++;
        for (Preparation preparation : List.copyOf(preparations.values())) {
            UUID id = preparation.player().getUniqueId();
            // A callback run earlier in this loop may have replaced or cancelled this one.
            if (preparations.get(id) != preparation) continue;
            if (!preparation.player().isOnline()) { preparations.remove(id); continue; }
            if (preparation.veil()) veils.put(id, new Veil(preparation.player(), tick + VEIL_TICKS));
            if (tick < preparation.due() || !preparation.chunks().stream().allMatch(CompletableFuture::isDone)) continue;
            preparations.remove(id);
            if (preparation.chunks().stream().noneMatch(CompletableFuture::isCompletedExceptionally)) preparation.ready().run();
            else if (preparation.failed() != null) preparation.failed().run();
        }
        for (Veil veil : List.copyOf(veils.values())) if (tick >= veil.until()) lift(veil.player().getUniqueId());
    }

    private void lift(UUID id) {
        Veil veil = veils.remove(id);
        if (veil != null) LoadingDescent.restoreEffect(veil.player(), PotionEffectType.BLINDNESS);
    }
}
