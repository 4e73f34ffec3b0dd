/*
 * Builds and opens a menu of the loaded worlds whose own permissions.yml marks them active and
 * whose permission the player holds. onCommand opens it for players only. mainGUI sizes and titles
 * the inventory from the shared config and language files and can fill it with placeholder panes.
 * It then places one icon per qualifying world and finally reloads both files, so edits show on
 * the next opening.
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
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorldGUICommand implements CommandExecutor, TabCompleter{

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		// No argument suggestions are ever offered.
		return new ArrayList<String>();
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are not players get no reply, and true is still returned.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			p.openInventory(mainGUI(p));
		}
		return true;
	}
	@SuppressWarnings("deprecation")
	public Inventory mainGUI(Player p) {
		Inventory inv = Bukkit.createInventory(p,Main.configFile.getInt("warpgui.size"),Main.langFile.getString("warpgui.title").replace("&", "§"));
		// Every slot gets a pane named "§7", and that name later marks the slot as free for a
		// world icon.
		if(Main.configFile.getBoolean("warpgui.active")) {
			ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE,1,(short)15);
			ItemMeta placeholderMeta = placeholder.getItemMeta();
			placeholderMeta.setDisplayName("§7");
			placeholder.setItemMeta(placeholderMeta);
			for(int j = 0; j < inv.getSize(); j++) {
				inv.setItem(j, placeholder);
			}
		}
		for(World w : Bukkit.getWorlds()) {
			FileConfiguration worldconf = new YamlConfiguration();
			try {
				// The path is relative to the server's working directory. A missing or broken file
				// leaves worldconf empty, so "active" reads false and the world is skipped.
				worldconf.load(new File(w.getName()+"/permissions.yml"));
			}catch(IOException | InvalidConfigurationException e) {
				//no permissions-file
			}
			if(worldconf.getBoolean("active")) {
				if(p.hasPermission(worldconf.getString("permission"))) {
					String iconId = worldconf.getString("icon");
					ItemStack icon = new ItemStack(Material.getMaterial(iconId));
					ItemMeta iconMeta = icon.getItemMeta();
					iconMeta.setDisplayName("§r"+worldconf.getString("name").replace("&", "§"));
					icon.setItemMeta(iconMeta);
					// -1 means the first free slot. Any other value is written directly and
					// replaces what the slot held, including an earlier world's icon.
					if(worldconf.getInt("displayslot") == -1) {
						// first free slot: empty or a placeholder pane
						for(int j = 0; j < inv.getSize(); j++) {
							if(inv.getItem(j) == null||inv.getItem(j).getType() == Material.AIR||inv.getItem(j).getItemMeta().getDisplayName().contentEquals("§7")) {
								inv.setItem(j, icon);
								break;
							}
						}
					}else {
						inv.setItem(worldconf.getInt("displayslot"), icon);
					}
				}
			}
		}
		// config.yml and the language file are loaded again. config.yml loads first because its
		// "lang" key names the language file.
		try {
			// The inventory above was built with the old values, so a new size or title takes
			// effect from the next call. Load errors are ignored.
			Main.configFile.load(new File(Main.pl.getDataFolder(),"config.yml"));
			Main.langFile.load(new File(Main.pl.getDataFolder(),Main.configFile.getString("lang")+".yml"));
		}catch(Exception e) {
		}
		return inv;
	}
}
