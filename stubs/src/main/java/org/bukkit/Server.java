// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in of the Paper server: keeps worlds, players, plug-ins, commands and the tick scheduler
 * of one server rooted in a folder. Minecraft itself (physics, mobs, networking) is not rebuilt.
 */
public final class Server {
    private final File root;
    private final PluginManager plugins = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Everyone who ever joined, so a player who comes back keeps their state. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File root) throws IOException {
        this.root = root;
        Bukkit.setServer(this);
        // Biomes are read once at start-up, so a datapack installed while running is seen only
        // after a restart, as in the game.
        Registry.BIOME.clear();
        for (String key : List.of("plains", "the_void")) biome(new NamespacedKey("minecraft", key));
        Path packs = root.toPath().resolve("world/datapacks");
        if (Files.isDirectory(packs)) try (Stream<Path> files = Files.walk(packs)) {
            for (Path file : files.toList()) {
                Path relative = packs.relativize(file);
                // <pack>/data/<namespace>/worldgen/biome/<name>.json
                if (relative.getNameCount() == 6 && relative.getName(1).toString().equals("data")
                    && relative.subpath(3, 5).toString().equals("worldgen" + File.separator + "biome")
                    && file.toString().endsWith(".json")) {
                    String name = relative.getFileName().toString();
                    biome(new NamespacedKey(relative.getName(2).toString(), name.substring(0, name.length() - 5)));
                }
            }
        }
        createWorld(new WorldCreator("world"));
    }

    private static void biome(NamespacedKey key) { Registry.BIOME.register(key, new Biome(key)); }

    /** Loads the plug-in jars in plugins/ and enables them. */
    public void start() throws Exception {
        plugins.loadPlugins(new File(root, "plugins"));
        for (JavaPlugin plugin : plugins.getPlugins()) plugins.enablePlugin(plugin);
    }

    public void stop() {
        for (JavaPlugin plugin : plugins.getPlugins().reversed()) plugins.disablePlugin(plugin);
    }

    public void tick() { scheduler.tick(); }
    public PluginManager getPluginManager() { return plugins; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public File getWorldContainer() { return root; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public List<World> getWorlds() { return List.copyOf(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }
    public World getWorld(UUID uid) { return worlds.values().stream().filter(w -> w.getUID().equals(uid)).findFirst().orElse(null); }
    public List<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }
    public Player getPlayer(String name) { Player p = players.get(name); return p != null && p.isOnline() ? p : null; }

    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world != null) return world;
        File folder = new File(root, creator.name());
        folder.mkdirs();
        world = new World(creator.name(), folder, creator.seed(), creator.generator());
        worlds.put(creator.name(), world);
        return world;
    }

    /** A new player starts at the overworld's spawn; one who comes back is where they left. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, getWorlds().getFirst().getSpawnLocation()));
        if (player.isOnline()) return player;
        player.setOnline(true);
        player.getLocation().getChunk();
        plugins.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        plugins.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    public void op(String name) { ops.add(name); }
    public boolean permitted(Player player, String permission) { return plugins.permitted(permission, ops.contains(player.getName())); }

    /** Runs a command line without its slash, such as "backrooms status". */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = command(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line; a trailing space starts an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand command(String name) {
        for (JavaPlugin plugin : plugins.getPlugins())
            if (plugin.isEnabled() && plugin.getCommand(name) != null) return plugin.getCommand(name);
        return null;
    }
}
