// Stand-in for the Bukkit API of a Minecraft server: a configuration kept as YAML. A Location is
// written as a map tagged "==: org.bukkit.Location" and read back as a Location.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private static final String LOCATION = "org.bukkit.Location";
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** A missing or unreadable file gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (convert(new Yaml().load(reader), false) instanceof Map<?, ?> map) {
                    config.root = (Map<String, Object>) map;
                }
            } catch (IOException | YAMLException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public void addDefault(String path, Object value) {
        // Defaults are only written by saveToString when copyDefaults is on, and get never falls
        // back to them, unlike Bukkit.
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults()) {
            defaults.forEach((path, value) -> {
                if (!isSet(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n\n";
        return header + new Yaml(dumper).dump(convert(root, true));
    }

    /** Saving turns each Location into a tagged map; loading turns such a map back. */
    private static Object convert(Object value, boolean saving) {
        // Only Location is written as a tagged map and read back here; Bukkit does this for any
        // ConfigurationSerializable class.
        if (saving && value instanceof Location location) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", LOCATION);
            map.put("world", location.getWorld().getName());
            map.put("x", location.getX());
            map.put("y", location.getY());
            map.put("z", location.getZ());
            map.put("yaw", location.getYaw());
            map.put("pitch", location.getPitch());
            return map;
        }
        if (value instanceof Map<?, ?> map) {
            if (!saving && LOCATION.equals(map.get("=="))) {
                return new Location(Bukkit.getWorld(String.valueOf(map.get("world"))), number(map.get("x")),
                        number(map.get("y")), number(map.get("z")), (float) number(map.get("yaw")),
                        (float) number(map.get("pitch")));
            }
            Map<String, Object> copy = new LinkedHashMap<>();
            map.forEach((key, child) -> copy.put(String.valueOf(key), convert(child, saving)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(child -> copy.add(convert(child, saving)));
            return copy;
        }
        return value;
    }

    private static double number(Object value) {
        return value instanceof Number number ? number.doubleValue() : 0;
    }
}
