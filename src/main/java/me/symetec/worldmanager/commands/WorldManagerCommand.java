/*
 * Handles the admin command and builds its management menu. onCommand lets only players through
 * and then requires the worldmanager.admin permission. With no arguments it opens the menu from
 * worldManagerGUI, "rl" reloads the config and language file held in Main, and "import <folder>"
 * loads an existing world folder. Other arguments and argument counts do nothing. Every reply goes
 * through Main.msgbuild with "&" turned into "§".
 */
package me.symetec.worldmanager.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.symetec.worldmanager.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorldManagerCommand implements CommandExecutor, TabCompleter {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			@SuppressWarnings("deprecation")
			Player p = (Player) sender;
			if(p.hasPermission("worldmanager.admin")) {
				if(args.length == 0) {
					p.openInventory(worldManagerGUI(p));
				}else if(args.length == 1) {
					if(args[0].contentEquals("rl")) {
						// the config is the plugin config object and the language file gets a new
						// one. config.yml loads first because its "lang" key names the language file.
						// On a load error the trace is printed and the reload message is still
						// sent.
						Main.configFile = Main.pl.getConfig();
						Main.langFile = new YamlConfiguration();
						try {
							Main.configFile.load(new File(Main.pl.getDataFolder(),"config.yml"));
							Main.langFile.load(new File(Main.pl.getDataFolder(),Main.configFile.getString("lang")+".yml"));
						}catch(IOException | InvalidConfigurationException e) {
							e.printStackTrace();
						}
						p.sendMessage(Main.msgbuild(Main.langFile.getString("configreload").replace("&", "§")));
					}
				}else if(args.length == 2) {
					if(args[0].contentEquals("import")) {
						// The folder must exist and hold session.lock. The same argument is the
						// world name given to WorldCreator and the text put in for %WORLD%.
						if(new File(args[1]).exists() && new File(args[1]+"/session.lock").exists()) {
							p.sendMessage(Main.msgbuild(Main.langFile.getString("import.loading").replace("&", "§")));
							Environment env = Environment.NORMAL;
							File worldfolder = new File(args[1]);
							// DIM-1 is checked before DIM1, so a folder holding both loads as a
							// nether world. With neither, it stays NORMAL.
							if(new File(worldfolder, "DIM-1").exists()) {
								env = Environment.NETHER;
							}else if(new File(worldfolder, "DIM1").exists()) {
								env = Environment.THE_END;
							}
							WorldCreator creator = new WorldCreator(args[1]);
							creator.environment(env);
							// Bukkit.createWorld loads the folder as a world with the chosen
							// environment, and the loaded message is sent right after this call.
							Bukkit.createWorld(creator);
							p.sendMessage(Main.msgbuild(Main.langFile.getString("import.loaded").replace("&", "§").replace("%WORLD%", args[1])));
						}else {
							p.sendMessage(Main.msgbuild(Main.langFile.getString("import.notfound").replace("&", "§")));
						}
					}
				}
			}else {
				p.sendMessage(Main.msgbuild(Main.langFile.getString("noperm").replace("&", "§")));
			}
		}else {
			sender.sendMessage(Main.msgbuild(Main.langFile.getString("onlyplayer").replace("&", "§")));
		}
		return true;
	}
	
	/**
	 * Lays out a 36-slot menu. One icon per loaded world goes from slot 0 upward in
	 * Bukkit.getWorlds order, then placeholder panes fill slots 27 to 35, and slots 30 and 32 are
	 * overwritten by the create and load buttons. Later writes win, so a world icon that reaches
	 * slot 27 or beyond is replaced.
	 */
	public static Inventory worldManagerGUI(Player p) {
		Inventory inv = Bukkit.createInventory(p,36,Main.langFile.getString("maingui.title").replace("&", "§"));
		int itms = 0;
		for(World w : Bukkit.getWorlds()) {
			// STONE stays for any environment other than the three checked below.
			ItemStack worldIcon = new ItemStack(Material.STONE);
			if(w.getEnvironment() == Environment.NORMAL) {
				worldIcon.setType(Material.GRASS);
			}else if(w.getEnvironment() == Environment.NETHER) {
				worldIcon.setType(Material.NETHERRACK);
			}else if(w.getEnvironment() == Environment.THE_END) {
				worldIcon.setType(Material.ENDER_STONE);
			}
			ItemMeta worldMeta = worldIcon.getItemMeta();
			worldMeta.setDisplayName("§7"+w.getName());
			// The lore starts with a "§7" line, followed by the left-click and right-click hints
			// from the language file.
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("§7");
			lore.add(Main.langFile.getString("maingui.lclickworld").replace("&", "§"));
			lore.add(Main.langFile.getString("maingui.rclickworld").replace("&", "§"));
			worldMeta.setLore(lore);
			worldIcon.setItemMeta(worldMeta);
			inv.setItem(itms, worldIcon);
			itms++;
		}
		ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE,1,(short)15);
		ItemMeta placeholderMeta = placeholder.getItemMeta();
		placeholderMeta.setDisplayName("§7");
		placeholder.setItemMeta(placeholderMeta);
		for(int j = 27; j < 36; j++) {
			inv.setItem(j, placeholder);
		}
		ItemStack create = new ItemStack(Material.WOOL,1,(short)5);
		ItemMeta createMeta = create.getItemMeta();
		createMeta.setDisplayName(Main.langFile.getString("maingui.createworld").replace("&", "§"));
		ArrayList<String> createLore = new ArrayList<String>();
		createLore.add("§7");
		createLore.add(Main.langFile.getString("maingui.clickcreateworld").replace("&", "§"));
		createMeta.setLore(createLore);
		create.setItemMeta(createMeta);
		inv.setItem(30, create);
		ItemStack load = new ItemStack(Material.INK_SACK,1,(short)2);
		ItemMeta loadMeta = load.getItemMeta();
		loadMeta.setDisplayName(Main.langFile.getString("maingui.loadworld").replace("&", "§"));
		ArrayList<String> loadLore = new ArrayList<String>();
		loadLore.add("§7");
		loadLore.add(Main.langFile.getString("maingui.clickloadworld").replace("&", "§"));
		loadMeta.setLore(loadLore);
		load.setItemMeta(loadMeta);
		inv.setItem(32, load);
		return inv;
	}
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		// Only admins get a suggestion, and only for the first argument: "rl", whatever has been
		// typed so far.
		if(sender.hasPermission("worldmanager.admin")) {
			if(args.length == 1) {
				ArrayList<String> result = new ArrayList<String>();
				result.add("rl");
				return result;
			}
		}
		return new ArrayList<String>();
	}

}
