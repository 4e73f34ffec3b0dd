/*
 * Checks the /worldmanager command: the admin screen and its world icons, the refusals to a player
 * without rights and to the console, tab completion, reloading the configuration, and the import
 * subcommand.
 */
package me.symetec.worldmanager.commands;

import static org.junit.Assert.assertEquals;

import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World.Environment;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

public class WorldManagerCommandTest extends ServerTest {

	@Test
	public void mainScreenShowsTheWorldsToAdminsOnly() throws Exception {
		start();
		// Only the operator gets the screen: the plain player gets the no-permission message and
		// the console the player-only message, and tab completion offers rl only to the operator.
		run("join alice op", "join bob", "alice /worldmanager", "bob /worldmanager", "/worldmanager",
				"alice tab /worldmanager r", "bob tab /worldmanager r");
		Inventory main = screen("alice");
		assertEquals("§8WorldManager", main.getTitle());
		Material[] icons = {Material.GRASS, Material.NETHERRACK, Material.ENDER_STONE};
		String[] names = {"world", "world_nether", "world_the_end"};
		for (int i = 0; i < 3; i++) {
			assertEquals(icons[i], main.getItem(i).getType());
			assertEquals("§7" + names[i], main.getItem(i).getItemMeta().getDisplayName());
		}
		// Slots 30 and 32 are the create and load buttons that the creator tests click.
		assertEquals(Material.WOOL, main.getItem(30).getType());
		assertEquals(Material.INK_SACK, main.getItem(32).getType());
		assertShown("[bob] " + lang("noperm"));
		assertShown("[console] " + lang("onlyplayer"));
		assertShown("[alice] completions: [rl]");
		assertShown("[bob] completions: []");
	}

	@Test
	public void reloadSwitchesTheLanguage() throws Exception {
		start();
		// The lang key changed on disk only takes effect after /worldmanager rl; after that both
		// the reload message and the screen title come from de_DE.
		write("plugins/WorldManager/config.yml", read("plugins/WorldManager/config.yml").replace("lang: en_US", "lang: de_DE"));
		run("join alice op", "alice /worldmanager rl", "alice /worldmanager");
		assertShown("[alice] [WorldManager] Die Konfiguration wurde neu geladen.");
		assertEquals("§8Weltenverwaltung", screen("alice").getTitle());
	}

	@Test
	public void importLoadsAWorldFolder() throws Exception {
		start();
		worldFolder("beta", "DIM1");
		// This folder has level.dat but no session.lock, and import reports it as not found, so
		// session.lock is what marks a world folder.
		write("nolock/level.dat", "");
		run("join alice op", "alice /worldmanager import beta", "alice /worldmanager import nolock");
		assertShown("[alice] " + lang("import.loading"));
		assertShown("[alice] " + lang("import.loaded").replace("%WORLD%", "beta"));
		assertEquals(Environment.THE_END, Bukkit.getWorld("beta").getEnvironment());
		assertShown("[alice] " + lang("import.notfound"));
	}
}
