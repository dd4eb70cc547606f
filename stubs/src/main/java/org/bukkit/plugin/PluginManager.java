// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in of the Paper API: loads plug-ins by their plugin.yml, enables them and delivers events. */
public final class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled) {}

    private static final Logger LOG = Logger.getLogger("Server");
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    /** Permission name to its plugin.yml default: true, false, op or not op. */
    private final Map<String, String> defaults = new HashMap<>();

    public PluginManager(Server server) { this.server = server; }

    /** Loads every jar in the folder, each in its own class loader. */
    public void loadPlugins(File folder) throws Exception {
        // Jars load in whatever order listFiles gives and no depend or softdepend ordering is
        // applied, unlike Paper, which orders plug-ins by their declared dependencies.
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) for (File jar : jars)
            load(new URLClassLoader(new java.net.URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Loads the plug-in whose plugin.yml the loader holds. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { yml = new Yaml().load(in); }
        PluginMeta meta = new PluginMeta((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
        Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
            .forEach((name, permission) -> defaults.put(name, String.valueOf(permission.getOrDefault("default", "op"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName(meta.getMainClass(), true, loader).getDeclaredConstructor().newInstance();
        plugin.setup(server, meta, new File(server.getWorldContainer(), "plugins/" + meta.getName()), commands.keySet());
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() { return List.copyOf(plugins); }

    public void enablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) return;
        plugin.getDataFolder().mkdirs();
        plugin.setEnabled(true);
        try { plugin.onEnable(); } catch (Throwable error) {
            LOG.log(Level.SEVERE, "Error enabling " + plugin.getName(), error);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.setEnabled(false);
        try { plugin.onDisable(); } catch (Throwable error) { LOG.log(Level.SEVERE, "Error disabling " + plugin.getName(), error); }
        handlers.removeIf(handler -> handler.plugin == plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // Only methods declared on the listener's own class are scanned, so inherited public
            // handlers are missed, unlike Bukkit, which also scans getMethods; a handler with a
            // bad signature is skipped silently here rather than reported.
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], handler.priority(), handler.ignoreCancelled()));
        }
        // A stable sort keeps registration order within one priority.
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls every handler whose parameter type the event is, by priority; returns the event. */
    public <E extends Event> E callEvent(E event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.type.isInstance(event)) continue;
            if (handler.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try { handler.method.invoke(handler.listener, event); }
            catch (InvocationTargetException error) {
                LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), error.getCause());
            } catch (IllegalAccessException error) { throw new IllegalStateException(error); }
        }
        return event;
    }

    /** Undeclared permissions are for operators only, as in the game. */
    public boolean permitted(String permission, boolean op) {
        // Bukkit also accepts spellings such as notop or !op and rejects unknown default values;
        // here every such value falls to the operator-only case.
        return switch (defaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
