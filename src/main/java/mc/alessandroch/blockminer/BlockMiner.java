/*
 * Keeps two in-memory lists, regions and block templates, loaded from per-entry YAML files in the
 * Regions and Templates data folders one second after enable and written back on disable. Breaking
 * a block at a template location or inside a region cuboid is cancelled. The drops go straight
 * into the breaker's inventory, smelted when the held item carries a matching lore line, and the
 * block is replaced from the entry's material list. Two repeating server-thread tasks call
 * ResetArea: one on a fixed period from config.yml, the other per region after its own count of
 * seconds. The blockminer command edits both lists; createregion, createtemplate and reloadregion
 * save at once, while other edits wait for saveAll.
 */
package mc.alessandroch.blockminer;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mc.alessandroch.base.utils.Metrics;
import mc.alessandroch.base.utils.UpdateChecker;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockMiner extends JavaPlugin implements Listener {

	/**
	 * The timers, the break handler and the commands all read and write these lists on the server
	 * thread. The tasks are scheduled synchronously, and events and commands are delivered there.
	 */
	public List<Region> regions = new ArrayList<Region>();
	/**
	 * Searched before regions in onBlockBreak, so a template location inside a region cuboid is
	 * handled by the template.
	 */
	public List<BlockM> blockstemplate = new ArrayList<BlockM>();
	/**
	 * Set in onEnable and null until the plugin is enabled.
	 */
	public static BlockMiner instance;
	public String version = "beta 0.11";
	public UpdateChecker updater = null;

	/**
	 * Seconds between global resets. setupTime overwrites the 60 with the config value before the
	 * timer is scheduled.
	 */
	int timer = 60;
	/**
	 * Holds messages.yml, not config.yml; getString reads from it.
	 */
	FileConfiguration config;

	public void setUpMessages() {
		setup("miner-prefix", "&6[Miners]");
	}

	/**
	 * Turns & colour codes into §, so a stored '&6[Miners]' prints as gold text. The path must
	 * exist, since getString gives null for a missing key.
	 */
	public String getString(String path) {
		return config.getString(path).replace("&", "§");
	}

	/**
	 * Reloads messages.yml from disk on every call and replaces config. It writes the default only
	 * when the key is absent, so a value edited by hand is kept.
	 */
	private void setup(String key, String defaultValue) {
		final File file = new File(this.getDataFolder(), "messages.yml");
		this.config = YamlConfiguration.loadConfiguration(file);
		if (this.config.get(key) == null) {
			this.config.set(key, defaultValue);
			try {
				this.config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes 300 into config.yml on first run; a value already present, even 0, is kept.
	 */
	public void setupTime() {
		if (getConfig().get("timer-for-reset") == null) {
			getConfig().set("timer-for-reset", 300);
			saveConfig();
		}
		timer = getConfig().getInt("timer-for-reset");
	}

	@Override
	public void onEnable() {
		instance = this;
		getServer().getPluginManager().registerEvents(this, this);
		// Must run before any getString call, which the per-region reset task makes.
		setUpMessages();
		updater = new UpdateChecker(this);
		// Runs before the tasks are scheduled because their period is read from timer once. A
		// later change to the config value has no effect until the next enable.
		setupTime();
		
		new Metrics(this, 12980);
		
		// Commands
		getCommand("blockminer").setExecutor(this);

		// Global reset of every region and template, with no check of disabled flags or per-region
		// counters. Bukkit counts 20 ticks per second, so the default 300 gives a first delay and
		// period of 6000 ticks, five minutes.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (Region r : regions) {
					r.ResetArea();
				}
				for (BlockM r : blockstemplate) {
					r.ResetArea();
				}

			}
		}.runTaskTimer(this, 20 * timer, 20 * timer);

		// Per-region countdown that ticks once per second. The test is strictly greater, so with
		// resetseconds 300 the reset comes on the 301st tick and time restarts at 0. Players
		// standing in the cuboid at that moment get the prefix plus the region message with &
		// codes translated.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (Region r : regions) {
					r.time++;
					if (r.time > r.resetseconds) {
						r.time = 0;
						r.ResetArea();
						for (Player plr : BlockMiner.this.getServer().getOnlinePlayers()) {
							if (r.cuboid.contains(plr.getLocation())) {
								plr.sendMessage(
										BlockMiner.this.getString("miner-prefix") + "§7 " + r.message.replace("&", "§"));
							}
						}

					}
				}
			}
		}.runTaskTimer(this, 20, 20);

		// One-shot task one second after enable that fills the lists and starts the update check.
		// An exception is printed and ends the task, so entries loaded before it stay in the lists
		// and the check is not started.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					loadAll();
					updater.startUpdateCheck(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.runTaskLater(this, 20);
	}

	@Override
	public void onDisable() {
		// Writes every in-memory entry, so commands that only changed memory are persisted here.
		saveAll();
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Passes the joining player to the checker; the startup call passes null.
		updater.startUpdateCheck(event.getPlayer());

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockBreak(BlockBreakEvent event) {
		Location loc = event.getBlock().getLocation();
		Region region = null;
		// Templates are matched by their stored locations first; a hit returns before the region
		// scan.
		BlockM blockm = getBlockM(event.getBlock().getLocation());

		if (blockm != null) {
			// A disabled entry leaves the event alone, so the block breaks normally with vanilla
			// drops.
			if (blockm.disabled) {
				return;
			}

			// Cancelling stops the block from breaking and dropping items; this handler hands out
			// the drops itself.
			event.setCancelled(true);

			// The result is used as a one-based index into materials: a result of 2 turns the
			// block into materials.get(1).
			int n = blockm.checkBlock(event.getBlock().getType());

			Material mat = Material.BEDROCK;

			// A result of 0 or below, or past the end of the list, makes get throw. The empty
			// catch then leaves BEDROCK.
			try {
				if (blockm.materials.get(n - 1) != null) {
					mat = blockm.materials.get(n - 1);
				}
			} catch (Exception e) {

			}

			// Experience is added once per drop stack, so a block yielding two stacks with 3
			// experience to drop adds 6.
			for (ItemStack itm : event.getBlock().getDrops()) {
				// Smelting is detected as a lore line '§eSmelting' on the held item, the same line
				// addenchantcustom writes.
				if (getEnchantCustom("Smelting", event.getPlayer().getItemInHand() )) {
					event.getPlayer().getInventory().addItem(calculate(itm));
					event.getPlayer().setTotalExperience(event.getPlayer().getTotalExperience() + event.getExpToDrop() );
				}else {
					event.getPlayer().getInventory().addItem(itm);
					event.getPlayer().setTotalExperience(event.getPlayer().getTotalExperience() + event.getExpToDrop());
				}
			}

			// Placed after the drops loop because getDrops is worked out from the block's current
			// type.
			event.getBlock().setType(mat);
			return;
		}

		// There is no break, so when cuboids overlap the last matching region in the list wins.
		for (Region reg : regions) {
			if (reg.cuboid.contains(loc)) {
				region = reg;
			}
		}

		if (region != null) {

			if (region.disabled) {
				return;
			}

			event.setCancelled(true);

			int n = region.checkBlock(event.getBlock().getType());

			// Unlike the template path, -1 returns early after the event is already cancelled, so
			// the block stays in place and gives no drops.
			if (n == -1) {
				return;
			}

			// Same one-based lookup and BEDROCK fallback as the template path.
			Material mat = Material.BEDROCK;

			try {
				if (region.materials.get(n - 1) != null) {
					mat = region.materials.get(n - 1);
				}
			} catch (Exception e) {

			}

			for (ItemStack itm : event.getBlock().getDrops()) {
				if (getEnchantCustom("Smelting", event.getPlayer().getItemInHand() )) {
					event.getPlayer().getInventory().addItem(calculate(itm));
					event.getPlayer().setTotalExperience(event.getPlayer().getTotalExperience() + event.getExpToDrop() );
				}else {
					event.getPlayer().getInventory().addItem(itm);
					event.getPlayer().setTotalExperience(event.getPlayer().getTotalExperience() + event.getExpToDrop());
				}
			}

			event.getBlock().setType(mat);
			return;
		}
	}
	
	/**
	 * Maps four drop types only; anything else is returned unchanged. The amount carries over, so
	 * 3 IRON_ORE become 3 IRON_INGOT.
	 */
	private ItemStack calculate(ItemStack itm) {
		if (itm.getType().equals(Material.COBBLESTONE)) {
			return new ItemStack(Material.STONE , itm.getAmount());
		}else 
		if (itm.getType().equals(Material.IRON_ORE)) {
			return new ItemStack(Material.IRON_INGOT , itm.getAmount());
		}else 
		if (itm.getType().equals(Material.COAL_ORE)) {
			return new ItemStack(Material.COAL, itm.getAmount());
		}else 
		if (itm.getType().equals(Material.GOLD_ORE)) {
			return new ItemStack(Material.GOLD_INGOT, itm.getAmount());
		}
		
		return itm;
	}
	

	/**
	 * Returns the first template whose contains accepts the location, or null. List order decides
	 * between templates that share a location.
	 */
	private BlockM getBlockM(Location location) {
		for (BlockM reg : blockstemplate) {
			if (reg.contains(location)) {
				return reg;
			}
		}
		return null;
	}

	public void saveAll() {
		for (Region reg : regions) {
			saveRegion(reg);
		}

		for (BlockM reg : blockstemplate) {
			saveTemplate(reg);
		}

	}

	/**
	 * folder.list returns null when the folder does not exist, so a fresh install loads nothing.
	 * Every file in the folder is loaded, whatever its extension. Entries are appended with no
	 * duplicate check, so a second call would double the lists.
	 */
	public void loadAll() {

		File folder = new File(getDataFolder() + "//Regions");
		String[] pathnames = folder.list();

		if (pathnames != null) {

			for (String pathname : pathnames) {
				loadRegion(pathname);
			}
		}

		folder = new File(getDataFolder() + "//Templates");
		pathnames = folder.list();

		if (pathnames != null) {

			for (String pathname : pathnames) {
				loadTemplate(pathname);
			}
		}

	}

	public void loadRegion(String fileName) {
		getLogger().info("Loading Region: " + fileName);
		Region region = new Region();
		File file = new File(getDataFolder() + "//Regions", fileName);
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);

		// Keys read here match those saveRegion writes.
		List<String> materials = fileConfig.getStringList("materials");
		for (String material : materials) {
			// An unknown material name is skipped: a null entry would break mining, resets and saving.
			Material mat = Material.getMaterial(material);
			if (mat != null) {
				region.materials.add(mat);
			}
		}

		region.setName(fileConfig.getString("regionname"));
		region.disabled = fileConfig.getBoolean("disabled");
		// Both corners come back through the YAML location serializer. saveRegion writes the
		// minimum and maximum corners, so after a save loc1 is the low corner.
		region.cuboid = new Cuboid(fileConfig.getLocation("CUBOID.loc1"), fileConfig.getLocation("CUBOID.loc2"));

		// Missing keys fall back to '<name> has been reset!' and 300 seconds.
		if (fileConfig.get("reset-message") != null) {
			region.message = fileConfig.getString("reset-message");

		} else {
			region.message = region.getName() + " has been reset!";
		}

		if (fileConfig.get("reset-time-in-seconds") != null) {
			region.resetseconds = fileConfig.getInt("reset-time-in-seconds");
		} else {
			region.resetseconds = 300;
		}

		regions.add(region);
		getLogger().info("Region loaded");
	}

	public void loadTemplate(String fileName) {
		getLogger().info("Loading Template: " + fileName);
		BlockM template = new BlockM();
		File file = new File(getDataFolder() + "//Templates", fileName);
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);

		List<String> materials = fileConfig.getStringList("materials");
		for (String material : materials) {
			Material mat = Material.getMaterial(material);
			if (mat != null) {
				template.materials.add(mat);
			}
		}

		// The list elements are taken to be Locations, as saveTemplate writes them; an absent key
		// gives null.
		template.locations = (List<Location>) fileConfig.getList("locations");
		// Templates reuse the regionname key for their name.
		template.setName(fileConfig.getString("regionname"));
		template.disabled = fileConfig.getBoolean("disabled");

		blockstemplate.add(template);
		getLogger().info("Template loaded");
	}

	public void saveRegion(Region reg) {
		// The file name comes from the region name, which a command may have supplied.
		File file = new File(getDataFolder() + "//Regions", reg.getName() + ".yml");
		// Refuses names that resolve outside Regions, such as '../config', and writes nothing for
		// them.
		if (!isInFolder(new File(getDataFolder() + "//Regions"), file)) {
			getLogger().warning("Invalid region name: " + reg.getName());
			return;
		}
		// Loading the existing file first keeps any keys this method does not set.
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		fileConfig.set("regionname", reg.getName());
		fileConfig.set("reset-message", reg.message);
		fileConfig.set("reset-time-in-seconds", reg.resetseconds);
		fileConfig.set("disabled", reg.disabled);
		// Stored as min and max corners rather than as selected, so a reload sees a normalized
		// cuboid.
		fileConfig.set("CUBOID.loc1",
				new Location(reg.cuboid.getWorld(), reg.cuboid.getMinX(), reg.cuboid.getMinY(), reg.cuboid.getMinZ()));
		fileConfig.set("CUBOID.loc2",
				new Location(reg.cuboid.getWorld(), reg.cuboid.getMaxX(), reg.cuboid.getMaxY(), reg.cuboid.getMaxZ()));

		// Materials are stored by enum name, which loadRegion turns back with
		// Material.getMaterial.
		List<String> list = new ArrayList<String>();
		for (Material mat : reg.materials) {
			list.add(mat.name());
		}

		fileConfig.set("materials", list);

		try {
			fileConfig.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveTemplate(BlockM reg) {
		File file = new File(getDataFolder() + "//Templates", reg.getName() + ".yml");
		if (!isInFolder(new File(getDataFolder() + "//Templates"), file)) {
			getLogger().warning("Invalid template name: " + reg.getName());
			return;
		}
		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);
		fileConfig.set("regionname", reg.getName());
		fileConfig.set("disabled", reg.disabled);

		List<String> list = new ArrayList<String>();
		for (Material mat : reg.materials) {
			list.add(mat.name());
		}

		fileConfig.set("materials", list);
		// Locations are written as serialized objects and read back by the cast in loadTemplate.
		fileConfig.set("locations", reg.locations);

		try {
			fileConfig.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String[] args) {
		// Every subcommand answers and acts through the player, so other senders are turned away.
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cThis command can only be used by a player");
			return true;
		}
		Player player = (Player) sender;

		// Only blockminer is handled here; any other name returns false, and Bukkit then shows the
		// usage.
		if (cmd.getName().equalsIgnoreCase("blockminer")) {
			// Each known first word is matched ignoring case, and its branch returns true; an
			// unknown word gets a hint.
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("deleteregion")) {

					if (args.length > 1) {

						Region reg = getRegionFromName(args[1]);
						if (reg != null) {
							File file = new File(getDataFolder() + "//Regions", reg.getName() + ".yml");
							// The entry leaves memory only if its file was deleted, so a failed
							// delete keeps the region active.
							if (isInFolder(new File(getDataFolder() + "//Regions"), file) && file.delete()) {

								regions.remove(reg);
								player.sendMessage("§aRegion §4'" + args[1] + "'§a deleted successfull");
							} else
								player.sendMessage("§cRegion §4'" + args[1] + "'§c not was deleted");

						} else
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not found");

					} else
						player.sendMessage("§c/blockminer deleteregion (region name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("createregion")) {

					if (args.length > 1) {
						Region reg = new Region();
						Region existing = getRegionFromName(args[1]);

						if (existing != null) {
							player.sendMessage("§cRegion §4'" + args[1] + "'§c already exit!");
							return true;
						}

						// Checked before WorldEdit is touched, so a name like '../x' is refused
						// with nothing created.
						if (!isInFolder(new File(getDataFolder() + "//Regions"),
								new File(getDataFolder() + "//Regions", args[1] + ".yml"))) {
							player.sendMessage("§cInvalid region name §4'" + args[1] + "'");
							return true;
						}

						try {
							WorldEdit we = WorldEdit.getInstance();

							// Reads the player's WorldEdit selection. An incomplete selection
							// throws IncompleteRegionException, which is handled below.
							BlockVector3 min = we.getSessionManager().findByName(player.getName()).getSelection()
									.getMinimumPoint();
							BlockVector3 max = we.getSessionManager().findByName(player.getName()).getSelection()
									.getMaximumPoint();
							// Corners are placed in the player's current world, not read from the
							// selection.
							reg.cuboid = new Cuboid(new Location(player.getWorld(), min.getBlockX(), min.getBlockY(), min.getBlockZ()),
									new Location(player.getWorld(), max.getBlockX(), max.getBlockY(), max.getBlockZ()));

							reg.setName(args[1]);
							reg.message = reg.getName() + " has been reset!";

							// Added and saved at once, unlike most other edits in this method.
							regions.add(reg);
							saveRegion(reg);

							player.sendMessage("§aRegion '" + args[1] + "' created successfully!");
						} catch (IncompleteRegionException e) {
							player.sendMessage("§cUnable to get min and max selection from WorldEdit");
						}

					} else
						player.sendMessage("§c/blockminer createregion (region name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("reloadregion")) {

					if (args.length > 1) {
						Region reg = getRegionFromName(args[1]);

						if (reg == null) {
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not exist!");
							return true;
						}

						// Missing keys in the file read as a null message and 0 seconds. With 0
						// the per-second task resets the region every second, because 1 > 0.
						reloadRegion(reg);

						player.sendMessage("§aRegion '" + args[1] + "' reloaded!");

					} else
						player.sendMessage("§c/blockminer reloadregion (region name)");

					return true;
				}
				
				if (args[0].equalsIgnoreCase("addenchantcustom")) {

					if (args.length > 1) {
						// & codes become §, so '&cHot' makes the lore line '§e§cHot', and
						// getEnchantCustom must then be asked for '§cHot'.
						String enchant = args[1].replace("&", "§");
						// The changed stack is put back into the main hand.
						player.getInventory().setItemInHand(addEnchantCustom(enchant, player.getInventory().getItemInHand()));

					} else
						player.sendMessage("§c/blockminer addenchantcustom (name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("createtemplate")) {

					if (args.length > 1) {
						BlockM reg = new BlockM();
						// The name lookup is case-sensitive, so 'Iron' and 'iron' count as
						// different templates.
						BlockM existing = getBlockM(args[1]);

						if (existing != null) {
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c already exit!");
							return true;
						}

						if (!isInFolder(new File(getDataFolder() + "//Templates"),
								new File(getDataFolder() + "//Templates", args[1] + ".yml"))) {
							player.sendMessage("§cInvalid template name §4'" + args[1] + "'");
							return true;
						}

						reg.setName(args[1]);
						// Written to disk before being added to the list.
						saveTemplate(reg);
						player.sendMessage("§aTemplate '" + args[1] + "' created successfully!");
						blockstemplate.add(reg);
					} else
						player.sendMessage("§c/blockminer createtemplate (temp name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("deletetemplate")) {

					if (args.length > 1) {

						BlockM reg = getBlockM(args[1]);
						if (reg != null) {
							File file = new File(getDataFolder() + "//Templates", reg.getName() + ".yml");
							if (isInFolder(new File(getDataFolder() + "//Templates"), file) && file.delete()) {
								player.sendMessage("§aTemplate §2'" + args[1] + "'§a deleted!");
								blockstemplate.remove(reg);
							} else
								player.sendMessage("§cTemplate §4'" + args[1] + "'§c not was deleted!");

							// Runs whether or not the file was deleted and turns every stored
							// location into BEDROCK.
							for (Location loc : reg.locations) {
								loc.getWorld().getBlockAt(loc).setType(Material.BEDROCK);
							}

						} else
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c not exist!");

					} else
						player.sendMessage("§c/blockminer deletetemplate (temp name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("addmaterialtotemplate")) {

					if (args.length > 1) {

						BlockM reg = getBlockM(args[1]);
						if (reg != null) {

							// Takes the type of the held item; the same type may be added more
							// than once.
							Material mat = player.getItemInHand().getType();
							reg.materials.add(mat);
							player.sendMessage("§aMaterial " + mat.toString() + " added to region material list");
						} else
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer addmaterialtotemplate (temp name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("setmaterialtotemplate")) {

					if (args.length > 2) {

						BlockM reg = getBlockM(args[1]);
						if (reg != null) {

							// A negative or non-numeric number matches no material.
							int n = args[2].matches("\\d{1,9}") ? Integer.parseInt(args[2]) : -1;
							// Zero-based here, while onBlockBreak indexes from one. With three
							// materials, 2 replaces the last one and 3 is refused.
							if (n >= 0 && reg.materials.size() - 1 >= n) {
								Material mat = player.getItemInHand().getType();
								reg.materials.set(n, mat);
								player.sendMessage(
										"§aMaterial n" + n + " changed to " + mat.toString() + " in template material list");
							} else
								player.sendMessage("§cMaterial to replace not found");
						} else
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer setmaterialtotemplate (temp name) (materialnumber)");

					return true;
				}

				if (args[0].equalsIgnoreCase("addlocationtotemplate")) {

					if (args.length > 1) {

						BlockM reg = getBlockM(args[1]);

						if (reg != null) {
							try {
								// Targets the first non-transparent block within 15 blocks of the
								// player.
								Location loc = player.getTargetBlock(null, 15).getLocation();

								if (reg.contains(loc)) {
									player.sendMessage("§cPointed block location already added to this template");
								} else {
									// The location is stored before setType. With an empty
									// material list, get(-1) then throws and the catch reports an
									// error while the location stays added.
									reg.locations.add(loc);
									player.sendMessage("§aPointed block added to template §4'" + args[1] + "'§c successfully");
									player.getTargetBlock(null, 15).setType(reg.materials.get(reg.materials.size() - 1));
								}

							} catch (Exception e) {
								player.sendMessage("§cAn error has occured");
							}

						} else
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer addlocationtotemplate (temp name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("removelocationtotemplate")) {

					if (args.length > 1) {

						BlockM reg = getBlockM(args[1]);

						if (reg != null) {
							try {
								Location loc = player.getTargetBlock(null, 15).getLocation();

								if (!reg.contains(loc)) {
									player.sendMessage("§cPointed block location is not in this template");
								} else {
									// Removal relies on Location equality, so the targeted block's
									// location must equal the stored one.
									reg.locations.remove(loc);
									player.sendMessage("§cPointed block removed from template §4'" + args[1] + "'§c successfully");
									player.getTargetBlock(null, 15).setType(Material.BEDROCK);
								}

							} catch (Exception e) {
								player.sendMessage("§cAn error has occured");
							}

						} else
							player.sendMessage("§cTemplate §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer removelocationtotemplate (temp name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("addblocktoregion")) {

					if (args.length > 1) {

						Region reg = getRegionFromName(args[1]);
						if (reg != null) {

							Material mat = player.getItemInHand().getType();
							reg.materials.add(mat);
							player.sendMessage("§aMaterial " + mat.toString() + " added to region material list");
						} else
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer addblocktoregion (region name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("removeblocktoregion")) {

					if (args.length > 1) {

						Region reg = getRegionFromName(args[1]);
						if (reg != null) {

							Material mat = player.getItemInHand().getType();
							// Removes only the first occurrence, so a type added twice needs two
							// calls.
							reg.materials.remove(mat);
							player.sendMessage("§aMaterial " + mat.toString() + " removed from region material list");
						} else
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer removeblocktoregion (region name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("disable")) {

					if (args.length > 1) {

						Region reg = getRegionFromName(args[1]);
						if (reg != null) {

							// Toggles the flag in memory only; it reaches disk on the next save.
							if (reg.disabled) {
								reg.disabled = false;
								player.sendMessage("§aRegion §2'" + args[1] + "'§a enabled");
							} else {
								reg.disabled = true;
								player.sendMessage("§aRegion §2'" + args[1] + "'§c disabled");
							}

						} else
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer disable (region name)");

					return true;
				}

				if (args[0].equalsIgnoreCase("setblocktoregion")) {

					if (args.length > 2) {

						Region reg = getRegionFromName(args[1]);
						if (reg != null) {

							// A negative or non-numeric number matches no material.
							int n = args[2].matches("\\d{1,9}") ? Integer.parseInt(args[2]) : -1;
							if (n >= 0 && reg.materials.size() - 1 >= n) {
								Material mat = player.getItemInHand().getType();
								reg.materials.set(n, mat);
								player.sendMessage(
										"§aMaterial n" + n + " changed to " + mat.toString() + " in region material list");
							} else
								player.sendMessage("§cMaterial to replace not found");
						} else
							player.sendMessage("§cRegion §4'" + args[1] + "'§c not found");
					} else
						player.sendMessage("§c/blockminer setblocktoregion (region name) (materialnumber)");

					return true;
				}

				if (args[0].equalsIgnoreCase("info")) {

					player.sendMessage("§8Oo-------------oO§eBlockMiner " + version + "§8Oo-------------oO");
					player.sendMessage("Regions list: (" + regions.size() + ")");
					// Numbered from 1 for display, unrelated to the material indexes.
					int i = 0;
					for (Region reg : regions) {
						i++;
						player.sendMessage(i + ". " + reg.getName() + " [disabled:" + reg.disabled + ",loc1:" + reg.getPos1S() + ",loc2:"
								+ reg.getPos2S() + "]");
					}

					i = 0;
					player.sendMessage("Templates list: (" + blockstemplate.size() + ")");
					for (BlockM reg : blockstemplate) {
						i++;
						player.sendMessage(i + ". " + reg.getName());
					}

					return true;
				}

				player.sendMessage("§c/blockminer for a sub commands list");
				return true;
			} else {

				player.sendMessage("§8Oo-------------oO§eBlockMiner " + version + "§8Oo-------------oO");
				player.sendMessage("§6/blockminer createregion (regionname) - Set first a region with WorldEdit");
				player.sendMessage("§6/blockminer deleteregion (regionname) - Delete permanently a region");
				player.sendMessage("§6/blockminer reloadregion (regionname) - Reload reset message of a region");
				player.sendMessage("§6/blockminer createtemplate (templatename)");
				player.sendMessage("§6/blockminer deletetemplate (templatename)");
				player.sendMessage(
						"§6/blockminer addmaterialtotemplate (template) - Add the material block of the item that is in your hand");
				player.sendMessage(
						"§6/blockminer addblocktoregion (regionname) - Add the material block of the item that is in your hand");
				player.sendMessage(
						"§6/blockminer removeblocktoregion (regionname) - Remove the material block of the item that is in your hand");
				player.sendMessage(
						"§6/blockminer addlocationtotemplate (templatename) - Add the pointed block location to the list of the template");
				player.sendMessage(
						"§6/blockminer removelocationtotemplate (templatename) - remove the pointed block location frrom the list of the template");
				player.sendMessage("§6/blockminer setmaterialtotemplate (template) (number) ");
				player.sendMessage("§6/blockminer setblocktoregion (regionname) (number)");
				player.sendMessage("§6/blockminer info");
				player.sendMessage("§6/blockminer addenchantcustom (enchantname) - Example: Smelting");
				player.sendMessage("§6/blockminer disable (regionname)");
				player.sendMessage("§6BlockMiner plugin by ExampleDev version " + version);
			}
			return true;
		}

		return false;
	}

	private void reloadRegion(Region reg) {
		// Reads back only the message and reset time. Materials, cuboid and disabled keep their
		// in-memory values, and saveRegion then writes them over the file.
		File file = new File(getDataFolder() + "//Regions", reg.getName() + ".yml");

		FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(file);

		getLogger().info("Region reloaded");
		reg.message = fileConfig.getString("reset-message");
		getLogger().info("MSG: " + reg.message);
		reg.resetseconds = fileConfig.getInt("reset-time-in-seconds");
		getLogger().info("RESET-TIMER: " + reg.resetseconds);
		saveRegion(reg);
	}

	private boolean isInFolder(File folder, File file) {
		try {
			// Canonical paths resolve '..' and links, and Path.startsWith compares whole name
			// elements, so Regions2 does not count as inside Regions. An IOException counts as
			// outside.
			return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Exact, case-sensitive name match; the first hit wins.
	 */
	private BlockM getBlockM(String name) {
		for (BlockM reg : blockstemplate) {
			if (reg.getName().equals(name)) {
				return reg;
			}
		}
		return null;
	}
	
	public boolean getEnchantCustom(String enchantName, ItemStack stack) {
		ItemMeta meta = stack.getItemMeta();
		// An empty hand (AIR) has no meta, so it has no lore either.
		if (meta == null) {
			return false;
		}
		List<String> lore = meta.getLore();
		
		if (lore == null) {
			lore = new ArrayList<String>();
		}
		
		// Must equal the exact line addEnchantCustom writes, colour prefix included.
		String enc = "§e" + enchantName;
		
		for (String l : lore) {
			if (l.equals(enc)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends without checking for an existing line, so repeated calls add duplicates. The passed
	 * stack is changed and returned; an empty hand (AIR), which has no meta, is returned as it is.
	 */
	public ItemStack addEnchantCustom(String enchantName, ItemStack stack) {
		ItemMeta meta = stack.getItemMeta();
		if (meta == null) {
			return stack;
		}
		List<String> lore = meta.getLore();
		
		if (lore == null) {
			lore = new ArrayList<String>();
		}
		
		lore.add("§e" + enchantName );
		meta.setLore(lore);
		stack.setItemMeta(meta);
		return stack;
	}

	/**
	 * Same case-sensitive, first-match lookup as getBlockM(String).
	 */
	private Region getRegionFromName(String name) {
		for (Region reg : regions) {
			if (reg.getName().equals(name)) {
				return reg;
			}
		}
		return null;
	}
}
