/*
 * Checks for a newer plugin release off the main server thread and reports the result to the
 * server log and to players. The constructor captures the running version once; startUpdateCheck
 * then schedules an asynchronous task that downloads a list of supported game versions and a
 * version file. Each line of the version file is compared with the captured version, and a
 * matching or "released" notice goes either to one given player or to every online player holding
 * the update-checker permission.
 */
package mc.alessandroch.base.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import mc.alessandroch.blockminer.BlockMiner;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker {
    BlockMiner plugin;
    public UpdateChecker(BlockMiner plugin) {
        // The plugin reference is kept for its logger and server, and the version is read here
        // once, so later changes to the plugin's version field are not seen.
        this.plugin = plugin;
        this.currentVersion = plugin.version;
    }
    private String currentVersion;
    /**
     * The base address can be overridden with the updatechecker.url system property; the file path
     * is always appended to whichever base is used.
     */
    private String readurl = System.getProperty("updatechecker.url", "https://updates.example") + "/plugin-files/versionblockminer.txt";
    private String readurl2 = System.getProperty("updatechecker.url", "https://updates.example") + "/plugin-files/supportedminecraftversions.txt";
    public void startUpdateCheck(Player player) {
        // Network reads run through runTaskAsynchronously so the server tick is not held up while
        // the two files download.
        new BukkitRunnable() {
            @Override
            public void run() {
                List<String> supportedversions = new ArrayList<>();
                Logger log = plugin.getLogger();
                try {
                    log.info("Checking for a new version...");
                    URL url = new URL(readurl);
                    URL url2 = new URL(readurl2);
                    BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
                    BufferedReader br2 = new BufferedReader(new InputStreamReader(url2.openStream()));
                    String currentLine;
                    // The supported-versions file is read to its end before the version file is
                    // looked at.
                    while ((currentLine = br2.readLine()) != null) {
                        supportedversions.add(currentLine);
                    }
                    // Every line is compared on its own with an exact, case-sensitive equals, so a
                    // version file with three lines produces three separate notices.
                    while ((currentLine = br.readLine()) != null) {
                        if (currentLine.equals(currentVersion)) {
                            log.info("Your version of BlockMiner is currently up to date");
                            // A null player means the check was not started by one player, so the
                            // notice goes to each online player with the permission instead.
                            if (player == null) {
                                for (Player plr : plugin.getServer().getOnlinePlayers()) {
                                    if (plr.hasPermission("devname.updatechecker")) {
                                        plr.sendMessage("§aYour version of BlockMiner is currently up to date");
                                    }
                                }
                            } else {
                                if (player.hasPermission("devname.updatechecker")) {
                                    player.sendMessage("§aYour version of BlockMiner is currently up to date");
                                }
                            }
                        } else {
                            log.info("BlockMiner " + currentLine + " has been released! Get it on https://www.spigotmc.org/resources/96689/");
                            if (player == null) {
                                for (Player plr : plugin.getServer().getOnlinePlayers()) {
                                    if (plr.hasPermission("devname.updatechecker")) {
                                        plr.sendMessage("BlockMiner §e" + currentLine + " §fhas been released! Get it on §ehttps://www.spigotmc.org/resources/96689/");
                                    }
                                }
                            } else {
                                if (player.hasPermission("devname.updatechecker")) {
                                    player.sendMessage("BlockMiner §e" + currentLine + " §fhas been released! Get it on §ehttps://www.spigotmc.org/resources/96689/");
                                }
                            }
                        }
                    }
                    br.close();
                    br2.close();
                } catch (IOException e) {
                    log.severe("The UpdateChecker URL is invalid! Please let me know!");
                }
            }
        }.runTaskAsynchronously(BlockMiner.instance);
    }
}
