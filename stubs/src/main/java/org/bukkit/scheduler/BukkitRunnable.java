// Stand-in for the Bukkit API of a Minecraft server: a task that schedules itself. Delays and
// periods are in ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return Bukkit.getServer().schedule(this, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return Bukkit.getServer().schedule(this, delay, 0);
    }

    /** Runs on another thread at once. */
    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        return Bukkit.getServer().scheduleAsync(this);
    }
}
