// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in of the Paper API: a player who holds its own state. Its client is the console: what it
 * is sent is printed and kept (messages, sounds heard, effects shown). move and damage are the
 * host's side: what a real client's movement or the game's damage would cause.
 */
public class Player extends Entity implements CommandSender {
    public record Heard(Sound sound, SoundCategory category, Location at) {}

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> shown = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Heard> heard = new ArrayList<>();
    private double health = 20, absorption;
    private int food = 20;
    private float saturation = 5, exhaustion, fallDistance;
    private GameMode mode = GameMode.SURVIVAL;
    private boolean allowFlight, flying, online;

    public Player(String name, Location location) {
        // Offline-mode ids, so a player keeps the same id across restarts.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { messages.add(message); System.out.println("[" + name + "] " + message); }
    @Override public boolean hasPermission(String permission) { return Bukkit.getServer().permitted(this, permission); }
    public List<String> messages() { return messages; }
    public List<Heard> heard() { return heard; }
    /** The effects the client shows, which may differ from the real ones. */
    public Map<PotionEffectType, PotionEffect> shownEffects() { return shown; }

    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isDead() { return health <= 0; }
    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public void setAbsorptionAmount(double amount) { absorption = amount; }
    public int getFoodLevel() { return food; }
    public void setFoodLevel(int food) { this.food = food; }
    public void setSaturation(float saturation) { this.saturation = saturation; }
    public void setExhaustion(float exhaustion) { this.exhaustion = exhaustion; }
    public void setFallDistance(float distance) { fallDistance = distance; }
    public GameMode getGameMode() { return mode; }
    public void setGameMode(GameMode mode) { this.mode = mode; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allow) { allowFlight = allow; if (!allow) flying = false; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean flying) {
        if (flying && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = flying;
    }
    public PlayerInventory getInventory() { return inventory; }
    /** Player data lives in memory only. */
    public void saveData() {}

    /** Nothing here gives real effects (no potions, beacons or mobs), so there are none. */
    public PotionEffect getPotionEffect(PotionEffectType type) { return null; }
    public void sendPotionEffectChange(Entity entity, PotionEffect effect) { shown.put(effect.getType(), effect); }
    public void sendPotionEffectChangeRemove(Entity entity, PotionEffectType type) { shown.remove(type); }
    public void playHurtAnimation(float yaw) {}
    public void playSound(Location at, Sound sound, SoundCategory category, float volume, float pitch) { heard.add(new Heard(sound, category, at.clone())); }
    public void stopSound(SoundCategory category) {}

    public boolean teleport(Location to) {
        PlayerTeleportEvent event = Bukkit.getPluginManager().callEvent(
            new PlayerTeleportEvent(this, getLocation(), to.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN));
        if (event.isCancelled()) return false;
        arrive(event.getTo());
        return true;
    }

    /**
     * Host side: the client moved; the player ends at the event's target unless it is cancelled. As
     * on Paper, a target that a handler set is reached by a plug-in teleport from the moved-to spot.
     */
    public void move(Location to) {
        Location target = to.clone();
        PlayerMoveEvent event = Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(this, getLocation(), target));
        if (event.isCancelled()) return;
        arrive(target);
        if (event.getTo() != target) teleport(event.getTo());
    }

    /** Host side: the game hurts the player; at 0 health it dies and respawns at once. */
    public void damage(EntityDamageEvent.DamageCause cause, double amount) {
        EntityDamageEvent event = Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this, cause, amount));
        if (event.isCancelled()) return;
        health = Math.max(0, health - event.getFinalDamage());
        if (health > 0) return;
        PlayerDeathEvent death = Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, inventory.contents()));
        if (!death.getKeepInventory()) inventory.clear();
        PlayerRespawnEvent respawn = Bukkit.getPluginManager().callEvent(
            new PlayerRespawnEvent(this, Bukkit.getWorlds().getFirst().getSpawnLocation()));
        health = 20;
        food = 20;
        arrive(respawn.getRespawnLocation());
    }

    private void arrive(Location to) {
        World from = getWorld();
        location = to.clone();
        to.getChunk();
        if (from != to.getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
    }

    @Override public String toString() {
        return name + " in " + location + " health " + health + " food " + food + " " + mode;
    }
}
