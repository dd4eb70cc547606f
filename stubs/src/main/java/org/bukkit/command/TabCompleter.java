// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.command;

import java.util.List;

/** Stand-in of the Paper API. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
