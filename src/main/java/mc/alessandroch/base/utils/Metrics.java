package mc.alessandroch.base.utils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats' Metrics under the name that BlockMiner uses; its settings are in plugins/bStats/config.yml.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
