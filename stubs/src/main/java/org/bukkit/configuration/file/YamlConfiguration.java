// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in of the Paper API: flat key-value YAML, read and written by SnakeYAML. */
public class YamlConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>();

    public void set(String path, Object value) { values.put(path, value); }
    public String getString(String path, String def) { Object v = values.get(path); return v == null ? def : v.toString(); }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    public double getDouble(String path) { return values.get(path) instanceof Number n ? n.doubleValue() : 0.0; }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }

    public void load(File file) throws IOException {
        Map<String, Object> read = new Yaml().load(Files.readString(file.toPath()));
        values = read == null ? new LinkedHashMap<>() : new LinkedHashMap<>(read);
    }
}
