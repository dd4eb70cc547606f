// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the Paper API: the server console, which holds every permission. */
public final class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override public String getName() { return "CONSOLE"; }
    @Override public void sendMessage(String message) { messages.add(message); System.out.println(message); }
    @Override public boolean hasPermission(String permission) { return true; }
    public List<String> messages() { return messages; }
}
