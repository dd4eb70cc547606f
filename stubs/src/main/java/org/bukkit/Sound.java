// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API: the sounds the plug-in plays. */
public enum Sound { ENTITY_PLAYER_HURT, BLOCK_STONE_STEP }
