// Stand-in for the Bukkit API of a Minecraft server: what the server passes to listeners.
package org.bukkit.event;

public abstract class Event {
}
