package com.zenmerel.backrooms;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Runs the plug-in in the stand-in server from a folder, as a server owner would start it. */
final class Harness {
    final Server server;
    final BackroomsPlugin plugin;

    Harness(Path root) throws Exception {
        server = new Server(root.toFile());
        plugin = (BackroomsPlugin) server.getPluginManager().load(Harness.class.getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    /** The first start installs the datapack and asks for a restart, so the second one is ready. */
    static Harness ready(Path root) throws Exception {
        new Harness(root).server.stop();
        return new Harness(root);
    }

    Path record(Player player) {
        return server.getWorldContainer().toPath().resolve("plugins/Backrooms/returns/" + player.getUniqueId() + ".yml");
    }

    World overworld() { return server.getWorlds().getFirst(); }
    World liminal() { return server.getWorld(Layout.WORLD); }

    void ticks(int count) { for (int i = 0; i < count; i++) server.tick(); }

    Player join(String name, boolean op) {
        if (op) server.op(name);
        return server.join(name);
    }

    /** Runs a player's command and gives the last message the player has been sent. */
    String command(Player player, String line) {
        server.dispatch(player, line);
        return player.messages().isEmpty() ? null : player.messages().getLast();
    }

    /** Starts an entry from an overworld spot on the ground. */
    Player entering(String name, boolean op, double x, double z) {
        Player player = join(name, op);
        player.teleport(new Location(overworld(), x, 70, z));
        command(player, "backrooms enter");
        return player;
    }

    /** Enters and waits out the loading descent and the veil. */
    Player entered(String name, boolean op, double x, double z) {
        Player player = entering(name, op, x, z);
        ticks(110);
        return player;
    }
}
