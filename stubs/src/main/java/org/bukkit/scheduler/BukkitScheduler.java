// Stand-in for the Bukkit API of a Minecraft server: schedules a plug-in's tasks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the server's thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
