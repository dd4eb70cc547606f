// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in of the Paper API: static access to the running stand-in server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    static void setServer(Server running) { server = running; }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(UUID uid) { return server.getWorld(uid); }
    public static File getWorldContainer() { return server.getWorldContainer(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    /** Parses "minecraft:name[key=value,...]"; an unknown block or a broken state throws. */
    public static BlockData createBlockData(String data) {
        String text = data.startsWith("minecraft:") ? data.substring(10) : data;
        int open = text.indexOf('[');
        if (open >= 0 && !text.endsWith("]")) throw new IllegalArgumentException("Bad block state: " + data);
        BlockData block = Material.valueOf((open < 0 ? text : text.substring(0, open)).toUpperCase(Locale.ROOT)).createBlockData();
        if (open >= 0 && open + 1 < text.length() - 1) for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
            String[] entry = pair.split("=", 2);
            if (entry.length != 2) throw new IllegalArgumentException("Bad block state: " + data);
            block.setState(entry[0], entry[1]);
        }
        return block;
    }
}
