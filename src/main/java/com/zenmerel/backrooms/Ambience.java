package com.zenmerel.backrooms;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/** Sounds footsteps that trail players in the liminal world after they walk and stop. */
final class Ambience {
    private final Map<UUID, TrailingSteps> trails = new HashMap<>();
    private final Map<UUID, Location> positions = new HashMap<>();
    private final BukkitTask task;
    private int tick;

    Ambience(JavaPlugin plugin, World world, ChunkGate gate) {
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tick++;
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.getWorld().equals(world)) continue;
                UUID id = player.getUniqueId();
                Location now = player.getLocation(), last = positions.put(id, now);
                TrailingSteps steps = trails.computeIfAbsent(id,
                        key -> new TrailingSteps(key.getMostSignificantBits() ^ key.getLeastSignificantBits()));
                double planar = last == null ? 0.0 : Math.hypot(now.getX() - last.getX(), now.getZ() - last.getZ());
                // No steps while the view is veiled or held, or for a spectator, who makes no sound.
                boolean trail = !gate.masked(player) && !gate.pending(player) && player.getGameMode() != GameMode.SPECTATOR;
                if (steps.sample(tick, planar, trail)) {
                    // Two blocks opposite the facing, so it sounds like someone following.
                    double yaw = Math.toRadians(now.getYaw());
                    player.playSound(now.clone().add(Math.sin(yaw) * 2.0, 0.0, -Math.cos(yaw) * 2.0),
                            Sound.BLOCK_STONE_STEP, SoundCategory.PLAYERS, 0.6f, 0.9f);
                }
            }
        }, 1L, 1L);
    }

    /** Drops the player's state, so a teleport is never counted as a step. */
    void forget(UUID id) {
        trails.remove(id);
        positions.remove(id);
    }

    void close() { task.cancel(); }
}
