// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API: a typed game rule name. */
public record GameRule<T>(String name) {}
