package org.bukkit;

/** Stand-in of the Paper API: a typed game rule name. */
public record GameRule<T>(String name) {}
