/*
 * Handles clicks in the plugin's menus by matching the open view's title against titles from the
 * language file, with & turned into § colour codes, and then acting on the material of the clicked
 * item. The main menu leads to the world creator, to a chat prompt for loading a world, or to a
 * world's teleport or edit menu. The edit menu and its delete menu lead to delete, unload, rename
 * and reset actions. The creator menu edits a per-player WorldCreator draft and then builds the
 * world on a scheduled task. Text-entry steps only record a ChatInput state in
 * AsyncPlayerChatListener.input and close the menu; the static helpers at the end build menus and
 * remove world folders.
 */
package me.symetec.worldmanager.listener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import me.symetec.wmapi.API;
import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.commands.WorldManagerCommand;
import me.symetec.worldmanager.instances.ChatInput;
import me.symetec.worldmanager.instances.WorldCreator;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds per-player state in two public static maps keyed by Player: creators keeps a
 * world-creation draft alive between menu openings, and rename_world remembers which world a
 * rename prompt refers to.
 */
public class InventoryClickListener implements Listener 
{

	/**
	 * InventoryClickListener
	 * This class is where all clicks that are to do with the plugin are done.
	 */
	
	
	public static HashMap<Player, WorldCreator> creators = new HashMap<Player, WorldCreator>();
	/**
	 * Filled when the anvil in the edit menu is clicked, together with the RENAME chat state; the
	 * world is looked up from the edit menu title at that moment, so the stored value is null if
	 * no loaded world has that name.
	 */
	public static HashMap<Player, World> rename_world = new HashMap<Player, World>();
	
	
	/**
	 * Tests the view title against the main, edit, delete, creator, generating and warp menus in
	 * that order. Each of these branches cancels the click, so items cannot be taken out. The four
	 * admin menus act only for holders of worldmanager.admin; for anyone else the click is neither
	 * cancelled nor handled.
	 */
	@EventHandler
	public void onInventoryClick (InventoryClickEvent e)
	{

		// Any exception from the handling below ends the click in the empty catch at the end, with
		// no message to the player. For example, a click outside the window gives a null current
		// item, and the getType call on it throws.
		try
		{
		
			// The main and creator titles are matched exactly. The edit and delete titles are
			// matched with contains on the template with %WORLD% blanked, since their real titles
			// also carry a world name.
			if (e.getView().getTitle().contentEquals(Main.langFile.getString("maingui.title").replace("&", "§")) == true)
			{
		
				if (e.getWhoClicked().hasPermission("worldmanager.admin") == true)
				{
			
					/*
					 * Cancel event and check the clicked item.
					 */

					e.setCancelled(true);

					// Wool opens the creator menu with the player's existing draft when there is
					// one, so settings made earlier survive closing the menu.
					if (e.getCurrentItem().getType() == Material.WOOL)
					{

						if (creators.containsKey(e.getWhoClicked()) == false)
						{

							// The draft is stored before its menu opens, so the creator branch
							// finds it on the first click.
							WorldCreator wc = new WorldCreator();
							creators.put((Player)e.getWhoClicked(), wc);

							e.getWhoClicked().openInventory(wc.gui(e.getWhoClicked()));

						} else {

							e.getWhoClicked().openInventory(creators.get(e.getWhoClicked()).gui(e.getWhoClicked()));

						}

					} else if (e.getCurrentItem().getType() == Material.INK_SACK)
					{

						// Both branches leave LOADNAME as the player's chat state; closing the
						// menu afterwards frees the player to type the name.
						if (AsyncPlayerChatListener.input.containsKey(e.getWhoClicked()) == true)
						{

							AsyncPlayerChatListener.input.replace((Player)e.getWhoClicked(), ChatInput.LOADNAME);

						} else {

							AsyncPlayerChatListener.input.put((Player)e.getWhoClicked(), ChatInput.LOADNAME);

						}

						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.entername").replace("&", "§")));
						e.getWhoClicked().closeInventory();

					} else if (e.getCurrentItem().getType() == Material.GRASS || e.getCurrentItem().getType() == Material.NETHERRACK || e.getCurrentItem().getType() == Material.ENDER_STONE)
					{

						/*
						 * Left click a world item to teleport there, right click it to open the world editor GUI.
						 */

						World w = Bukkit.getWorld(e.getCurrentItem().getItemMeta().getDisplayName().replace("§7", ""));

						// World items show the world name behind a §7 prefix, which is stripped
						// before the lookup. An unknown name gives null, and the player is then
						// closed out of the menu and asked for a name.
						if (w == null)
						{

							e.getWhoClicked().closeInventory();
							e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.entername").replace("&", "§")));

						} else {

							// Left or shift-left teleports. Right or shift-right opens the edit
							// menu from worldEditInv, whose title carries the world name that the
							// edit branch reads back. Other click types do nothing.
							if (e.getClick() == ClickType.LEFT || e.getClick() == ClickType.SHIFT_LEFT){

								// The spawn is centred on its block by adding 0.5 to the block X
								// and Z. Outside the End, the column is scanned upward from the
								// spawn's block Y to 319 for the first air block, which becomes
								// the new Y. For example, a spawn at 64 with solid blocks at 64
								// and 65 and air at 66 is raised to 66. If no air is found, Y is
								// left as it was. In the End, the highest block Y of the column is
								// used instead.
								Location spawn = w.getSpawnLocation();
								spawn.setX(spawn.getBlockX() + 0.5);
								spawn.setZ(spawn.getBlockZ() + 0.5);
								
								if (w.getEnvironment() != Environment.THE_END)
								{
								
									for (int y = spawn.getBlockY(); y <= 319; y ++)
									{
										
										if (w.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
										{
											
											spawn.setY(y);
											
											break;
											
										}
										
									}
									
								} else {
									
									spawn.setY(w.getHighestBlockYAt(spawn));
									
								}
								
								e.getWhoClicked().teleport(spawn, TeleportCause.COMMAND);

							} else if (e.getClick() == ClickType.RIGHT || e.getClick() == ClickType.SHIFT_RIGHT)
							{

								e.getWhoClicked().openInventory(worldEditInv((Player) e.getWhoClicked(), w));

							}

						}

					}

				}

			} else if (e.getView().getTitle().contains(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", "")) == true)
			{

				// The world name is recovered by removing the blanked template from the view
				// title. For example, a template of &6Edit %WORLD% becomes §6Edit, and removing
				// that from the title §6Edit survival leaves survival. Every action below repeats
				// this derivation.
				if (e.getWhoClicked().hasPermission("worldmanager.admin") == true)
				{

					/* The world name is taken from the inventory title.
					 * The deletion GUI can also be opened from here.
					 */

					e.setCancelled(true);

					if (e.getCurrentItem().getType() == Material.ARROW)
					{

						/*
						 * Go back to the main GUI.
						 */

						e.getWhoClicked().openInventory(WorldManagerCommand.worldManagerGUI((Player)e.getWhoClicked()));


					} else if (e.getCurrentItem().getType() == Material.REDSTONE_BLOCK)
					{

						/*
						 * Click this to delete the world.
						 */

						Inventory i = Bukkit.createInventory(e.getWhoClicked(), InventoryType.HOPPER,  Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", (e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), ""))));

						// The delete menu is a five-slot hopper filled with placeholder panes,
						// with the confirm block in the middle slot 2 and the back arrow in slot
						// 0. Its title is the delete template with the world name put in, and the
						// delete branch parses that name back the same way.
						ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta pm = placeholder.getItemMeta();
						pm.setDisplayName("§7");
						placeholder.setItemMeta(pm);

						for (int in = 0; in < i.getSize(); in ++)
						{

							i.setItem(in, placeholder);

						}

						ItemStack ok = new ItemStack(Material.REDSTONE_BLOCK);
						ItemMeta okm = ok.getItemMeta();
						okm.setDisplayName(Main.langFile.getString("editgui.deleteworld").replace("&", "§"));
						ok.setItemMeta(okm);

						i.setItem(2, ok);

						ItemStack back = new ItemStack(Material.ARROW);
						ItemMeta bm = back.getItemMeta();
						bm.setDisplayName(Main.langFile.getString("editgui.back").replace("&", "§"));
						bm.setLore(new ArrayList<String>());
						back.setItemMeta(bm);

						i.setItem(0, back);

						e.getWhoClicked().openInventory(i);

					
					} else if (e.getCurrentItem().getType() == Material.SULPHUR)
					{

						/*
						 * Click this to unload the world.
						 */

						World w = null;

						// Evicted players go to the first loaded world, or to the second when the
						// world being unloaded is itself the first. With only one loaded world,
						// get(1) throws and the click ends in the catch.
						if (Bukkit.getWorlds().get(0).getName().contentEquals(Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")).getName()))
						{

							w = Bukkit.getWorlds().get(1);

						} else {

							w = Bukkit.getWorlds().get(0);

						}

						// Same centring and air search as the main menu teleport, applied to the
						// fallback world.
						Location spawn = w.getSpawnLocation();
						spawn.setX(spawn.getBlockX() + 0.5);
						spawn.setZ(spawn.getBlockZ() + 0.5);
						
						if (w.getEnvironment() != Environment.THE_END)
						{
						
							for (int y = spawn.getBlockY(); y <= 319; y ++)
							{
								
								if (w.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
								{
									
									spawn.setY(y);
									
									break;
									
								}
								
							}
							
						} else {
							
							spawn.setY(w.getHighestBlockYAt(spawn));
							
						}
						
						// Everyone in the target world, including the clicking player if present,
						// is moved out first, because Bukkit will not unload a world that still
						// holds players.
						for (Player pl : Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")).getPlayers())
						{

							pl.teleport(spawn, TeleportCause.COMMAND);

						}

						e.getWhoClicked().closeInventory();

						// A world the server refuses to unload, such as the first one, is not
						// reported as unloaded.
						if (Bukkit.unloadWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), ""), true) == false) return;

						// Reached only after a successful unload, which also saved the world
						// because true was passed.
						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("editgui.unloaded").replace("&", "§").replace("%WORLD%", (e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")))));

					} else if (e.getCurrentItem().getType() == Material.ANVIL)
					{

						/*
						 * Click this to rename the world.
						 */

						e.getWhoClicked().closeInventory();

						// The menu is closed before the chat state is set, and the target world is
						// kept in rename_world beside the RENAME state.
						if (AsyncPlayerChatListener.input.containsKey(e.getWhoClicked()) == true)
						{

							AsyncPlayerChatListener.input.replace((Player)e.getWhoClicked(), ChatInput.RENAME);

						} else {

							AsyncPlayerChatListener.input.put((Player)e.getWhoClicked(), ChatInput.RENAME);

						}

						rename_world.put((Player)e.getWhoClicked(), Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")));
						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.entername").replace("&", "§")));

					} else if (e.getCurrentItem().getType() == Material.WOOL){

						if (e.getClick() == ClickType.LEFT || e.getClick() == ClickType.SHIFT_LEFT){

							/*
							 * Left click the world reset button to reset the world.
							 */

							API.Reset.resetWorld(Main.pl, Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")), (Player)e.getWhoClicked());

						} else if (e.getClick() == ClickType.RIGHT || e.getClick() == ClickType.SHIFT_RIGHT){

							/*
							 * Right click the world reset button to regenerate the world.
							 */

							API.Reset.regenerateWorld(Main.pl, Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", ""), "")), (Player)e.getWhoClicked());

						}

					}

				}

			} else if (e.getView().getTitle().contains(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", "")) == true)
			{

				// This menu's world name comes from its own title, so the lookups below strip
				// deletegui.title rather than editgui.title.
				if (e.getWhoClicked().hasPermission("worldmanager.admin") == true)
				{

					e.setCancelled(true);

					if (e.getCurrentItem().getType() == Material.ARROW)
					{

						/*
						 * Click back to cancel the deletion.
						 */

						e.getWhoClicked().openInventory(worldEditInv((Player) e.getWhoClicked(), Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), ""))));

					} else if (e.getCurrentItem().getType() == Material.REDSTONE_BLOCK)
					{

						/*
						 * Click again to confirm.
						 */

						World w = null;

						// Same fallback choice as the unload action: the first loaded world, or
						// the second if the target is the first.
						if (Bukkit.getWorlds().get(0).getName().contentEquals(Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), "")).getName())){

							w = Bukkit.getWorlds().get(1);

						} else {

							w = Bukkit.getWorlds().get(0);

						}

						Location spawn = w.getSpawnLocation();
						spawn.setX(spawn.getBlockX() + 0.5);
						spawn.setZ(spawn.getBlockZ() + 0.5);
						
						if (w.getEnvironment() != Environment.THE_END)
						{
						
							for (int y = spawn.getBlockY(); y <= 319; y ++)
							{
								
								if (w.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
								{
									
									spawn.setY(y);
									
									break;
									
								}
								
							}
							
						} else {
							
							spawn.setY(w.getHighestBlockYAt(spawn));
							
						}
						
						for (Player pl : Bukkit.getWorld(e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), "")).getPlayers())
						{
	
							pl.teleport(spawn, TeleportCause.COMMAND);
	
						}

						// The world is unloaded without saving before its folder is removed, so
						// nothing is written back into the directory while it is being deleted. A
						// world the server refuses to unload keeps its folder.
						if (Bukkit.unloadWorld(e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), ""), false) == false) return;
						// The folder path is the bare world name, resolved against the process
						// working directory, and deleteDirectory removes it with all of its
						// contents.
						deleteDirectory(new File(e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), "")));

						e.getWhoClicked().closeInventory();

						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("deletegui.deleted").replace("&", "§").replace("%WORLD%", (e.getView().getTitle().replace(Main.langFile.getString("deletegui.title").replace("&", "§").replace("%WORLD%", ""), "")))));

					
					}

				}

			} else if (e.getView().getTitle().contentEquals(Main.langFile.getString("createworld.title").replace("&", "§")) == true)
			{

				if (e.getWhoClicked().hasPermission("worldmanager.admin") == true)
				{

					e.setCancelled(true);

					// A missing draft is created here, so every button below has a WorldCreator to
					// work on even when this menu was not reached through the main menu wool.
					WorldCreator wc = creators.get(e.getWhoClicked());

					if (wc == null){

						wc = new WorldCreator();
						creators.put((Player)e.getWhoClicked(), wc);

					}

					// The name, seed and generator buttons set a ChatInput state, prompt in chat
					// and close the menu. The toggles change the draft and reopen the menu so its
					// items show the new value.
					if (e.getCurrentItem().getType() == Material.WOOL)
					{

						if (AsyncPlayerChatListener.input.containsKey(e.getWhoClicked()) == false)
						{

							AsyncPlayerChatListener.input.put((Player)e.getWhoClicked(), ChatInput.NAME);

						} else {

							AsyncPlayerChatListener.input.replace((Player)e.getWhoClicked(), ChatInput.NAME);

						}

						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.entername").replace("&", "§")));
						e.getWhoClicked().closeInventory();

					} else if (e.getCurrentItem().getType() == Material.COOKED_BEEF){

						// Reopening rebuilds the menu from the draft. The replace call stores the
						// same object again, so the map already holds this change.
						wc.setAutoSave(!wc.getAutoSave());

						e.getWhoClicked().openInventory(wc.gui(e.getWhoClicked()));
						creators.replace((Player)e.getWhoClicked(), wc);

					} else if (e.getCurrentItem().getType() == Material.MONSTER_EGG){

						// Difficulty steps EASY, NORMAL, HARD, PEACEFUL and back to EASY; any
						// other value is left unchanged.
						if (wc.getDiff() == Difficulty.EASY)
						{

							wc.setDiff(Difficulty.NORMAL);

						} else if (wc.getDiff() == Difficulty.NORMAL)
						{

							wc.setDiff(Difficulty.HARD);

						} else if (wc.getDiff() == Difficulty.HARD)
						{

							wc.setDiff(Difficulty.PEACEFUL);

						} else if (wc.getDiff() == Difficulty.PEACEFUL)
						{

							wc.setDiff(Difficulty.EASY);

						}

						e.getWhoClicked().openInventory(wc.gui(e.getWhoClicked()));
						creators.replace((Player)e.getWhoClicked(), wc);

					} else if (e.getCurrentItem().getType() == Material.SEEDS){

						if (AsyncPlayerChatListener.input.containsKey(e.getWhoClicked()) == false)
						{

							AsyncPlayerChatListener.input.put((Player)e.getWhoClicked(), ChatInput.SEED);

						} else {

							AsyncPlayerChatListener.input.replace((Player)e.getWhoClicked(), ChatInput.SEED);

						}

						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.enterseed").replace("&", "§")));
						e.getWhoClicked().closeInventory();

					} else if (e.getCurrentItem().getType() == Material.GRASS){

						// Environment cycles NORMAL, NETHER, THE_END and back to NORMAL; any other
						// environment stays as it is.
						if (wc.getEnv() == Environment.NORMAL)
						{

							wc.setEnv(Environment.NETHER);

						} else if (wc.getEnv() == Environment.NETHER)
						{

							wc.setEnv(Environment.THE_END);

						} else if (wc.getEnv() == Environment.THE_END)
						{

							wc.setEnv(Environment.NORMAL);

						} 

						e.getWhoClicked().openInventory(wc.gui(e.getWhoClicked()));
						creators.replace((Player)e.getWhoClicked(), wc);

					} else if (e.getCurrentItem().getType() == Material.MOB_SPAWNER){

						if (AsyncPlayerChatListener.input.containsKey(e.getWhoClicked()) == false)
						{

							AsyncPlayerChatListener.input.put((Player)e.getWhoClicked(), ChatInput.GENERATOR);

						} else {

							AsyncPlayerChatListener.input.replace((Player)e.getWhoClicked(), ChatInput.GENERATOR);

						}

						e.getWhoClicked().sendMessage(Main.msgbuild(Main.langFile.getString("chat.entergen").replace("&", "§")));
						e.getWhoClicked().closeInventory();

					} else if (e.getCurrentItem().getType() == Material.ARROW)
					{

						e.getWhoClicked().openInventory(WorldManagerCommand.worldManagerGUI((Player)e.getWhoClicked()));

					} else if (e.getCurrentItem().getType() == Material.REDSTONE_BLOCK)
					{

						// Cancel discards the draft, so the next wool click in the main menu
						// starts a fresh one.
						creators.remove(e.getWhoClicked());
						e.getWhoClicked().openInventory(WorldManagerCommand.worldManagerGUI((Player)e.getWhoClicked()));

					} else if (e.getCurrentItem().getType() == Material.STAINED_GLASS)
					{

						// The create button first swaps the view to the generating hopper. The
						// generating branch matches that title and cancels all clicks while the
						// world is built.
						Inventory i = Bukkit.createInventory(e.getWhoClicked(), InventoryType.HOPPER, Main.langFile.getString("createworld.generating").replace("&", "§"));

						ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta pm = placeholder.getItemMeta();
						pm.setDisplayName("§7");
						placeholder.setItemMeta(pm);

						for (int j = 0; j < i.getSize(); j ++)
						{

							i.setItem(j, placeholder);

						}

						ItemStack l = new ItemStack(Material.GRASS);
						ItemMeta lm = l.getItemMeta();
						lm.setDisplayName(Main.langFile.getString("createworld.generating").replace("&", "§"));
						ArrayList<String> ll = new ArrayList<String>();
						ll.add("§7");
						ll.add(Main.langFile.getString("createworld.cancauselagg").replace("&", "§"));
						lm.setLore(ll);
						l.setItemMeta(lm);

						i.setItem(2, l);
						
						e.getWhoClicked().openInventory(i);
						
						// The folder is recorded in Main.known as ./name before the world exists.
						Main.known.add(new File("./", wc.getName()));
						
						org.bukkit.WorldCreator c = new org.bukkit.WorldCreator(wc.getName());
						c.environment(wc.getEnv());
						// Upper- and lower-case ASCII letters are removed from the typed seed:
						// abc123 becomes 123, while abc becomes empty and is replaced by a random
						// non-negative int. Any other leftover character, such as a space or a
						// dot, makes Long.valueOf throw, and the click ends in the catch with the
						// generating menu still open.
						String seed = wc.getSeed().replaceAll("[A-Z]","").replaceAll("[a-z]","");

						if (seed.contentEquals(""))
						{

							seed = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

						}

						c.seed(Long.valueOf(seed).longValue());
						c.generator(wc.getGen());
						
						// Difficulty and autosave are copied into final locals because the lambda
						// may only capture effectively final values, and wc is reassigned above,
						// so it is not one.
						final Difficulty diff = wc.getDiff();
						final boolean as = wc.getAutoSave();
						
						// createWorld runs on the main thread on a later tick, after the
						// generating menu has opened. When it returns, the draft is dropped and
						// the player is sent back to the main menu.
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> {
							
							World finished = Bukkit.createWorld(c);
							
							finished.setDifficulty(diff);
							finished.setAutoSave(as);
							
							creators.remove(e.getWhoClicked());
							
							e.getWhoClicked().openInventory(WorldManagerCommand.worldManagerGUI((Player)e.getWhoClicked()));
							
						});
						
					}

				}

			} else if (e.getView().getTitle().contentEquals(Main.langFile.getString("createworld.generating").replace("&", "§")))
			{
				
				/*
				 * Cancel clicks when the world is being generated.
				 */
				
				e.setCancelled(true);

			} else if (e.getView().getTitle().contentEquals(Main.langFile.getString("warpgui.title").replace("&", "§"))) 
			{
				
				/*
				 * A click in the warps menu.
				 */
				
				e.setCancelled(true);
				
				// Each loaded world's permissions.yml is read in turn into an object of its own; a
				// world without one, or without a "name", is passed over. The first world whose
				// "name" matches the clicked item, and whose "permission" the player holds, is the
				// destination, and the loop stops there.
				for (World w : Bukkit.getWorlds())
				{
					
					FileConfiguration worldconf = new YamlConfiguration();
					try
					{
						// The file is read from the world-name folder relative to the working
						// directory.
						worldconf.load(new File(w.getName() + "/permissions.yml"));
					} catch (IOException | InvalidConfigurationException e2)
					{
						continue;
					}
					
					// The clicked item's display name must equal §r followed by the configured
					// name with & turned into §.
					if (worldconf.getString("name") != null && e.getCurrentItem().getItemMeta().getDisplayName().contentEquals("§r" + worldconf.getString("name").replace("&", "§")))
					{
						
						if (e.getWhoClicked().hasPermission(worldconf.getString("permission")) == true)
						{
							
							// Same centring and air search as the main menu teleport.
							Location spawn = w.getSpawnLocation();
							spawn.setX(spawn.getBlockX() + 0.5);
							spawn.setZ(spawn.getBlockZ() + 0.5);
							
							if (w.getEnvironment() != Environment.THE_END)
							{
							
								for (int y = spawn.getBlockY(); y <= 319; y ++)
								{
									
									if (w.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
									{
										
										spawn.setY(y);
										
										break;
										
									}
									
								}
								
							} else {
								
								spawn.setY(w.getHighestBlockYAt(spawn));
								
							}
							
							e.getWhoClicked().teleport(spawn, TeleportCause.COMMAND);
							
							break;
							
						}
						
					}
					
				}
				
				// The config and language file are loaded again from the plugin folder.
				Main.configFile.load(new File(Main.pl.getDataFolder(), "config.yml"));
				// The config is loaded first because the language file's name comes from its lang
				// key. Both loads happen after every warp click, and a failing load ends in the
				// outer catch.
				Main.langFile.load(new File(Main.pl.getDataFolder(), Main.configFile.getString("lang") + ".yml"));
				
			}
		
		} catch (Exception e1)
		{
			
			
			
		}

	}
	
	
	/**
	 * Builds the 36-slot edit menu, titled from editgui.title with the world's name put in for
	 * %WORLD%; the click handler strips that template back out to find the world. Black panes fill
	 * every slot, then buttons go to slots 10, 12, 14, 16 and 31. The handler acts on their
	 * materials, not their names, so changing a material here means changing the matching branch
	 * in onInventoryClick.
	 */
	public static Inventory worldEditInv (Player p, World w)
	{
		
		/*
		 * Returns the world editor Inventory.
		 */
		
		Inventory edit = Bukkit.createInventory(p, 9*4, Main.langFile.getString("editgui.title").replace("&", "§").replace("%WORLD%", w.getName()));

		ItemStack barrier = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
		ItemMeta bm = barrier.getItemMeta();
		bm.setDisplayName("§7");
		barrier.setItemMeta(bm);

		for (int i = 0; i < edit.getSize(); i ++)
		{

			edit.setItem(i, barrier);

		}

		ItemStack del = new ItemStack(Material.REDSTONE_BLOCK);
		ItemMeta dm = del.getItemMeta();
		dm.setDisplayName(Main.langFile.getString("editgui.deleteworld").replace("&", "§"));
		ArrayList<String> dl = new ArrayList<String>();
		dl.add("§7");
		dl.add(Main.langFile.getString("editgui.deletewarningtitle").replace("&", "§"));
		dl.add(Main.langFile.getString("editgui.deletewarningtext").replace("&", "§"));
		dm.setLore(dl);
		del.setItemMeta(dm);

		edit.setItem(10, del);

		// Wool with data value 1 is the reset button: a left click resets the world and a right
		// click regenerates it.
		ItemStack reg = new ItemStack(Material.WOOL, 1, (short)1);
		ItemMeta rmm = reg.getItemMeta();
		rmm.setDisplayName(Main.langFile.getString("resetworld.itemname").replace("&", "§"));
		ArrayList<String> rml = new ArrayList<String>();
		rml.add("§7");
		rml.add(Main.langFile.getString("resetworld.lore1").replace("&", "§"));
		rml.add(Main.langFile.getString("resetworld.lore2").replace("&", "§"));
		rmm.setLore(rml);
		reg.setItemMeta(rmm);

		edit.setItem(12, reg);

		ItemStack unl = new ItemStack(Material.SULPHUR);
		ItemMeta unm = unl.getItemMeta();
		unm.setDisplayName(Main.langFile.getString("editgui.unloadworld").replace("&", "§"));
		ArrayList<String> ull = new ArrayList<String>();
		ull.add("§7");
		ull.add(Main.langFile.getString("editgui.clickunloadworld").replace("&", "§"));
		unm.setLore(ull);
		unl.setItemMeta(unm);

		edit.setItem(14, unl);

		ItemStack ren = new ItemStack(Material.ANVIL);
		ItemMeta rm = del.getItemMeta();
		rm.setDisplayName(Main.langFile.getString("editgui.renameworld").replace("&", "§"));
		ArrayList<String> rl = new ArrayList<String>();
		rl.add("§7");
		rl.add(Main.langFile.getString("editgui.clickrenameworld").replace("&", "§"));
		rm.setLore(rl);
		ren.setItemMeta(rm);

		edit.setItem(16, ren);

		ItemStack back = new ItemStack(Material.ARROW);
		ItemMeta bmm = del.getItemMeta();
		bmm.setDisplayName(Main.langFile.getString("editgui.back").replace("&", "§"));
		bmm.setLore(new ArrayList<String>());
		back.setItemMeta(bmm);
		
		edit.setItem(31, back);

		return edit;

	}

	
	/**
	 * Builds a 36-slot menu titled with a fixed English string and the world name. Placeholder
	 * panes fill every slot, then a watch goes in slot 11, redstone in 13, an apply glass block in
	 * 15 and a back arrow in 31.
	 */
	public static Inventory scheduler (Player p, World w)
	{
		
		Inventory i = Bukkit.createInventory(p, 9*4, "§6Schedule reset - §7" + w.getName());
		
		ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
		ItemMeta pmeta = placeholder.getItemMeta();
		pmeta.setDisplayName("§7");
		placeholder.setItemMeta(pmeta);
		
		for (int j = 0; j < i.getSize(); j ++)
		{
			
			i.setItem(j, placeholder);
			
		}
		
		ItemStack back = new ItemStack(Material.ARROW);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(Main.langFile.getString("editgui.back").replace("&", "§"));
		bm.setLore(new ArrayList<String>());
		back.setItemMeta(bm);
		
		i.setItem(31, back);
		
		ItemStack duration = new ItemStack(Material.WATCH);
		ItemMeta dmeta = duration.getItemMeta();
		dmeta.setDisplayName("§6Reset after - §7");
		duration.setItemMeta(dmeta);
		duration.setAmount(0);
		
		i.setItem(11, duration);
		
		ItemStack repeating = new ItemStack(Material.REDSTONE);
		ItemMeta rmeta = repeating.getItemMeta();
		rmeta.setDisplayName("§6Repeat reset - §7");
		repeating.setItemMeta(rmeta);
		
		i.setItem(13, repeating);
		
		ItemStack apply = new ItemStack(Material.STAINED_GLASS, 1, (short)5);
		ItemMeta ameta = apply.getItemMeta();
		ameta.setDisplayName("§aApply changes");
		apply.setItemMeta(ameta);
		
		i.setItem(15, apply);
		
		return i;
		
	}
	
	/**
	 * Deletes a directory through deleteDirectory and a plain file directly; a path that does not
	 * exist is left alone.
	 */
	public static void forceDelete (File file) throws IOException {
		 if (file.isDirectory()) {
		   deleteDirectory(file);
		 } else if (file.exists()) {
		   file.delete();
		 }
	}
	
	/**
	 * Empties the directory first, because File.delete only removes an empty directory. The
	 * boolean result of delete is not checked, so the method returns normally whether or not
	 * anything was removed.
	 */
	public static void deleteDirectory(File directory) throws IOException {
		  cleanDirectory(directory);
		  directory.delete();
	}
	
	public static void cleanDirectory(File directory) throws IOException
	{
		 // listFiles gives null when the path is not a directory or cannot be read, and then
		 // nothing is removed. Each child goes through forceDelete, which recurses into
		 // subdirectories, and an IOException on one child does not stop the rest.
		 File[] files = directory.listFiles();

		  if (null != files)
		  {
		      for (File file : files)
		          try {
		              forceDelete(file);
		      } catch (IOException e) {
		      }
		  }
	}
	
}
