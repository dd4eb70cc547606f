// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Stand-in of the Paper server's start: runs a server in the given folder (default: the current
 * one) with the plug-in jars in its plugins/, 20 ticks a second. Console lines run on that loop.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;) lines.add(line);
            } catch (Exception ignored) { }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready. Commands: join NAME | op NAME | block WORLD X Y Z | stop | <plug-in command>"
            + " | NAME /command ... | NAME tab /command ... | NAME move X Y Z | NAME damage CAUSE AMOUNT | NAME where | NAME quit");
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null;) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) { server.stop(); return; }
                try { run(server, line.trim()); }
                catch (RuntimeException error) { System.out.println("Cannot run '" + line + "': " + error); }
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    private static void run(Server server, String line) {
        String[] w = line.split("\\s+");
        Player player = server.getPlayer(w[0]);
        if (w[0].equals("join") && w.length == 2) server.join(w[1]);
        else if (w[0].equals("op") && w.length == 2) server.op(w[1]);
        else if (w[0].equals("block") && w.length == 5) {
            World world = server.getWorld(w[1]);
            Block block = world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            System.out.println(block.getBlockData().getAsString() + " in " + block.getBiome());
        } else if (player == null) server.dispatch(server.getConsoleSender(), line);
        else if (w.length > 1 && w[1].startsWith("/")) server.dispatch(player, line.substring(line.indexOf('/') + 1));
        else if (w.length > 2 && w[1].equals("tab")) System.out.println(server.tabComplete(player, line.substring(line.indexOf('/') + 1)));
        else if (w.length == 5 && w[1].equals("move")) {
            Location at = player.getLocation();
            player.move(new Location(at.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), at.getYaw(), at.getPitch()));
        } else if (w.length == 4 && w[1].equals("damage"))
            player.damage(EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()), Double.parseDouble(w[3]));
        else if (w.length == 2 && w[1].equals("where")) System.out.println(player);
        else if (w.length == 2 && w[1].equals("quit")) server.quit(player);
        else System.out.println("Unknown console line: " + line);
    }
}
