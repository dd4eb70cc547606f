// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.command;

/** Stand-in of the Paper API: whoever runs a command. */
public interface CommandSender {
    String getName();
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
