package org.bukkit;

/** Stand-in of the Paper API. */
public enum SoundCategory { MASTER, MUSIC, AMBIENT, PLAYERS }
