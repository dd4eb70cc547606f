// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.command;

/** Stand-in of the Paper API: a named command. */
public class Command {
    private final String name;

    public Command(String name) { this.name = name; }
    public String getName() { return name; }
}
