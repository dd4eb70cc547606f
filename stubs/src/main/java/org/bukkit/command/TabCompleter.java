package org.bukkit.command;

import java.util.List;

/** Stand-in of the Paper API. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
