package com.zenmerel.backrooms;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Copies the datapack and resource pack shipped in the jar to where the server and the owner use
 * them. The jar cannot list its own folders, so each bundled file is named here.
 */
public final class BundledPacks {
    private static final List<String> DATAPACK = List.of("pack.mcmeta",
            "data/forgotten_generation/worldgen/biome/liminal.json",
            "data/forgotten_generation/worldgen/biome/pillar_plains.json");
    private static final List<String> RESOURCEPACK = List.of("pack.mcmeta",
            "assets/minecraft/blockstates/structure_block.json",
            "assets/minecraft/blockstates/jigsaw.json",
            "assets/forgotten_generation/models/block/blank.json",
            "assets/forgotten_generation/textures/block/blank.png");

    private BundledPacks() {}

    record Result(Path resourcePack, Path datapack, boolean restartRequired) {}

    static Result install(Path worldFolder, Path dataFolder) throws IOException {
        Path datapack = worldFolder.resolve("datapacks/forgotten_generation");
        Path resourcePack = dataFolder.resolve("resourcepack");
        // The server reads datapacks only at start-up, so only a changed datapack needs a restart.
        boolean changed = copy("datapack/", DATAPACK, datapack);
        copy("resourcepack/", RESOURCEPACK, resourcePack);
        copy("", List.of("INSTALL.txt"), dataFolder);
        return new Result(resourcePack, datapack, changed);
    }

    // Writes each file that is missing or differs from the bundled one; true if any was written.
    private static boolean copy(String from, List<String> files, Path to) throws IOException {
        boolean changed = false;
        for (String f : files) {
            byte[] bundled;
            try (InputStream in = BundledPacks.class.getResourceAsStream("/packs/" + from + f)) {
                bundled = in.readAllBytes();
            }
            Path p = to.resolve(f);
            if (Files.exists(p) && Arrays.equals(Files.readAllBytes(p), bundled)) continue;
            Files.createDirectories(p.getParent());
            Files.write(p, bundled);
            changed = true;
        }
        return changed;
    }
}
