/*
 * Creates a separate generated world on startup and moves players into and out of it, keeping a
 * saved return point for each visit. Entry starts from the command, from void damage or a random
 * fall roll in the first loaded world, or from dropping below that world's floor; requestEntry
 * saves the return, starts the loading veil and asks the chunk gate to prepare, and enterPrepared
 * finishes on the ready callback. Leaving goes through recover, which restores the saved session,
 * or through a void exit to Y 500 of that first world. The travelling set marks teleports the
 * plugin makes itself, so the teleport and world-change handlers skip them. While the gate is
 * pending or masking a player, the move handler holds their position and lets only their view
 * turn.
 */
package com.zenmerel.backrooms;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameRules;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class BackroomsPlugin extends JavaPlugin implements Listener, TabCompleter {
    /**
     * The generated world; each handler that compares a world against it runs only after onEnable
     * has set it.
     */
    private World liminal;
    private World overworld;
    /**
     * Per-player wall-clock time in milliseconds before which secretTunnel does nothing; an entry
     * is set eight seconds ahead when a tunnel jump is prepared.
     */
    private final Map<UUID, Long> tunnelCooldown = new HashMap<>();
    /**
     * Players whose void exit is in progress, so repeated void moves or damage start only one
     * async chunk load and teleport.
     */
    private final Set<UUID> voidExits = new HashSet<>();
    private Sessions sessions;
    private ChunkGate gate;
    private Ambience ambience;
    private LoadingDescent loading;
    /**
     * Players being teleported by this plugin right now; teleport and changedWorld return early
     * for them so the plugin's own moves do not cancel the gate or clear sessions.
     */
    private final Set<UUID> travelling = new HashSet<>();

    @Override
    public void onEnable() {
        try {
            overworld = Bukkit.getWorlds().getFirst();
            // The first loaded world is taken as the overworld, and the bundled packs are
            // installed relative to its folder.
            BundledPacks.Result packs = BundledPacks.install(overworld.getWorldFolder().toPath(), getDataFolder().toPath());
            getLogger().info("Resource pack available at " + packs.resourcePack() + "; see INSTALL.txt for player setup.");
            if (packs.restartRequired()) {
                getLogger().warning("Installed/updated the bundled Backrooms datapack at " + packs.datapack()
                    + ". Restart the server once to finish setup. Do not use /reload.");
                // Disabling and returning here leaves sessions and the world unset, which is why
                // onDisable checks each field for null.
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
            sessions = new Sessions(getDataFolder().toPath().resolve("returns"));
            Path marker = getDataFolder().toPath().resolve("layout-v13.marker");
            Path worldFolder = Bukkit.getWorldContainer().toPath()
                .resolve(Layout.WORLD);
            // A world folder with this name but no marker is refused so an unrelated world is not
            // opened with this generator; any exception here ends in the catch below, which
            // disables the plugin.
            if (Files.exists(worldFolder) && !Files.exists(marker)) {
                throw new IllegalStateException("World name already exists without this plugin's marker: "
                    + Layout.WORLD);
            }
            Biome biome = Registry.BIOME.get(new NamespacedKey("forgotten_generation", "liminal"));
            Biome plains = Registry.BIOME.get(new NamespacedKey("forgotten_generation", "pillar_plains"));
            // Both biomes come from the bundled datapack; a null lookup means the pack is present
            // but not enabled.
            if (biome == null || plains == null) {
                throw new IllegalStateException("The bundled Backrooms datapack is installed but its biomes are not loaded. "
                    + "Enable the pack with /datapack enable, then restart the server.");
            }
            // The marker is written before the world is created, so a later start accepts the
            // folder this run makes.
            Files.writeString(marker, "Authored layout v13; seed=12092026");
            liminal = new WorldCreator(Layout.WORLD).seed(Layout.SEED)
                .generator(new LiminalGenerator(biome, plains)).generateStructures(false).createWorld();
            if (liminal == null) throw new IllegalStateException("Could not create liminal world.");
            liminal.setSpawnLocation(Layout.ENTRY.x(), Layout.ENTRY.y(), Layout.ENTRY.z());
            // Time and weather are fixed, and the two ADVANCE rules below stop them from changing.
            liminal.setTime(6000L);
            liminal.setStorm(false);
            liminal.setThundering(false);
            liminal.setGameRule(GameRules.ADVANCE_TIME, false);
            liminal.setGameRule(GameRules.ADVANCE_WEATHER, false);
            liminal.setGameRule(GameRules.SPAWN_MOBS, false);
            liminal.setGameRule(GameRules.FIRE_SPREAD_RADIUS_AROUND_PLAYER, 0);
            liminal.setGameRule(GameRules.RANDOM_TICK_SPEED, 0);
            liminal.setGameRule(GameRules.SHOW_ADVANCEMENT_MESSAGES, false);
            liminal.setGameRule(GameRules.NATURAL_HEALTH_REGENERATION, false);
            liminal.setGameRule(GameRules.KEEP_INVENTORY, true);
            liminal.setPVP(false);
            // A very large border with a warning distance of 0 keeps the border from showing as a
            // boundary or warning near play.
            liminal.getWorldBorder().setCenter(728.0, 256.0);
            liminal.getWorldBorder().setSize(59_000_000.0);
            liminal.getWorldBorder().setWarningDistance(0);

            gate = new ChunkGate(this, liminal);
            ambience = new Ambience(this, liminal, gate);
            // The loading descent teleports through this callback, flagging the player as
            // travelling for just that teleport.
            loading = new LoadingDescent(this, (player, destination) -> {
                travelling.add(player.getUniqueId());
                try { player.teleport(destination); }
                finally { travelling.remove(player.getUniqueId()); }
            });
            getServer().getPluginManager().registerEvents(this, this);
            getServer().getPluginManager().registerEvents(new SpecialProtection(), this);
            // Chunks loaded before the listener was registered never raise ChunkLoadEvent, so
            // their torches are placed here.
            for (Chunk chunk : liminal.getLoadedChunks()) addBridgeTorches(chunk);
            // Starts one tick later and repeats every 20 ticks, removing from every online player
            // in any world each slot whose item type SpecialProtection marks special.
            Bukkit.getScheduler().runTaskTimer(this, () -> {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
                        ItemStack item = player.getInventory().getItem(slot);
                        if (item != null && SpecialProtection.special(item.getType())) player.getInventory().setItem(slot, null);
                    }
                }
            }, 1L, 20L);
            Objects.requireNonNull(getCommand("backrooms")).setTabCompleter(this);
            // Players already online when the plugin enables, for example on a server start with
            // sessions on disk, are restored right away.
            for (Player player : Bukkit.getOnlinePlayers()) if (sessions.has(player)) recover(player);
            getLogger().info("Eight enlarged surface spaces and deep strip mines ready with loading veil and sky fog. "
                + "/backrooms enter");
        } catch (Exception error) {
            getLogger().log(Level.SEVERE, "Cannot start Backrooms", error);
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        // Loading, ambience and gate are closed before players are restored, so no pending
        // callback runs against them afterwards.
        if (loading != null) loading.close();
        if (ambience != null) ambience.close();
        if (gate != null) gate.close();
        if (sessions != null) for (Player player : Bukkit.getOnlinePlayers()) {
            if (sessions.has(player)) recover(player);
        }
    }

    private boolean inside(Player player) { return player.getWorld().equals(liminal); }
    private boolean protectedPlayer(Player player) {
        return inside(player);
    }

    /**
     * Centres the player on the block by adding 0.5 to X and Z, and levels the pitch.
     */
    private Location viewpoint(Layout.Viewpoint view) {
        return new Location(liminal, view.x() + 0.5, view.y(), view.z() + 0.5, view.yaw(), 0f);
    }

    /**
     * Ends loading and any gate preparation first, then restores with the travelling flag set so
     * the restore's own moves are not treated as outside teleports; on failure the session file is
     * kept and the player is told why.
     */
    private void recover(Player player) {
        if (loading != null) loading.finish(player);
        if (gate != null) gate.cancel(player);
        travelling.add(player.getUniqueId());
        try { sessions.restore(player); }
        catch (Exception error) {
            player.sendMessage("Could not restore your return: " + error.getMessage());
            getLogger().warning("Return retained for " + player.getUniqueId() + ": " + error.getMessage());
        } finally { travelling.remove(player.getUniqueId()); }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments, or any action not matched below, falls through to the usage message at the
        // end.
        String action = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        // Status is the only action that also works from the console, since the Player check comes
        // after it.
        if (action.equals("status")) {
            if (!sender.hasPermission("forgotten.admin")) { sender.sendMessage("Admin permission required."); return true; }
            sender.sendMessage("Forgotten Generation " + getPluginMeta().getVersion() + " | "
                + "10 surface spaces + procedural stronghold + 1x2 mines at Y=-50 | "
                + "forgotten_generation_v13 | black fog 4–64 blocks | seed 12092026");
            return true;
        }
        if (!(sender instanceof Player player)) { sender.sendMessage("Use this command in game."); return true; }
        if (action.equals("guide")) {
            if (!inside(player)) { player.sendMessage("Enter the Backrooms first to see nearby room directions."); return true; }
            showGuide(player); return true;
        }
        if (action.equals("leave")) {
            if (!player.hasPermission("forgotten.leave")) { player.sendMessage("No permission to leave; contact an admin."); return true; }
            // Pending is read before cancel, which clears it, so the player can still be told that
            // an entry preparation was cancelled.
            boolean preparing = gate.pending(player);
            gate.cancel(player);
            if (!sessions.has(player)) player.sendMessage(preparing ? "Entry preparation cancelled."
                : "You have no saved Backrooms session.");
            else {
                recover(player);
                // requestEntry saves the return before it prepares, so a cancelled entry has one.
                if (preparing) player.sendMessage("Entry preparation cancelled.");
            }
            return true;
        }
        if (action.equals("enter")) {
            if (!player.hasPermission("forgotten.enter")) { player.sendMessage("No permission to enter."); return true; }
            if (sessions.has(player) || inside(player)) {
                player.sendMessage("Use /backrooms leave before entering again.");
            } else if (player.isDead() || player.isInsideVehicle() || !player.getPassengers().isEmpty()) {
                player.sendMessage("Enter while alive and outside a vehicle, without passengers.");
            } else {
                requestEntry(player);
            }
            return true;
        }
        // Scene jumps need exactly one name argument; any other count falls through to the usage
        // line.
        if (action.equals("scene") && args.length == 2) {
            if (!player.hasPermission("forgotten.admin")) { player.sendMessage("Admin permission required."); return true; }
            if (!inside(player) || !sessions.has(player)) { player.sendMessage("Use /backrooms enter first."); return true; }
            Optional<Layout.Viewpoint> scene = Layout.VIEWS.stream()
                .filter(view -> view.id().equalsIgnoreCase(args[1])).findFirst();
            if (scene.isEmpty()) { player.sendMessage("Scenes: " + String.join(", ", sceneNames())); return true; }
            Location destination = viewpoint(scene.get());
            gate.prepare(player, destination, () -> {
                // Checked again when the gate is ready, since the player may have left or been
                // restored while the area prepared.
                if (!inside(player) || !sessions.has(player)) return;
                if (!Sessions.safe(destination)) { player.sendMessage("Scene entry is obstructed."); return; }
                travelling.add(player.getUniqueId());
                // The veil is applied before the teleport and again after a successful one; a
                // failed teleport cancels the gate instead.
                gate.veil(player);
                try { if (player.teleport(destination)) gate.veil(player); else gate.cancel(player); }
                finally { travelling.remove(player.getUniqueId()); }
            });
            return true;
        }
        player.sendMessage("/backrooms enter | leave | guide"
            + (player.hasPermission("forgotten.admin") ? " | status | scene <" + String.join("|", sceneNames()) + ">" : ""));
        return true;
    }

    private void requestEntry(Player player) {
        // Guards against a second entry while one is pending, the player is already inside or
        // holds a session, or is dead.
        if (inside(player) || sessions.has(player) || gate.pending(player) || player.isDead()) return;
        Location origin = player.getLocation();
        Location destination;
        try {
            // EntryRules.coordinate maps the overworld X and Z into the generated world and may
            // throw IllegalArgumentException, whose message is shown to the player as is; the view
            // direction is kept.
            destination = new Location(liminal, EntryRules.coordinate(origin.getX()), EntryRules.FEET,
                EntryRules.coordinate(origin.getZ()), origin.getYaw(), origin.getPitch());
        } catch (IllegalArgumentException error) {
            player.sendMessage(error.getMessage());
            return;
        }
        try {
            // Save the return point before the loading veil starts.
            sessions.save(player, true);
            loading.begin(player);
            gate.prepare(player, destination, () -> {
                try {
                    // A world change during preparation abandons the entry and restores the return
                    // saved above.
                    if (!player.getWorld().equals(origin.getWorld())) { recover(player); return; }
                    buildEntryBox(destination);
                    // Fall distance is reset so the fall that may have started the entry does not
                    // hurt the player on arrival.
                    player.setFallDistance(0f);
                    enterPrepared(player, destination);
                } catch (Exception entryError) {
                    getLogger().warning("Entry failed: " + entryError);
                    recover(player);
                }
            }, () -> {
                player.sendMessage("The Backrooms failed to load; returning you safely.");
                recover(player);
            }, false, 80);
        } catch (Exception error) {
            player.sendMessage("Could not begin entry: " + error.getMessage());
            // If saving or starting the veil threw after the session was written, the player is
            // restored rather than left with a stale session.
            if (sessions.has(player)) recover(player);
        }
    }

    /**
     * Writes a 5 by 5 column of blocks from Y 63 to 68 centred on the target block;
     * EntryRules.chamber picks each cell, and any result other than AIR or TORCH becomes stone.
     * Physics is off, so torches and neighbours are not updated while placing.
     */
    private void buildEntryBox(Location target) {
        int cx = target.getBlockX(), cz = target.getBlockZ();
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int y = 63; y <= 68; y++) {
            Layout.Block b = EntryRules.chamber(dx, y, dz);
            target.getWorld().getBlockAt(cx + dx, y, cz + dz).setType(switch (b) {
                case AIR -> Material.AIR;
                case TORCH -> Material.TORCH;
                default -> Material.STONE;
            }, false);
        }
    }

    private void secretTunnel(Player player, Location from, Location to) {
        // The target block is split into REGION-sized regions by floor division, so negative
        // coordinates land in the correct region.
        int x = to.getBlockX(), z = to.getBlockZ(), y = to.getBlockY(), rx = Math.floorDiv(x, Endless.REGION), rz = Math.floorDiv(z, Endless.REGION);
        // Fires only at Y 16, 32 or 48, at local X 8 and local Z 256 to 258, and only when the
        // move changed the block X, so standing still or moving only along Z in that spot does
        // nothing.
        if (y < 16 || y > 48 || y % 16 != 0 || Math.floorMod(x, Endless.REGION) != 8
            || Math.floorMod(z, Endless.REGION) < 256 || Math.floorMod(z, Endless.REGION) > 258 || from.getBlockX() == x) return;
        // Regions pair up as rx and rx^1, which share floorDiv(rx, 2), so both ends of a pair pass
        // or fail together. For example rx 0 or 1 with rz 0 gives 0 and passes, rx 2 with rz 0
        // gives 31 mod 5 = 1 and fails, and rx 2 with rz 4 gives 35 and passes.
        if (Math.floorMod(Math.floorDiv(rx, 2) * 31 + rz, 5) != 0) return;
        if (System.currentTimeMillis() < tunnelCooldown.getOrDefault(player.getUniqueId(), 0L)) return;
        if (to.getBlock().getRelative(0, -1, 0).getType() != Material.STONE) return;
        // rx^1 flips the lowest bit and gives the paired region: 0 goes to 1, 1 to 0, and -1 to
        // -2. The target keeps Y and lands at local X 8.5, Z 257.5.
        Location target = new Location(liminal, (rx ^ 1) * Endless.REGION + 8.5, y, rz * Endless.REGION + 257.5, to.getYaw(), to.getPitch());
        if (!Layout.walkable(target.getBlockX(), y, target.getBlockZ())
            || Layout.at(target.getBlockX(), y - 1, target.getBlockZ()) != Layout.Block.STONE) return;
        // The cooldown is set when the jump is prepared, not when it completes, so a failed or
        // cancelled jump still waits eight seconds.
        tunnelCooldown.put(player.getUniqueId(), System.currentTimeMillis() + 8_000L);
        gate.prepare(player, target, () -> {
            // Rechecked once prepared: the player may have left, or the target may have become
            // obstructed.
            if (inside(player) && Sessions.safe(target)) {
                travelling.add(player.getUniqueId());
                try { player.teleport(target); } finally { travelling.remove(player.getUniqueId()); }
            }
        }, false);
    }

    private void leaveThroughVoid(Player player) {
        // Set.add returns false when the player is already exiting, which makes this call a no-op.
        if (!voidExits.add(player.getUniqueId())) return;
        gate.cancel(player);
        Location from = player.getLocation();
        Location target = new Location(overworld, from.getX(), 500.0, from.getZ(), from.getYaw(), from.getPitch());
        // The player is left at low health and food before the move, so the exit carries a cost.
        player.setHealth(2.0);
        player.setFoodLevel(2);
        player.setSaturation(0f);
        player.setExhaustion(0f);
        player.setFallDistance(0f);
        // The chunk loads asynchronously and completion may run off the main thread, so the
        // teleport is scheduled back onto the server thread.
        overworld.getChunkAtAsync(target).whenComplete((chunk, error) -> Bukkit.getScheduler().runTask(this, () -> {
            try {
                // By the time the chunk is ready the player may have logged off or left another
                // way; then nothing happens.
                if (!player.isOnline() || !inside(player)) return;
                if (error != null) {
                    getLogger().warning("Void exit chunk failed: " + error.getMessage());
                    return;
                }
                travelling.add(player.getUniqueId());
                if (player.teleport(target)) {
                    // The session is discarded only after a successful teleport, so a failed exit
                    // keeps the return for a later leave.
                    sessions.discard(player);
                    player.setFallDistance(0f);
                    player.saveData();
                }
            } catch (Exception failure) {
                getLogger().warning("Void exit failed: " + failure.getMessage());
            } finally {
                travelling.remove(player.getUniqueId());
                // The void-exit mark is cleared in finally, including early returns, so a later
                // fall can try again.
                voidExits.remove(player.getUniqueId());
            }
        }));
    }

    private void enterPrepared(Player player, Location destination) {
        // Preparation takes time, so state is checked again: the player must be outside, alive and
        // free of vehicles and passengers.
        if (inside(player) || player.isDead() || player.isInsideVehicle() || !player.getPassengers().isEmpty()) {
            player.sendMessage("Entry cancelled because your player state changed. Try again when ready.");
            return;
        }
        if (!Sessions.safe(destination)) { player.sendMessage("Entry is obstructed. Contact an admin."); return; }
        try {
            // Normally the session already exists from requestEntry; this saves one if it was
            // cleared meanwhile.
            if (!sessions.has(player)) sessions.save(player);
            travelling.add(player.getUniqueId());
            gate.veil(player);
            if (!player.teleport(destination)) { recover(player); return; }
            loading.finish(player);
            sessions.finishLoading(player);
            player.setAbsorptionAmount(0.0);
            // Arrival sets absorption to zero, six health points and two food points; with natural
            // regeneration off in this world, this lasts until something else restores it.
            player.setHealth(6.0);
            player.setFoodLevel(2);
            player.setSaturation(0f);
            player.setExhaustion(0f);
            player.setFallDistance(0f);
            // The veil is applied again after the teleport and the stat changes.
            gate.veil(player);
            // Saves player data at once so the new position and stats survive a crash.
            player.saveData();
        } catch (Exception error) {
            player.sendMessage("Could not enter: " + error.getMessage());
            if (sessions.has(player)) recover(player);
        } finally { travelling.remove(player.getUniqueId()); }
    }

    private void showGuide(Player player) {
        Location from = player.getLocation();
        player.sendMessage("Nearest room entrances — X, Y, Z (straight-line distances):");
        for (RoomGuide.Landmark point : RoomGuide.nearest(
            from.getBlockX(), from.getBlockY(), from.getBlockZ())) {
            // Straight-line distance rounded to the nearest block; a squared distance of 200 gives
            // about 14.14, shown as 14.
            long distance = Math.round(Math.sqrt(point.distanceSquared(
                from.getBlockX(), from.getBlockY(), from.getBlockZ())));
            Layout.Room current = Layout.roomAt(from.getBlockX(), from.getBlockZ());
            // A room counts as the current one only when Layout.roomAt matches the landmark id and
            // the player is at Y 63 or above, so someone below in the same column sees a distance
            // instead.
            String note = (current != null && current.id().equals(point.id()) && from.getY() >= 63)
                ? " — you are in this room" : " — " + distance + " blocks away";
            player.sendMessage(point.label() + ": " + point.x() + ", " + point.y() + ", "
                + point.z() + note);
        }
        player.sendMessage("Use /backrooms guide to show this again. Corridors connect these entrances.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Admins see status and scene too; the second argument completes scene names only after
        // scene.
        List<String> options = args.length == 1
            ? (sender.hasPermission("forgotten.admin") ? List.of("enter", "leave", "guide", "status", "scene") : List.of("enter", "leave", "guide"))
            : (args.length == 2 && args[0].equalsIgnoreCase("scene") && sender.hasPermission("forgotten.admin") ? sceneNames() : List.of());
        // With no arguments the prefix is empty and every option matches.
        String prefix = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.startsWith(prefix)).toList();
    }

    private List<String> sceneNames() { return Layout.VIEWS.stream().map(Layout.Viewpoint::id).toList(); }

    @EventHandler
    public void chunkLoaded(ChunkLoadEvent event) {
        // Each newly loaded chunk of the generated world gets its bridge torches.
        if (event.getWorld().equals(liminal)) addBridgeTorches(event.getChunk());
    }

    private void addBridgeTorches(Chunk chunk) {
        int startX = chunk.getX() * 16, startZ = chunk.getZ() * 16;
        for (int x = startX; x < startX + 16; x++) {
            // Only columns three blocks past Ravines.left(x) can carry bridge torches, which skips
            // the Y scan for the rest of the chunk.
            if (x != Ravines.left(x) + 3) continue;
            for (int z = startZ; z < startZ + 16; z++) {
                for (int y = -50; y <= 81; y++) {
                    if (Ravines.bridgeTorch(x, y, z)) {
                        Block block = chunk.getBlock(Math.floorMod(x, 16), y, Math.floorMod(z, 16));
                        // The torch goes only into air above oak planks; once placed the cell is
                        // no longer air, so reloading a chunk adds no second torch.
                        if (block.getType() == Material.AIR
                            && block.getRelative(0, -1, 0).getType() == Material.OAK_PLANKS)
                            block.setType(Material.TORCH, false);
                    }
                }
            }
        }
    }

    @EventHandler public void changedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        if (inside(player)) {
            // Entering the generated world stops any music playing for the player.
            player.stopSound(SoundCategory.MUSIC);
        } else if (event.getFrom().equals(liminal) && !travelling.contains(player.getUniqueId())) {
            gate.cancel(player);
            try { player.saveData(); sessions.discard(player); }
            catch (IOException error) { getLogger().warning("Could not clear teleport return: " + error.getMessage()); }
        }
    }
    @EventHandler public void quit(PlayerQuitEvent event) {
        // A player quitting mid-loading is restored first so their data is not saved at a
        // half-finished entry.
        if (loading.active(event.getPlayer())) recover(event.getPlayer());
        gate.cancel(event.getPlayer());
        ambience.forget(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = true) public void move(PlayerMoveEvent event) {
        // PlayerTeleportEvent extends PlayerMoveEvent, so teleports are left to the teleport
        // handler.
        if (event instanceof PlayerTeleportEvent) return;
        Player player = event.getPlayer();
        if (loading.active(player)) return;
        // Falling below Layout.MIN_Y in the generated world starts the void exit.
        if (inside(player) && event.getTo().getY() < Layout.MIN_Y) { leaveThroughVoid(player); return; }
        // Dropping below the overworld floor starts an entry. That move is not held, since a long
        // fall's hold would be a teleport far enough to cancel the entry.
        if (player.getWorld().equals(overworld) && event.getTo().getY() < overworld.getMinHeight() - 1) { requestEntry(player); return; }
        // Secret tunnels are checked only on block changes and only while the gate is neither
        // masking nor preparing the player.
        if (inside(player) && !gate.masked(player) && !gate.pending(player) && event.hasChangedBlock()) {
            secretTunnel(player, event.getFrom(), event.getTo());
        }
        if (!gate.masked(player) && !gate.pending(player)) return;
        if (event.hasChangedPosition()) {
            // The hold keeps the previous position but takes the new yaw and pitch, so the player
            // can look around but not move.
            Location hold = event.getFrom().clone();
            hold.setYaw(event.getTo().getYaw());
            hold.setPitch(event.getTo().getPitch());
            event.setTo(hold);
        }
    }

    @EventHandler public void join(PlayerJoinEvent event) {
        // Restoring is deferred by one tick so it runs after the join has finished processing.
        if (sessions.has(event.getPlayer())) Bukkit.getScheduler().runTask(this, () -> recover(event.getPlayer()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true) public void teleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // Ambience state is forgotten on every teleport, including the plugin's own ones.
        ambience.forget(player.getUniqueId());
        if (travelling.contains(player.getUniqueId())) return;
        // While the gate prepares or masks the player, a same-world UNKNOWN or PLUGIN teleport of
        // under 2 blocks (squared distance below 4) is ignored, so it cancels neither the
        // preparation nor the veil. Paper carries out the move handler's own hold as such a PLUGIN
        // teleport.
        if ((gate.pending(player) || gate.masked(player))
            && (event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN || event.getCause() == PlayerTeleportEvent.TeleportCause.PLUGIN)
            && event.getFrom().getWorld().equals(event.getTo().getWorld())
            && event.getFrom().distanceSquared(event.getTo()) < 4.0) return;
        // Any other teleport cancels a pending preparation or veil.
        gate.cancel(player);
        // An outside teleport during loading abandons the entry, so the saved return is discarded
        // along with it.
        if (loading.active(player)) {
            loading.finish(player);
            try { sessions.discard(player); } catch (IOException error) { getLogger().warning("Loading cleanup failed: " + error); }
        }
        // Someone brought into the generated world by another route gets a return saved, so leave
        // can later take them back.
        if (!inside(player) && event.getTo().getWorld().equals(liminal) && !sessions.has(player)) {
            try { sessions.save(player); } catch (IOException error) { getLogger().warning("Could not save teleport return: " + error.getMessage()); }
        }
    }

    /**
     * Runs at HIGHEST so the cancellation decided here is the one seen by MONITOR listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true) public void damage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (loading.active(player)) { event.setCancelled(true); return; }
        // All damage is cancelled inside the generated world; void damage also starts the void
        // exit.
        if (inside(player)) {
            event.setCancelled(true);
            if (event.getCause() == EntityDamageEvent.DamageCause.VOID) leaveThroughVoid(player);
            return;
        }
        if (gate.pending(player)) { event.setCancelled(true); return; }
        if (!player.getWorld().equals(overworld)) return;
        boolean voidFall = event.getCause() == EntityDamageEvent.DamageCause.VOID;
        // A fall only counts if it does real damage and the roll over FALL_ENTRY_OUTCOMES outcomes
        // succeeds in EntryRules.fallRoll.
        boolean randomFall = event.getCause() == EntityDamageEvent.DamageCause.FALL
            && event.getFinalDamage() > 0
            && EntryRules.fallRoll(ThreadLocalRandom.current().nextInt(EntryRules.FALL_ENTRY_OUTCOMES));
        if (voidFall || randomFall) {
            requestEntry(player);
            // Damage is cancelled only when requestEntry actually left a preparation pending, so a
            // refused entry still lets the damage through.
            if (gate.pending(player)) event.setCancelled(true);
        }
    }

    @EventHandler public void hunger(FoodLevelChangeEvent event) {
        // Food level changes are blocked inside the generated world, so the food level set on
        // entry stays where it is.
        if (event.getEntity() instanceof Player player && protectedPlayer(player)) event.setCancelled(true);
    }

    @EventHandler public void spawn(CreatureSpawnEvent event) {
        if (event.getLocation().getWorld().equals(liminal)) event.setCancelled(true);
    }

    @EventHandler public void explode(EntityExplodeEvent event) {
        if (event.getLocation().getWorld().equals(liminal)) event.setCancelled(true);
    }

    @EventHandler public void blockExplode(BlockExplodeEvent event) {
        if (event.getBlock().getWorld().equals(liminal)) event.setCancelled(true);
    }

    @EventHandler public void respawn(PlayerRespawnEvent event) {
        // A player who died inside respawns at the entry viewpoint, centred on its block.
        if (inside(event.getPlayer())) event.setRespawnLocation(viewpoint(Layout.ENTRY));
    }

    @EventHandler public void death(PlayerDeathEvent event) {
        // Deaths inside keep items and levels, and drops and experience are cleared so nothing is
        // left on the ground.
        if (protectedPlayer(event.getEntity())) { event.setKeepInventory(true); event.setKeepLevel(true); event.getDrops().clear(); event.setDroppedExp(0); }
    }

}
