/*
 * Checks the /world warp screen, which is built from each world's permissions.yml: which worlds
 * appear, in which slot and with which icon and name, and where a click sends the player.
 */
package me.symetec.worldmanager.commands;

import static org.junit.Assert.assertEquals;

import me.symetec.worldmanager.ServerTest;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

public class WorldGUICommandTest extends ServerTest {

	/**
	 * Builds a permissions.yml text; a displayslot of -1 leaves the choice of slot to the screen.
	 */
	private static String permissions(String permission, String icon, String name, int slot) {
		return "active: true\npermission: " + permission + "\nicon: " + icon + "\nname: \"" + name + "\"\ndisplayslot: " + slot + "\n";
	}

	@Test
	public void warpScreenShowsTheActiveWorldsThePlayerMayEnter() throws Exception {
		worldFolder("arena");
		start();
		run("wait 1");
		// The player lacks vip.only and the end world's file is not valid YAML, so neither world
		// shows; the nether world, set to -1, takes slot 0 and arena keeps its slot 5.
		write("world/permissions.yml", permissions("vip.only", "GRASS", "Lobby", -1));
		write("world_nether/permissions.yml", permissions("world.access", "NETHERRACK", "&cHell", -1));
		write("world_the_end/permissions.yml", "active: [");
		write("arena/permissions.yml", permissions("world.access", "ENDER_STONE", "End", 5));
		run("join bob world.access", "bob /world");
		Inventory warps = screen("bob");
		assertEquals("§8Worlds", warps.getTitle());
		assertEquals(27, warps.getSize());
		assertEquals(Material.NETHERRACK, warps.getItem(0).getType());
		assertEquals("§r§cHell", warps.getItem(0).getItemMeta().getDisplayName());
		assertEquals("§rEnd", warps.getItem(5).getItemMeta().getDisplayName());
		// Slots without a world are filled with glass panes.
		assertEquals(Material.STAINED_GLASS_PANE, warps.getItem(1).getType());
		run("bob click 0");
		assertShown("[bob] teleported to world_nether 0.5 64.0 0.5");
		run("bob /world", "bob click 5");
		assertShown("[bob] teleported to arena 0.5 64.0 0.5");
	}
}
