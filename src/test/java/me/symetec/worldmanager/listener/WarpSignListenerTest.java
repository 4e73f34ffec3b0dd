/*
 * Checks warp signs. A sign whose first line is [WorldManager] and whose second line names a
 * loaded world becomes a warp: it is stored as one line in signs.yml, teleports the player on use,
 * and needs a permission to remove. The sign lines are played as one text split by |.
 */
package me.symetec.worldmanager.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.junit.Test;

public class WarpSignListenerTest extends ServerTest {

	private static final String SIGNS = "plugins/WorldManager/signs.yml";

	/**
	 * Reads a sign's lines from the default world, where every sign in these tests is placed.
	 */
	private String[] lines(int x, int y, int z) {
		return ((Sign) Bukkit.getWorld("world").getBlockAt(x, y, z).getState()).getLines();
	}

	@Test
	public void warpSignTeleportsAndItsOwnerCanEditIt() throws Exception {
		start();
		// A sign naming an unknown world is left as typed and is not stored.
		run("join bob worldmanager.signs.create worldmanager.signs.use", "bob sign 5 64 5 [WorldManager]|world_nether|10 70 10|",
				"bob sign 6 64 6 [WorldManager]|nowhere||");
		// Each line holds the sign's world and x, y, z, then the target world, x, y, z, yaw and
		// pitch, separated by semicolons.
		assertEquals("world;5.0;64.0;5.0;world_nether;10.0;70.0;10.0;0;0\n", read(SIGNS));
		assertArrayEquals(new String[] {"§8[§6WorldManager§8]", "§7Warp to", "§6world_nether", "§7Right click"}, lines(5, 64, 5));
		assertShown("[bob] " + lang("warpsign.created"));
		assertArrayEquals(new String[] {"[WorldManager]", "nowhere", "", ""}, lines(6, 64, 6));
		// Using the sign while sneaking opens the editor for its owner; & colour codes in the new
		// text become §.
		run("bob use 5 64 5 sneak", "bob sign 5 64 5 &aHello|there||");
		assertShown("[bob] sign editor opens for the sign at 5 64 5");
		assertArrayEquals(new String[] {"§aHello", "there", "", ""}, lines(5, 64, 5));
		run("bob use 5 64 5");
		assertShown("[bob] teleported to world_nether 10.0 70.0 10.0 0.0 0.0");
		assertShown("[bob] " + lang("warpsign.teleport"));
	}

	@Test
	public void thirdLineGivesXyzOrXyzYawPitchElseTheSpawn() throws Exception {
		start();
		run("join alice op", "alice sign 1 64 1 [WorldManager]|world_the_end|1 2 3 90 45|",
				"alice sign 2 64 2 [WorldManager]|world_the_end||");
		// A five-number third line also sets yaw and pitch; with no third line the target is the
		// world's spawn, 0.5 64.0 0.5, with yaw and pitch 0.
		assertEquals("world;1.0;64.0;1.0;world_the_end;1.0;2.0;3.0;90.0;45.0\n"
				+ "world;2.0;64.0;2.0;world_the_end;0.5;64.0;0.5;0;0\n", read(SIGNS));
	}

	@Test
	public void onlyWarpSignsNeedTheRemovePermission() throws Exception {
		start();
		// The plain player may break a stone block and an ordinary sign, but breaking the warp
		// sign is cancelled; the operator's break removes it and leaves signs.yml empty.
		run("join alice op", "join bob", "alice sign 5 64 5 [WorldManager]|world_nether||", "bob sign 6 64 6 plain|sign||",
				"bob break 1 63 1", "bob break 6 64 6", "bob break 5 64 5");
		assertShown("[bob] broke the STONE block");
		assertShown("[bob] broke the SIGN_POST block");
		assertShown("[bob] breaking the block is cancelled");
		assertTrue(read(SIGNS).startsWith("world;5.0;64.0;5.0;"));
		run("alice break 5 64 5");
		assertShown("[alice] " + lang("warpsign.removed"));
		assertEquals("", read(SIGNS));
	}
}
