package org.bukkit.scheduler;

/** Stand-in of the Paper API: a scheduled task. */
public interface BukkitTask {
    void cancel();
    boolean isCancelled();
}
