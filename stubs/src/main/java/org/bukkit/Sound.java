package org.bukkit;

/** Stand-in of the Paper API: the sounds the plug-in plays. */
public enum Sound { ENTITY_PLAYER_HURT, BLOCK_STONE_STEP }
