// The stand-in server's console: loads the plug-in jar named on the command line, then reads one
// action a line from standard input (see README.md) until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()));
        World world = server.getWorld("world");
        Player player = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] a = line.trim().split(" +");
            try {
                switch (a[0]) {
                    case "join" -> player = server.join(a[1], a.length > 2 && a[2].equals("op"));
                    case "tp" -> player.teleport(new Location(world, number(a[1]), number(a[2]), number(a[3]),
                            (float) number(a[4]), (float) number(a[5])));
                    case "hold" -> player.getInventory().setItemInHand(new ItemStack(Material.valueOf(a[1])));
                    case "set" -> block(world, a).setType(Material.valueOf(a[4]));
                    case "block" -> System.out.println(block(world, a).getType());
                    case "pos1" -> WorldEdit.getInstance().getSessionManager().findByName(player.getName())
                            .selectPrimary(vector(a));
                    case "pos2" -> WorldEdit.getInstance().getSessionManager().findByName(player.getName())
                            .selectSecondary(vector(a));
                    case "break" -> player.breakBlock(block(world, a));
                    case "inv" -> {
                        System.out.println("hand: " + player.getItemInHand());
                        for (ItemStack item : player.getInventory().getContents()) {
                            System.out.println(item);
                        }
                        System.out.println("experience: " + player.getTotalExperience());
                    }
                    case "tick" -> server.tick(Integer.parseInt(a[1]));
                    case "" -> { }
                    default -> {
                        if (a[0].startsWith("/")) {
                            server.dispatchCommand(player == null ? server.getConsoleSender() : player, line.trim().substring(1));
                        } else {
                            System.out.println("Unknown action: " + a[0]);
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.out.println(player == null && !a[0].startsWith("/") ? "Join first: join NAME [op]" : "Can't do that: " + e);
            }
        }
        server.shutdown();
        System.exit(0);
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static Block block(World world, String[] a) {
        return world.getBlockAt((int) number(a[1]), (int) number(a[2]), (int) number(a[3]));
    }

    private static BlockVector3 vector(String[] a) {
        return BlockVector3.at((int) number(a[1]), (int) number(a[2]), (int) number(a[3]));
    }
}
