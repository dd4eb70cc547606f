// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of the Paper API: a command from plugin.yml, run by its plug-in. */
public final class PluginCommand extends Command {
    private final JavaPlugin plugin;
    private TabCompleter completer;

    public PluginCommand(String name, JavaPlugin plugin) { super(name); this.plugin = plugin; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) { return plugin.onCommand(sender, this, label, args); }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        List<String> options = completer == null ? null : completer.onTabComplete(sender, this, label, args);
        return options == null ? List.of() : options;
    }
}
