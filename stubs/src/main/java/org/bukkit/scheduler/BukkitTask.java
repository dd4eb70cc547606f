// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.scheduler;

/** Stand-in of the Paper API: a scheduled task. */
public interface BukkitTask {
    void cancel();
}
