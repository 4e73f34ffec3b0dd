/*
 * Holds the settings for a new world (name, autosave, difficulty, seed, environment and
 * generator), each starting at a default and changed through plain setters. gui() reads those
 * fields when it is called and builds a fresh 36-slot inventory that shows each current value in
 * an item name. Every label comes from the language file, with "&" turned into "§". Callers must
 * call gui() again after changing a setting, because an inventory that is already built keeps the
 * old text.
 */
package me.symetec.worldmanager.instances;

import java.util.ArrayList;

import me.symetec.worldmanager.Main;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Material;
import org.bukkit.World.Environment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorldCreator {

	public String name = "";
	public boolean autosave = true;
	public Difficulty diff = Difficulty.EASY;
	public String seed = "random";
	public Environment env = Environment.NORMAL;
	/**
	 * "default" marks the generator as not chosen. getGen() turns it into null, but gui() shows
	 * the raw text.
	 */
	public String gen = "default";

	public String getName() {
		return name;
	}

	public boolean getAutoSave() {
		return autosave;
	}

	public Difficulty getDiff() {
		return diff;
	}

	public String getSeed() {
		return seed;
	}

	public Environment getEnv() {
		return env;
	}

	public String getGen() {
		// contentEquals is exact and case-sensitive, so "Default" or "DEFAULT" is returned as it
		// is and is not mapped to null.
		if (gen.contentEquals("default")) {
			return null;
		} else {
			return gen;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAutoSave(boolean autosave) {
		this.autosave = autosave;
	}

	public void setDiff(Difficulty diff) {
		this.diff = diff;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public void setEnv(Environment env) {
		this.env = env;
	}

	public void setGen(String gen) {
		this.gen = gen;
	}

	public Inventory gui(InventoryHolder p) {
		// 36 slots make four rows of nine, numbered 0 to 35 row by row, so slot = row * 9 +
		// column. Every language key used below must exist, because replace is called straight on
		// the looked-up string.
		Inventory i = Bukkit.createInventory(p, 36,
				Main.langFile.getString("createworld.title").replace("&", "§"));

		// Place all the placeholders
		ItemStack placeholder = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta pm = placeholder.getItemMeta();
		// A colour code with no text after it, so the filler panes show no visible name.
		pm.setDisplayName("§7");
		placeholder.setItemMeta(pm);

		// Filling every slot has to come first: the buttons placed afterwards overwrite single
		// slots, and all other slots stay filler.
		for (int j = 0; j < i.getSize(); j++) {
			i.setItem(j, placeholder);
		}

		// Beef called autosave
		ItemStack gm = new ItemStack(Material.COOKED_BEEF);
		ItemMeta gmm = gm.getItemMeta();
		gmm.setDisplayName(Main.langFile.getString("createworld.autosave.name")
				.replace("&", "§").replace("%BOOL%", booleanToString(autosave)));
		ArrayList<String> gml = new ArrayList<String>();
		gml.add("§7"); // Empty lore line for slightly improved aesthetics
		gml.add(Main.langFile.getString("createworld.autosave.lore_l1").replace("&", "§"));
		gml.add(Main.langFile.getString("createworld.autosave.lore_l2").replace("&", "§"));
		gmm.setLore(gml);
		gm.setItemMeta(gmm);
		// Slot 4 is row 0, column 4, the middle of the top row, between the name (slot 2) and the
		// difficulty (slot 6).
		i.setItem(4, gm);

		// Wool for the world name
		ItemStack nm = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta nmm = nm.getItemMeta();
		nmm.setDisplayName(
				Main.langFile.getString("createworld.worldname.name").replace("&", "§")
						.replace("%NAME%", name));
		ArrayList<String> nml = new ArrayList<String>();
		nml.add("§7");
		nml.add(Main.langFile.getString("createworld.worldname.lore_l1").replace("&", "§"));
		nml.add(Main.langFile.getString("createworld.worldname.lore_l2").replace("&", "§"));
		nmm.setLore(nml);
		nm.setItemMeta(nmm);
		i.setItem(2, nm);

		// Entity egg called difficulty
		ItemStack df = new ItemStack(Material.MONSTER_EGG, 1, (short) 50);
		ItemMeta dfm = df.getItemMeta();
		dfm.setDisplayName(Main.langFile.getString("createworld.difficulty.name")
				.replace("&", "§").replace("%DIFFICULTY%", dfToString(diff)));
		ArrayList<String> dfl = new ArrayList<String>();
		dfl.add("§7");
		dfl.add(Main.langFile.getString("createworld.difficulty.lore_l1").replace("&", "§"));
		dfl.add(Main.langFile.getString("createworld.difficulty.lore_l2").replace("&", "§"));
		dfm.setLore(dfl);
		df.setItemMeta(dfm);
		i.setItem(6, df);

		// Seed item called, well seed
		ItemStack sd = new ItemStack(Material.SEEDS);
		ItemMeta sdm = sd.getItemMeta();
		sdm.setDisplayName(
				Main.langFile.getString("createworld.seed.name").replace("&", "§")
						.replace("%SEED%", seed));
		ArrayList<String> sdl = new ArrayList<String>();
		sdl.add("§7");
		sdl.add(Main.langFile.getString("createworld.seed.lore_l1").replace("&", "§"));
		sdl.add(Main.langFile.getString("createworld.seed.lore_l2").replace("&", "§"));
		sdm.setLore(sdl);
		sd.setItemMeta(sdm);
		// Slot 20 = 2 * 9 + 2, so the seed, environment (22) and generator (24) sit in row 2 under
		// the name, autosave and difficulty items.
		i.setItem(20, sd);

		// Grass block for the environment
		ItemStack ev = new ItemStack(Material.GRASS);
		ItemMeta evm = ev.getItemMeta();
		evm.setDisplayName(
				Main.langFile.getString("createworld.env.name").replace("&", "§")
						.replace("%ENV%", envToString(env)));
		ArrayList<String> evl = new ArrayList<String>();
		evl.add("§7");
		evl.add(Main.langFile.getString("createworld.env.lore_l1").replace("&", "§"));
		evl.add(Main.langFile.getString("createworld.env.lore_l2").replace("&", "§"));
		evm.setLore(evl);
		ev.setItemMeta(evm);
		i.setItem(22, ev);

		// Mob spawner for the terrain generator
		ItemStack wg = new ItemStack(Material.MOB_SPAWNER);
		ItemMeta wgm = wg.getItemMeta();
		wgm.setDisplayName(Main.langFile.getString("createworld.gen.name").replace("&", "§")
				.replace("%GEN%", gen));
		ArrayList<String> wgl = new ArrayList<String>();
		wgl.add("§7");
		wgl.add(Main.langFile.getString("createworld.gen.lore_l1").replace("&", "§"));
		wgl.add(Main.langFile.getString("createworld.gen.lore_l2").replace("&", "§"));
		wgm.setLore(wgl);
		wg.setItemMeta(wgm);
		i.setItem(24, wg);

		// Back button
		ItemStack back = new ItemStack(Material.ARROW);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(Main.langFile.getString("editgui.back").replace("&", "§"));
		bm.setLore(new ArrayList<String>());
		back.setItemMeta(bm);
		// Slot 27 = 3 * 9 + 0, the bottom-left corner.
		i.setItem(27, back);

		// Stained glass for the create-world button
		ItemStack create = new ItemStack(Material.STAINED_GLASS, 1, (short) 5);
		ItemMeta cm = create.getItemMeta();
		cm.setDisplayName(Main.langFile.getString("maingui.createworld").replace("&", "§"));
		cm.setLore(new ArrayList<String>());
		create.setItemMeta(cm);
		// Slot 35 is the last slot, the bottom-right corner.
		i.setItem(35, create);

		// Redstone block for the delete button
		ItemStack del = new ItemStack(Material.REDSTONE_BLOCK);
		ItemMeta dm = del.getItemMeta();
		dm.setDisplayName(Main.langFile.getString("maingui.deleteworld").replace("&", "§"));
		dm.setLore(new ArrayList<String>());
		del.setItemMeta(dm);
		// Slot 31 = 3 * 9 + 4, the middle of the bottom row.
		i.setItem(31, del);

		return i;
	}

	/**
	 * Picks the localised true or false word that gui() puts into the autosave label's %BOOL%
	 * placeholder.
	 */
	private String booleanToString(boolean b) {
		if (b) {
			return Main.langFile.getString("createworld.autosave.true").replace("&", "§");
		} else {
			return Main.langFile.getString("createworld.autosave.false").replace("&", "§");
		}
	}

	private String dfToString(Difficulty d) {
		if (d == Difficulty.EASY) {
			return Main.langFile.getString("createworld.difficulty.easy").replace("&", "§");
		} else if (d == Difficulty.HARD) {
			return Main.langFile.getString("createworld.difficulty.hard").replace("&", "§");
		} else if (d == Difficulty.NORMAL) {
			return Main.langFile.getString("createworld.difficulty.normal").replace("&", "§");
		} else if (d == Difficulty.PEACEFUL) {
			return Main.langFile.getString("createworld.difficulty.peaceful").replace("&", "§");
		} else {
			// Reached by any value not tested above, including null (the == checks all fail), so
			// %DIFFICULTY% is left blank.
			return "";
		}
	}

	/**
	 * Maps the environment to its localised label for the %ENV% placeholder, in the same way as
	 * dfToString.
	 */
	private String envToString(Environment e) {
		if (e == Environment.NETHER) {
			return Main.langFile.getString("createworld.env.nether").replace("&", "§");
		} else if (e == Environment.NORMAL) {
			return Main.langFile.getString("createworld.env.normal").replace("&", "§");
		} else if (e == Environment.THE_END) {
			return Main.langFile.getString("createworld.env.end").replace("&", "§");
		} else {
			// Any other Environment value, or null, gives an empty string, so the environment
			// label shows no value.
			return "";
		}
	}
}
