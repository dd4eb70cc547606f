// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;

/** Stand-in of the Paper API: the base of a plug-in's main class. The host calls setup before onEnable. */
public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    public final void setup(Server server, PluginMeta meta, File dataFolder, Iterable<String> commandNames) {
        this.server = server; this.meta = meta; this.dataFolder = dataFolder;
        logger = Logger.getLogger(meta.getName());
        for (String name : commandNames) commands.put(name, new PluginCommand(name, this));
    }

    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public final String getName() { return meta.getName(); }
    public final Server getServer() { return server; }
    public final PluginMeta getPluginMeta() { return meta; }
    public final File getDataFolder() { return dataFolder; }
    public final Logger getLogger() { return logger; }
    public final PluginCommand getCommand(String name) { return commands.get(name); }
    public final boolean isEnabled() { return enabled; }
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
}
