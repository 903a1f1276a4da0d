// Stand-in for the Bukkit API of a Minecraft server: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
