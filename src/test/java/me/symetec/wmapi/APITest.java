/*
 * Drives the plug-in's public API the way another plug-in would, then checks the outcome through
 * Bukkit's world lookups and the console text that ServerTest keeps. Each test calls start()
 * before any API call, because the plug-in passed to the API is taken from the plugin manager. The
 * first test covers creating a world and the refusals when loading. The second covers reset,
 * regenerate, rename and delete, the player messages for refusals, and the calls that must leave
 * the default world in place.
 */
package me.symetec.wmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import me.symetec.wmapi.exceptions.FolderIsNoWorldException;
import me.symetec.wmapi.exceptions.WorldAlreadyLoadedException;
import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World.Environment;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.Test;

public class APITest extends ServerTest {

	@Test
	public void creatorAndLoadingDoWhatAnotherPluginAsks() throws Exception {
		start();
		Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldManager");
		API.Creator creator = new API.Creator();
		creator.setName("apiworld");
		creator.setEnvironment(Environment.NETHER);
		creator.setSeed(42);
		creator.setDifficulty(Difficulty.HARD);
		creator.setAutoSave(false);
		creator.setPvP(false);
		creator.setKeepSpawnInMemory(false);
		creator.setGenerateStructures(false);
		creator.setGeneratorSettings("flat");
		creator.setMonsterSpawnLimit(10);
		creator.setGameRule("doDaylightCycle", "false");
		// create() must return the very world that Bukkit now finds by that name.
		assertSame(creator.create(), Bukkit.getWorld("apiworld"));
		run("worlds");
		// The worlds console line lists every setting given to the creator; the limits that were
		// not set show as ambient 1, animal 8 and water-animal 3, next to the monster limit of 10
		// that was set.
		assertShown("apiworld NETHER seed 42 difficulty HARD autosave false {type=NORMAL, structures=false, generator-settings=flat,"
				+ " pvp=false, keep-spawn=false, ambient-limit=1, animal-limit=8, monster-limit=10, water-animal-limit=3,"
				+ " gamerules={doDaylightCycle=false}}");
		// plain holds only a text file and no session.lock; extra is a world folder whose DIM1
		// subfolder should make it load as an End world.
		write("plain/notes.txt", "");
		worldFolder("extra", "DIM1");
		try {
			// Loading a name that is already loaded must throw rather than load a second copy.
			API.Loading.loadWorld(plugin, "apiworld", null);
			fail("loaded twice");
		} catch (WorldAlreadyLoadedException expected) {
		}
		try {
			API.Loading.loadWorld(plugin, "plain", null);
			fail("loaded a folder without session.lock");
		} catch (FolderIsNoWorldException expected) {
		}
		// The name is passed as "ex tra" but the world is found as extra, so loading drops the
		// space.
		API.Loading.loadWorld(plugin, "ex tra", null);
		run("wait 1");
		// The DIM1 folder decides the environment: THE_END.
		assertEquals(Environment.THE_END, Bukkit.getWorld("extra").getEnvironment());
		API.Loading.unloadWorld(Bukkit.getWorld("extra"), null);
		assertFalse(API.Checks.isWorldLoaded("extra"));
	}

	@Test
	public void resetRenameDeleteAndChecks() throws Exception {
		worldFolder("arena");
		start();
		write("plainfolder/notes.txt", "");
		run("join alice op");
		Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldManager");
		Player alice = server.getPlayer("alice");
		long seed = Bukkit.getWorld("arena").getSeed();
		// resetWorld keeps the seed, while regenerateWorld below must give a different one.
		API.Reset.resetWorld(plugin, Bukkit.getWorld("arena"), null);
		run("wait 1");
		assertEquals(seed, Bukkit.getWorld("arena").getSeed());
		API.Reset.regenerateWorld(plugin, Bukkit.getWorld("arena"), null);
		run("wait 1");
		assertNotEquals(seed, Bukkit.getWorld("arena").getSeed());
		// The new seed is kept so the rename can be checked not to change it.
		seed = Bukkit.getWorld("arena").getSeed();
		assertTrue(API.Checks.arePlayersInWorld(Bukkit.getWorld("world")));
		assertFalse(API.Checks.arePlayersInWorld(Bukkit.getWorld("arena")));
		// Both targets are refused and the player passed in is told why: world_nether is a loaded
		// world and plainfolder is an existing folder.
		API.Rename.renameWorld(plugin, Bukkit.getWorld("arena"), "world_nether", alice);
		API.Rename.renameWorld(plugin, Bukkit.getWorld("arena"), "plainfolder", alice);
		assertShown("[alice] " + lang("errors.worldexists"));
		assertShown("[alice] " + lang("errors.folderexists"));
		API.Rename.renameWorld(plugin, Bukkit.getWorld("arena"), "arena2", alice);
		run("wait 1");
		// The lookup with ARENA2 succeeds, so isWorldLoaded ignores case.
		assertTrue(API.Checks.isWorldLoaded("ARENA2"));
		assertEquals(seed, Bukkit.getWorld("arena2").getSeed());
		assertFalse(API.Checks.isWorldLoaded("arena"));
		API.Delete.deleteWorld(Bukkit.getWorld("arena2"), alice);
		assertShown("[alice] " + lang("deletegui.deleted").replace("%WORLD%", "arena2"));
		assertFalse(new File("arena2").exists());
		assertFalse(API.Checks.isWorldLoaded("arena2"));
		// None of these calls may touch the default world: its session.lock stays, and neither the
		// deleted nor the unloaded message is shown.
		API.Reset.resetWorld(plugin, Bukkit.getWorld("world"), null);
		API.Delete.deleteWorld(Bukkit.getWorld("world"), alice);
		API.Loading.unloadWorld(Bukkit.getWorld("world"), alice);
		run("wait 1");
		assertTrue(new File("world/session.lock").exists());
		assertNotShown(lang("deletegui.deleted").replace("%WORLD%", "world"));
		assertNotShown(lang("editgui.unloaded").replace("%WORLD%", "world"));
	}
}
