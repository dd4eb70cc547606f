package org.bukkit.event;

/** Stand-in of the Paper API. */
public interface Listener {}
