/*
 * Checks plug-in start-up against a temporary server folder. The first start installs the
 * datapack, the resource pack and the install notes but stays disabled, and the next start enables
 * the plug-in and serves the datapack's biomes. A broken pack or a world folder without the marker
 * stops the start. It also checks the command replies, help text and tab completions that guests,
 * operators and the console get.
 */
package com.zenmerel.backrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path root;

    @Test void firstStartInstallsThePacksAndAsksForARestartThatTheNextStartFinishes() throws Exception {
        Harness first = new Harness(root);
        Path pack = root.resolve("world/datapacks/forgotten_generation");
        assertFalse(first.plugin.isEnabled());
        assertNull(first.liminal());
        assertTrue(Files.exists(pack.resolve("data/forgotten_generation/worldgen/biome/liminal.json")));
        assertTrue(Files.exists(root.resolve("plugins/Backrooms/resourcepack/pack.mcmeta")));
        assertTrue(Files.exists(root.resolve("plugins/Backrooms/INSTALL.txt")));
        first.server.stop();

        Harness second = new Harness(root);
        assertTrue(second.plugin.isEnabled());
        assertEquals(Material.STRUCTURE_BLOCK, second.liminal().getBlockAt(40, 319, 150).getType());
        assertEquals("forgotten_generation:liminal", second.liminal().getBlockAt(40, 64, 150).getBiome().toString());
        assertEquals("forgotten_generation:pillar_plains", second.liminal().getBlockAt(600, 64, 150).getBiome().toString());
        second.server.stop();

        // Breaking the installed pack.mcmeta makes the next start refuse, and that start writes
        // the file again.
        Files.writeString(pack.resolve("pack.mcmeta"), "{}");
        assertFalse(new Harness(root).plugin.isEnabled());
        assertNotEquals("{}", Files.readString(pack.resolve("pack.mcmeta")));
    }

    @Test void aWorldFolderWithoutThePluginsMarkerStopsTheStart() throws Exception {
        // A first start installs the packs, and the world folder made afterwards lacks the
        // plug-in's marker, so the next start is stopped.
        new Harness(root).server.stop();
        Files.createDirectories(root.resolve(Layout.WORLD));
        Harness h = new Harness(root);
        assertFalse(h.plugin.isEnabled());
        assertNull(h.liminal());
    }

    @Test void helpStatusAndTabCompletionFollowTheSendersPermissions() throws Exception {
        Harness h = Harness.ready(root);
        Server server = h.server;
        server.dispatch(server.getConsoleSender(), "backrooms status");
        assertTrue(server.getConsoleSender().messages().getLast().startsWith("Forgotten Generation 1.0.0 | "));
        server.dispatch(server.getConsoleSender(), "backrooms enter");
        assertEquals("Use this command in game.", server.getConsoleSender().messages().getLast());
        Player guest = h.join("Guest", false), admin = h.join("Admin", true);
        assertEquals("Admin permission required.", h.command(guest, "backrooms status"));
        assertTrue(h.command(admin, "backrooms status").endsWith("black fog 4–64 blocks | seed 12092026"));
        assertEquals("/backrooms enter | leave | guide", h.command(guest, "backrooms"));
        assertTrue(h.command(admin, "backrooms help").startsWith("/backrooms enter | leave | guide | status | scene <field|expanse|"));
        // A trailing space starts an empty word, so the guest gets every subcommand it may use,
        // and the upper-case "S" still matches both admin-only subcommands.
        assertEquals(List.of("enter", "leave", "guide"), server.tabComplete(guest, "backrooms "));
        assertEquals(List.of("status", "scene"), server.tabComplete(admin, "backrooms S"));
        // Guests may not use scene, so no scene names are offered to them.
        assertEquals(List.of(), server.tabComplete(guest, "backrooms scene "));
        assertEquals(List.of("mines"), server.tabComplete(admin, "backrooms scene mi"));
    }
}
