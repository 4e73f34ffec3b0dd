/*
 * Checks what the plug-in does as it starts: the files it copies into its data folder, the worlds
 * it loads from folders, and the version check that can keep it from enabling. It also checks the
 * repeated folder scan that tells operators about world folders appearing later. Folders are made
 * before start() to test the startup pass, and after it to test the scan.
 */
package me.symetec.worldmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World.Environment;
import org.junit.Test;

public class MainTest extends ServerTest {

	@Test
	public void startCopiesTheFilesAndLoadsEveryWorldFolder() throws Exception {
		// DIM-1 marks a nether folder and DIM1 an end folder; the folder whose name has a space
		// must stay unloaded.
		worldFolder("arena");
		worldFolder("hell", "DIM-1");
		worldFolder("sky", "DIM1");
		worldFolder("two words");
		start();
		assertShown("[WorldManager] Plugin started up sucessfully");
		for (String file : new String[] {"config.yml", "en_US.yml", "de_DE.yml", "signs.yml"}) {
			assertTrue(file, new File("plugins/WorldManager", file).isFile());
		}
		assertEquals(Environment.NORMAL, Bukkit.getWorld("arena").getEnvironment());
		assertEquals(Environment.NETHER, Bukkit.getWorld("hell").getEnvironment());
		assertEquals(Environment.THE_END, Bukkit.getWorld("sky").getEnvironment());
		assertNull(Bukkit.getWorld("two words"));
	}

	@Test
	public void versionGateEnablesOnly18To112() throws Exception {
		// Versions above and below the supported range get different messages; below it the data
		// folder is never made and the command is unknown.
		System.setProperty("bukkit.version", "1.16.5-R0.1-SNAPSHOT");
		start();
		assertShown("This Plugin Version is not compatible with this Minecraft Version! Please download  and restart!");
		System.setProperty("bukkit.version", "1.7.10-R0.1-SNAPSHOT");
		start();
		assertShown("This Minecraft Version is not compatible with this Plugin!");
		assertFalse(new File("plugins/WorldManager").exists());
		run("join alice op", "alice /worldmanager");
		assertShown("[alice] Unknown command");
	}

	@Test
	public void newWorldFoldersAreAnnouncedToAdmins() throws Exception {
		start();
		// Creating alpha through the creator screen makes its folder known, so only beta, made
		// later, is announced, and only to the operator.
		run("join alice op", "join bob", "alice /worldmanager", "alice click 30", "alice click 2", "alice chat alpha",
				"alice click 35", "wait 1");
		worldFolder("beta");
		run("wait 100");
		assertShown("[alice] [WorldManager] New world folder found - beta [click runs: /worldmanager import beta]");
		assertNotShown("found - alpha");
		assertNotShown("found - world");
		assertNotShown("[bob] [WorldManager] New world folder");
	}

	@Test
	public void folderScanRebaselinesWhenFoldersGo() throws Exception {
		worldFolder("old");
		start();
		run("join alice op", "wait 1");
		// A folder that goes away must not be reported; the same name made again counts as new, so
		// the scan forgets folders that disappear.
		FileUtils.deleteDirectory(new File("old"));
		run("wait 100");
		assertNotShown("New world folder found");
		worldFolder("old");
		run("wait 100");
		assertShown("New world folder found - old");
	}

	@Test
	public void eachLoadedWorldGetsDefaultPermissions() throws Exception {
		start();
		run("wait 1");
		// Every world loaded at start gets a permissions.yml whose active flag is false.
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			assertTrue(read(world + "/permissions.yml").contains("active: false"));
		}
	}
}
