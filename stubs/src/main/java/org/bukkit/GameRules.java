// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit;

/** Stand-in of the Paper API: the game rules the plug-in sets. */
public final class GameRules {
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time");
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advance_weather");
    public static final GameRule<Boolean> SPAWN_MOBS = new GameRule<>("spawn_mobs");
    public static final GameRule<Integer> FIRE_SPREAD_RADIUS_AROUND_PLAYER = new GameRule<>("fire_spread_radius_around_player");
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed");
    public static final GameRule<Boolean> SHOW_ADVANCEMENT_MESSAGES = new GameRule<>("show_advancement_messages");
    public static final GameRule<Boolean> NATURAL_HEALTH_REGENERATION = new GameRule<>("natural_health_regeneration");
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory");

    private GameRules() {}
}
