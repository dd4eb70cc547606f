// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API. */
public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
