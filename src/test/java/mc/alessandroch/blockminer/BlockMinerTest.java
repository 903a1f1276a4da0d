/*
 * Drives the BlockMiner plug-in through commands, block breaks and ticks on a test server whose
 * data lives in a temporary folder. Each test checks both the in-game effects and the YAML files
 * under plugins/BlockMiner. Helpers start a server, build a region named mine from a WorldEdit
 * selection, and read or write data files, so tests can restart the server to check what a
 * shutdown saved. Steve is an op, and hold sets the item in his hand for the material commands.
 */
package mc.alessandroch.blockminer;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the plug-in as a player uses it on the stand-in server.
 */
public class BlockMinerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Server server;
    private BlockMiner plugin;
    private World world;
    private Player steve;

    @Test
    public void startWritesDefaultsKeepsEditsAndLoadsItsFiles() throws Exception {
        start();
        assertEquals("&6[Miners]", data("messages.yml").getString("miner-prefix"));
        assertEquals(300, data("config.yml").getInt("timer-for-reset"));
        assertTrue(run(steve, "blockminer").contains("§6/blockminer createregion (regionname)"));
        assertEquals("§c/blockminer for a sub commands list", run(steve, "blockminer nothing"));
        List<String> console = new ArrayList<>();
        // The lambda console::add serves as a non-player sender that records each reply.
        server.dispatchCommand(console::add, "blockminer info");
        assertEquals(List.of("§cThis command can only be used by a player"), console);
        server.shutdown();
        // These files are written while the server is down, so the next start must keep them
        // instead of writing its defaults over them.
        write("messages.yml", "miner-prefix: '&bMine'\n");
        write("config.yml", "timer-for-reset: 5\n");
        // NOT_A_BLOCK names no Material, so the region loads with STONE only, and the list saved
        // at shutdown shows the dropped entry.
        write("Regions/a.yml", "regionname: a\nmaterials: [NOT_A_BLOCK, STONE]\nCUBOID: {loc1: " + loc(0, 60, 0) + ", loc2: " + loc(1, 61, 1) + "}\n");
        write("Templates/t.yml", "regionname: t\nmaterials: [STONE]\nlocations: [" + loc(5, 60, 5) + "]\n");
        start();
        assertEquals("§bMine", plugin.getString("miner-prefix"));
        assertEquals(5, data("config.yml").getInt("timer-for-reset"));
        String info = run(steve, "blockminer info");
        // Region info shows each corner as its x-y-z block coordinates.
        assertTrue(info, info.contains("1. a [disabled:false,loc1:0-60-0,loc2:1-61-1]\nTemplates list: (1)\n1. t"));
        server.shutdown();
        assertEquals(List.of("STONE"), data("Regions/a.yml").getStringList("materials"));
        // t.yml had no disabled key; saving at shutdown writes one.
        assertNotNull(data("Templates/t.yml").get("disabled"));
    }

    @Test
    public void createRegionFromTheWorldEditSelection() throws Exception {
        start();
        Player alex = server.join("Alex", true);
        // Alex has no WorldEdit selection, so the command fails before any file is made.
        assertEquals("§cUnable to get min and max selection from WorldEdit", run(alex, "blockminer createregion r"));
        // The high corner is given first, yet the saved loc1 and loc2 are the min 0,60,0 and the
        // max 2,62,2.
        select(2, 62, 2, 0, 60, 0);
        assertEquals("§aRegion 'r' created successfully!", run(steve, "blockminer createregion r"));
        YamlConfiguration file = data("Regions/r.yml");
        assertEquals("r", file.getString("regionname"));
        assertEquals("r has been reset!", file.getString("reset-message"));
        assertEquals(300, file.getInt("reset-time-in-seconds"));
        assertEquals(new Location(world, 0, 60, 0), file.getLocation("CUBOID.loc1"));
        assertEquals(new Location(world, 2, 62, 2), file.getLocation("CUBOID.loc2"));
        assertTrue(run(steve, "blockminer createregion r").endsWith("already exit!"));
        // A name containing ../ is refused, so no file lands outside the Regions folder.
        assertTrue(run(steve, "blockminer createregion ../x").contains("Invalid region name"));
        assertFalse(new File(tmp.getRoot(), "plugins/BlockMiner/x.yml").exists());
    }

    @Test
    public void regionMaterialsFollowTheItemInHand() throws Exception {
        start();
        createRegion();
        Region mine = plugin.regions.get(0);
        // createRegion added STONE and then DIAMOND_ORE, and the list keeps that order.
        assertEquals(List.of(STONE, DIAMOND_ORE), mine.materials);
        hold(COAL_ORE);
        // The held COAL_ORE replaces index 0, giving [COAL_ORE, DIAMOND_ORE].
        run(steve, "blockminer setblocktoregion mine 0");
        // The list has two entries, so index 2 is past its end.
        assertEquals("§cMaterial to replace not found", run(steve, "blockminer setblocktoregion mine 2"));
        hold(DIAMOND_ORE);
        // The held DIAMOND_ORE is the entry removed, which leaves only COAL_ORE.
        run(steve, "blockminer removeblocktoregion mine");
        assertEquals(List.of(COAL_ORE), mine.materials);
    }

    @Test
    public void miningInARegionStepsDownTheListUnlessDisabled() throws Exception {
        start();
        createRegion();
        hold(AIR);
        block(2, 62, 2).setType(DIAMOND_ORE);
        // Breaking DIAMOND_ORE, index 1 of [STONE, DIAMOND_ORE], is cancelled, and the block steps
        // down to STONE at index 0.
        assertFalse(steve.breakBlock(block(2, 62, 2)));
        assertEquals(STONE, block(2, 62, 2).getType());
        // STONE is the first entry, so its next step is BEDROCK.
        steve.breakBlock(block(2, 62, 2));
        assertEquals(BEDROCK, block(2, 62, 2).getType());
        block(0, 60, 0).setType(DIRT);
        // DIRT is not listed, so inside the region the break is cancelled and the block is kept.
        assertFalse(steve.breakBlock(block(0, 60, 0)));
        assertEquals(DIRT, block(0, 60, 0).getType());
        // The two stepped breaks each gave the mined block, and the cancelled DIRT break gave
        // nothing.
        assertEquals("[DIAMOND_ORE x 1, STONE x 1]", Arrays.toString(steve.getInventory().getContents()));
        assertTrue(run(steve, "blockminer disable mine").endsWith("disabled"));
        // While the region is disabled it leaves breaks alone, so the DIRT can be broken.
        assertTrue(steve.breakBlock(block(0, 60, 0)));
        assertTrue(run(steve, "blockminer disable mine").endsWith("enabled"));
        block(3, 60, 0).setType(DIRT);
        // 3,60,0 lies outside the cuboid's x range of 0 to 2, so the break goes through.
        assertTrue(steve.breakBlock(block(3, 60, 0)));
    }

    @Test
    public void deleteRegionRemovesItsFile() throws Exception {
        start();
        createRegion();
        assertTrue(run(steve, "blockminer deleteregion mine").contains("deleted successfull"));
        assertFalse(new File(tmp.getRoot(), "plugins/BlockMiner/Regions/mine.yml").exists());
        assertTrue(plugin.regions.isEmpty());
        assertTrue(run(steve, "blockminer deleteregion mine").endsWith("not found"));
    }

    @Test
    public void templateMaterialsAndPointedLocations() throws Exception {
        start();
        run(steve, "blockminer createtemplate t");
        assertTrue(new File(tmp.getRoot(), "plugins/BlockMiner/Templates/t.yml").exists());
        hold(STONE);
        run(steve, "blockminer addmaterialtotemplate t");
        // STONE is added twice, giving [STONE, STONE]. Index 2 is then past the end, while index 1
        // becomes COAL_ORE.
        run(steve, "blockminer addmaterialtotemplate t");
        hold(COAL_ORE);
        assertEquals("§cMaterial to replace not found", run(steve, "blockminer setmaterialtotemplate t 2"));
        run(steve, "blockminer setmaterialtotemplate t 1");
        // Pitch 90 faces straight down over block 5,60,5, which the next line turns to DIRT; that
        // is the block the location commands use.
        steve.teleport(new Location(world, 5.5, 62, 5.5, 0, 90));
        block(5, 60, 5).setType(DIRT);
        assertTrue(run(steve, "blockminer addlocationtotemplate t").contains("successfully"));
        // Adding the location sets it at once to the last material, COAL_ORE.
        assertEquals(COAL_ORE, block(5, 60, 5).getType());
        assertTrue(run(steve, "blockminer addlocationtotemplate t").contains("already added"));
        run(steve, "blockminer removelocationtotemplate t");
        // Removing the location leaves BEDROCK there.
        assertEquals(BEDROCK, block(5, 60, 5).getType());
        run(steve, "blockminer addlocationtotemplate t");
        assertTrue(run(steve, "blockminer deletetemplate t").contains("deleted"));
        assertFalse(new File(tmp.getRoot(), "plugins/BlockMiner/Templates/t.yml").exists());
        // Deleting the template turns its remaining location to BEDROCK too.
        assertEquals(BEDROCK, block(5, 60, 5).getType());
    }

    @Test
    public void miningATemplateBlockSmeltsWithTheCustomEnchant() throws Exception {
        // The templates are written before start so that they load with the plug-in.
        write("Templates/t.yml", "regionname: t\nmaterials: [STONE, IRON_ORE]\nlocations: [" + loc(5, 60, 5) + "]\n");
        write("Templates/off.yml", "regionname: off\ndisabled: true\nmaterials: [STONE]\nlocations: [" + loc(6, 60, 6) + "]\n");
        start();
        hold(DIAMOND_PICKAXE);
        // The enchant is a lore line on the held pickaxe.
        run(steve, "blockminer addenchantcustom Smelting");
        assertEquals(List.of("§eSmelting"), steve.getItemInHand().getItemMeta().getLore());
        block(5, 60, 5).setType(IRON_ORE);
        // IRON_ORE, index 1, steps down to STONE, and with Smelting its drop is IRON_INGOT.
        assertFalse(steve.breakBlock(block(5, 60, 5)));
        assertEquals(STONE, block(5, 60, 5).getType());
        steve.breakBlock(block(5, 60, 5));
        // The first of these breaks turns STONE into BEDROCK. The second, on BEDROCK, is cancelled
        // and drops nothing, as the inventory shows.
        steve.breakBlock(block(5, 60, 5));
        assertEquals(BEDROCK, block(5, 60, 5).getType());
        assertEquals("[IRON_INGOT x 1, STONE x 1]", Arrays.toString(steve.getInventory().getContents()));
        block(6, 60, 6).setType(STONE);
        // Template off has disabled: true, so its location does not cancel the break.
        assertTrue(steve.breakBlock(block(6, 60, 6)));
    }

    @Test
    public void regionsAndTemplatesAreRefilledOnTheirTimers() throws Exception {
        // A 10-second template timer means 200 ticks from enable. That tick is reached by start's
        // 20, then 20, 20 and 139, and the last single tick.
        write("config.yml", "timer-for-reset: 10\n");
        write("Templates/t.yml", "regionname: t\nmaterials: [STONE, IRON_ORE]\nlocations: [" + loc(5, 60, 5) + "]\n");
        start();
        createRegion();
        YamlConfiguration file = data("Regions/mine.yml");
        file.set("reset-message", "&aFull");
        // A one-second region timer; reloadregion makes the loaded region take up the edited file.
        file.set("reset-time-in-seconds", 1);
        file.save(new File(tmp.getRoot(), "plugins/BlockMiner/Regions/mine.yml"));
        run(steve, "blockminer reloadregion mine");
        // Alex joins at 0.5,64,0.5, above the region's top y of 62, and gets no reset message.
        Player alex = server.join("Alex", false);
        steve.teleport(new Location(world, 1.5, 61, 1.5));
        // Each block tests one case of the refill with DIAMOND_ORE, the last material. STONE and
        // BEDROCK are replaced, DIRT is kept, and the air at 0,61,0 stays air.
        block(0, 60, 0).setType(STONE);
        block(1, 60, 0).setType(BEDROCK);
        block(2, 60, 0).setType(DIRT);
        block(5, 60, 5).setType(STONE);
        // One second in, the region has not been refilled yet; the next second brings the refill.
        server.tick(20);
        assertEquals(STONE, block(0, 60, 0).getType());
        server.tick(20);
        assertEquals(List.of(DIAMOND_ORE, DIAMOND_ORE, DIRT, AIR),
                List.of(block(0, 60, 0).getType(), block(1, 60, 0).getType(), block(2, 60, 0).getType(), block(0, 61, 0).getType()));
        // The reset message carries the default miner-prefix, and its & codes are turned into §.
        assertEquals("§6[Miners]§7 §aFull", steve.getMessages().get(steve.getMessages().size() - 1));
        assertTrue(alex.getMessages().isEmpty());
        server.tick(139);
        assertEquals(STONE, block(5, 60, 5).getType());
        server.tick(1);
        assertEquals(IRON_ORE, block(5, 60, 5).getType());
    }

    @Test
    public void stopSavesEverythingForTheNextStart() throws Exception {
        start();
        createRegion();
        run(steve, "blockminer disable mine");
        run(steve, "blockminer createtemplate t");
        run(steve, "blockminer addmaterialtotemplate t");
        steve.teleport(new Location(world, 5.5, 62, 5.5, 0, 90));
        block(5, 60, 5).setType(DIRT);
        run(steve, "blockminer addlocationtotemplate t");
        server.shutdown();
        start();
        Region mine = plugin.regions.get(0);
        assertEquals(List.of(STONE, DIAMOND_ORE), mine.materials);
        assertTrue(mine.disabled);
        assertEquals("mine has been reset!", mine.message);
        assertEquals(300, mine.resetseconds);
        // The corners read back as x-y-z block coordinates, with the min first.
        assertEquals("0-60-0 2-62-2", mine.getPos1S() + " " + mine.getPos2S());
        BlockM t = plugin.blockstemplate.get(0);
        assertEquals(List.of(DIAMOND_ORE), t.materials);
        // The saved location is the block's position, not the player's 5.5,62,5.5.
        assertEquals(List.of(new Location(world, 5, 60, 5)), t.locations);
    }

    /** A new server on the test's folder, with an op player, one second after enable. */
    private void start() throws Exception {
        // Each start makes a new server on the same folder, so files left by an earlier start are
        // read again.
        server = new Server(tmp.getRoot());
        plugin = (BlockMiner) server.loadPlugin(getClass().getClassLoader());
        world = server.getWorld("world");
        steve = server.join("Steve", true);
        server.tick(20);
    }

    /** The region "mine" from 0,60,0 to 2,62,2 with STONE and DIAMOND_ORE. */
    private void createRegion() {
        select(0, 60, 0, 2, 62, 2);
        run(steve, "blockminer createregion mine");
        hold(STONE);
        run(steve, "blockminer addblocktoregion mine");
        hold(DIAMOND_ORE);
        run(steve, "blockminer addblocktoregion mine");
    }

    private void select(int x1, int y1, int z1, int x2, int y2, int z2) {
        // WorldEdit keeps selections by player name, so commands run as Steve see this selection
        // while Alex has none.
        WorldEdit.getInstance().getSessionManager().findByName("Steve").selectPrimary(BlockVector3.at(x1, y1, z1));
        WorldEdit.getInstance().getSessionManager().findByName("Steve").selectSecondary(BlockVector3.at(x2, y2, z2));
    }

    /** The messages that the command sends back, one a line. */
    private String run(Player player, String command) {
        // Messages received before the command are skipped, so only its replies come back.
        int seen = player.getMessages().size();
        server.dispatchCommand(player, command);
        return String.join("\n", player.getMessages().subList(seen, player.getMessages().size()));
    }

    private void hold(Material material) {
        // Only Steve's hand is set, whichever player runs the command.
        steve.getInventory().setItemInHand(new ItemStack(material));
    }

    private Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    private YamlConfiguration data(String path) {
        return YamlConfiguration.loadConfiguration(new File(tmp.getRoot(), "plugins/BlockMiner/" + path));
    }

    private void write(String path, String yaml) throws Exception {
        File file = new File(tmp.getRoot(), "plugins/BlockMiner/" + path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    private static String loc(int x, int y, int z) {
        // The map form of a serialized Location in Bukkit YAML, where ==: names the class.
        return "{==: org.bukkit.Location, world: world, x: " + x + ", y: " + y + ", z: " + z + ", yaw: 0, pitch: 0}";
    }
}
