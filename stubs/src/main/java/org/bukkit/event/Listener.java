// Stand-in for the Bukkit API of a Minecraft server: a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
