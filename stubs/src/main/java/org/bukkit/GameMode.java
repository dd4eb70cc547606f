package org.bukkit;

/** Stand-in of the Paper API. */
public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
