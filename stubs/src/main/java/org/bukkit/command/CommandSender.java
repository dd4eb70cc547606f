package org.bukkit.command;

/** Stand-in of the Paper API: whoever runs a command. */
public interface CommandSender {
    String getName();
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
