// Stand-in for the Bukkit API of a Minecraft server: the host. It loads a plug-in, holds one world
// and the online players, passes events to listeners and runs tasks as its ticks advance.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A concrete class holding one world named world, unlike Bukkit's Server, which is an interface
 * over any number of worlds.
 */
public class Server {
    private final File root;
    private final World world = new World("world");
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Logger logger = Logger.getLogger("Server");
    private final ConsoleCommandSender console = message -> logger.info(message);
    private long currentTick;

    /** Plug-ins keep their data in root/plugins. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, as a server loads a plug-in jar. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        plugins.add(plugin);
        logger.info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0.5, 64, 0.5));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** A command line without its leading slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }

    /** Runs the synchronous tasks that fall due in the next ticks, 20 to a second. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : tasks) {
                if (task.next <= currentTick) {
                    if (task.period > 0) {
                        task.next += task.period;
                    } else {
                        tasks.remove(task);
                    }
                    task.run();
                }
            }
        }
    }

    /** A period of 0 runs the task once. */
    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask scheduleAsync(Runnable runnable) {
        Task task = new Task(runnable, 0, 0);
        new Thread(task::run).start();
        return task;
    }

    public BukkitScheduler getScheduler() {
        // This stub offers one scheduler call, which runs the task once on the next tick, unlike
        // Bukkit's scheduler with its many run and schedule methods.
        return (plugin, task) -> schedule(task, 0, 0);
    }

    /**
     * This stub only disables the plug-ins, so their tasks stay scheduled, unlike Bukkit, which
     * cancels a plug-in's tasks when it is disabled.
     */
    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            plugin.setEnabled(false);
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean getOnlineMode() {
        // This stub always returns false, unlike Bukkit, which reports the server's online-mode
        // setting.
        return false;
    }

    public String getName() {
        return "Stand-in server";
    }

    public String getVersion() {
        return "1.0";
    }

    private class Task implements BukkitTask {
        private final Runnable runnable;
        private long next;
        private final long period;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "A task threw an exception", e);
            }
        }
    }
}
