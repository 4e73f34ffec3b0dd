/*
 * Checks the world icons on the admin screen and the edit screen they open. A left click teleports
 * the player, and a right click opens the edit screen, whose buttons reset, regenerate, unload,
 * rename and delete the world. The default world, in slot 0, must stay in place whichever of
 * unload, rename or delete is asked. Teleports are checked through the console line the server
 * shows.
 */
package me.symetec.worldmanager.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.World.Environment;
import org.junit.Test;

public class EditScreenTest extends ServerTest {

	@Test
	public void worldIconTeleportsOnLeftClickAndOpensTheEditScreenOnRightClick() throws Exception {
		start();
		// Slot 1 holds world_nether, the second world in the list.
		run("join alice op", "alice /worldmanager", "alice click 1", "alice /worldmanager", "alice click 1 right");
		assertShown("[alice] teleported to world_nether 0.5 64.0 0.5");
		assertEquals("§6Edit §7world_nether", screen("alice").getTitle());
	}

	@Test
	public void spawnIsTheFirstAirBlockUpwardOrTheHighestBlockInTheEnd() throws Exception {
		start();
		// The signs at 0 64 0 and 0 70 0 are solid blocks. In the nether the spawn moves up to 65,
		// the first free block. In the end it goes to 71, one above the highest block in that
		// column.
		run("join alice op", "alice /worldmanager", "alice click 1", "alice sign 0 64 0 a|b||", "alice /worldmanager",
				"alice click 1", "alice /worldmanager", "alice click 2", "alice sign 0 70 0 c|d||", "alice /worldmanager",
				"alice click 2");
		assertShown("[alice] teleported to world_nether 0.5 65.0 0.5");
		assertShown("[alice] teleported to world_the_end 0.5 64.0 0.5");
		assertShown("[alice] teleported to world_the_end 0.5 71.0 0.5");
	}

	@Test
	public void resetKeepsTheSeedRegenerateDoesNotAndUnloadMovesThePlayersOut() throws Exception {
		worldFolder("arena", "DIM-1");
		start();
		run("join alice op", "alice /worldmanager", "alice click 3", "alice /worldmanager", "alice click 3 right");
		long seed = Bukkit.getWorld("arena").getSeed();
		// A left click on slot 12 resets the world: the seed stays the same and the player stays
		// in the world.
		run("alice click 12");
		assertShown("[alice] " + lang("resetworld.reset"));
		assertEquals(seed, Bukkit.getWorld("arena").getSeed());
		assertSame(Bukkit.getWorld("arena"), server.getPlayer("alice").getLocation().getWorld());
		// A right click on slot 12 regenerates with a new seed, but the world stays a nether world
		// because of its DIM-1 folder.
		run("alice /worldmanager", "alice click 3 right", "alice click 12 right");
		assertNotEquals(seed, Bukkit.getWorld("arena").getSeed());
		assertEquals(Environment.NETHER, Bukkit.getWorld("arena").getEnvironment());
		// Slot 14 unloads the world and moves its players to the default world; on the default
		// world it must do nothing.
		run("alice /worldmanager", "alice click 3 right", "alice click 14");
		assertShown("[alice] " + lang("editgui.unloaded").replace("%WORLD%", "arena"));
		assertNull(Bukkit.getWorld("arena"));
		assertEquals("world", server.getPlayer("alice").getLocation().getWorld().getName());
		run("alice /worldmanager", "alice click 0 right", "alice click 14");
		assertNotShown(lang("editgui.unloaded").replace("%WORLD%", "world"));
	}

	@Test
	public void renameRefusesTakenNamesAndDeleteAsksFirst() throws Exception {
		worldFolder("arena");
		start();
		write("plainfolder/notes.txt", "");
		// The rename prompt refuses the name of a loaded world and an existing folder, then
		// renames arena to arena2, moving the folder with it.
		run("join alice op", "alice /worldmanager", "alice click 3 right", "alice click 16", "alice chat world_nether",
				"alice chat plainfolder", "alice chat arena2", "wait 1");
		assertShown("[alice] " + lang("errors.worldexists"));
		assertShown("[alice] " + lang("errors.folderexists"));
		assertShown("[alice] " + lang("chat.renamed"));
		assertFalse(new File("arena").exists());
		assertTrue(new File("arena2/session.lock").exists());
		// Slot 10 opens the delete screen; there, slot 0 goes back to the edit screen and slot 2
		// deletes the world and its folder.
		run("alice /worldmanager", "alice click 3 right", "alice click 10");
		assertEquals("§4Delete §7arena2", screen("alice").getTitle());
		run("alice click 0");
		assertEquals("§6Edit §7arena2", screen("alice").getTitle());
		run("alice click 10", "alice click 2");
		assertShown("[alice] " + lang("deletegui.deleted").replace("%WORLD%", "arena2"));
		assertNull(Bukkit.getWorld("arena2"));
		assertFalse(new File("arena2").exists());
		// Slot 31 of the edit screen goes back to the main screen.
		run("alice /worldmanager", "alice click 0 right", "alice click 31");
		assertEquals("§8WorldManager", screen("alice").getTitle());
		// Renaming the default world and deleting it must both be refused: its folder stays,
		// world2 is never made, and no deleted message is shown.
		run("alice /worldmanager", "alice click 0 right", "alice click 16", "alice chat world2", "wait 2",
				"alice /worldmanager", "alice click 0 right", "alice click 10", "alice click 2");
		assertTrue(new File("world/session.lock").exists());
		assertFalse(new File("world2").exists());
		assertNotShown(lang("deletegui.deleted").replace("%WORLD%", "world"));
	}
}
