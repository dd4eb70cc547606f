// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of the Paper API: runs tasks on the main thread as the host's ticks pass. */
public final class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    private final class Task implements BukkitTask {
        final JavaPlugin plugin;
        final Runnable body;
        final long period;
        long next;
        boolean cancelled;

        Task(JavaPlugin plugin, Runnable body, long delay, long period) {
            this.plugin = plugin; this.body = body; this.period = period; next = now + Math.max(1, delay);
        }

        @Override public void cancel() { cancelled = true; tasks.remove(this); }
    }

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return add(new Task(plugin, task, 1, 0)); }
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return add(new Task(plugin, task, delay, 0)); }
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return add(new Task(plugin, task, delay, Math.max(1, period)));
    }

    public void cancelTasks(JavaPlugin plugin) { for (Task task : List.copyOf(tasks)) if (task.plugin == plugin) task.cancel(); }

    /** One server tick: every task that is due runs once, in the order it was scheduled. */
    public void tick() {
        now++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next > now) continue;
            if (task.period == 0) task.cancel(); else task.next += task.period;
            try { task.body.run(); }
            catch (RuntimeException error) {
                Logger.getLogger("Scheduler").log(Level.SEVERE, "Task of " + task.plugin.getName() + " failed", error);
            }
        }
    }

    private Task add(Task task) { tasks.add(task); return task; }
}
