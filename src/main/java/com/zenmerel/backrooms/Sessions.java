/*
 * Keeps a per-player return record as a YAML file named by the player's UUID. save stores the
 * location, and optionally game mode and flight, and refuses while a record exists. finishLoading
 * clears the restore-mode flag but keeps the location. restore teleports back, falling back to
 * world spawn when the spot is unsafe, then reapplies the saved state. Every failure throws before
 * the file is deleted, so the record survives for a retry.
 */
package com.zenmerel.backrooms;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

final class Sessions {
    private final Path directory;
    Sessions(Path directory) throws IOException { this.directory=directory; Files.createDirectories(directory); }
    private Path path(Player player){return directory.resolve(player.getUniqueId()+".yml");}
    boolean has(Player player){return Files.exists(path(player));}
    void discard(Player player)throws IOException{Files.deleteIfExists(path(player));}
    void save(Player player)throws IOException{save(player,false);}
    /** Stores the return location; with preserveState the game mode and flight state are stored too. */
    void save(Player player, boolean preserveState)throws IOException{
        // Overwriting would lose the first return point, so a pending record must be restored
        // before another save.
        if(has(player))throw new IOException("An existing return record must be restored first.");
        var yaml=new YamlConfiguration(); Location l=player.getLocation();
        yaml.set("world",l.getWorld().getUID().toString()); yaml.set("x",l.getX()); yaml.set("y",l.getY()); yaml.set("z",l.getZ()); yaml.set("yaw",l.getYaw()); yaml.set("pitch",l.getPitch());
        // Always written, so restore knows whether the mode and flight keys were stored.
        yaml.set("restore-mode",preserveState);
        if(preserveState){
            yaml.set("mode",player.getGameMode().name()); yaml.set("allow-flight",player.getAllowFlight()); yaml.set("flying",player.isFlying());
        }
        // Writing to a temp file and moving it atomically means the record is either the old one
        // or the complete new one.
        Path tmp=directory.resolve(player.getUniqueId()+".tmp"); Files.writeString(tmp,yaml.saveToString());
        Files.move(tmp,path(player),StandardCopyOption.ATOMIC_MOVE);
    }
    /** Ends the load phase while retaining the original location for /backrooms leave. */
    void finishLoading(Player player)throws Exception{
        // Needs an existing record; loading a missing file throws.
        var yaml=new YamlConfiguration(); yaml.load(path(player).toFile()); yaml.set("restore-mode",false);
        Path tmp=directory.resolve(player.getUniqueId()+".tmp"); Files.writeString(tmp,yaml.saveToString());
        Files.move(tmp,path(player),StandardCopyOption.ATOMIC_MOVE);
    }
    boolean restore(Player player)throws Exception{
        if(!has(player))return false;
        var yaml=new YamlConfiguration(); yaml.load(path(player).toFile());
        World world=Bukkit.getWorld(UUID.fromString(yaml.getString("world","")));
        if(world==null)throw new IOException("Return world is unavailable. Your return record is retained.");
        // A missing flag defaults to true, so a record without "mode" makes valueOf("") throw
        // IllegalArgumentException.
        boolean preserveState=yaml.getBoolean("restore-mode",true);
        GameMode mode=preserveState?GameMode.valueOf(yaml.getString("mode","")):null;
        Location l=new Location(world,yaml.getDouble("x"),yaml.getDouble("y"),yaml.getDouble("z"),(float)yaml.getDouble("yaw"),(float)yaml.getDouble("pitch"));
        // The chunk is loaded before the block checks.
        l.getChunk().load(); if(!safe(l)) l=world.getSpawnLocation();
        if(!safe(l))throw new IOException("Return location and world spawn are unsafe. Ask an admin to clear the spawn.");
        if(!player.teleport(l))throw new IOException("Return teleport was cancelled. Try /backrooms leave again.");
        // A listener can cancel the mode change, so the result is re-read instead of trusted.
        if(mode!=null){player.setGameMode(mode); if(player.getGameMode()!=mode)throw new IOException("Game mode restoration was cancelled. Your return record is retained.");
            // Flying is set only when flight is allowed, since Bukkit rejects setFlying(true)
            // otherwise.
            player.setAllowFlight(yaml.getBoolean("allow-flight")); player.setFlying(yaml.getBoolean("flying")&&player.getAllowFlight());}
        // The file is deleted last; any earlier exception leaves it in place.
        player.saveData(); Files.delete(path(player)); return true;
    }
    /**
     * Requires passable, non-liquid feet and head over a solid floor. "FIRE" at the feet also
     * matches campfires, and magma or campfire floors are rejected. Feet standing on a block lower
     * than a full one (a slab or a path, at y 70.5 or 70.9375) are in the block above it.
     */
    static boolean safe(Location l){Block low=l.getBlock(),feet=low.isPassable()?low:l.getWorld().getBlockAt(l.getBlockX(),(int)Math.ceil(l.getY()),l.getBlockZ()),head=feet.getRelative(0,1,0),floor=feet.getRelative(0,-1,0);
        // Head and floor are taken relative to the chosen feet block, and the material checks
        // match by substring, so FIRE also covers SOUL_FIRE.
        return feet.isPassable()&&head.isPassable()&&!feet.isLiquid()&&!head.isLiquid()&&floor.getType().isSolid()&&!floor.getType().name().contains("MAGMA")&&!feet.getType().name().contains("FIRE")&&!floor.getType().name().contains("CAMPFIRE");}
}
