/*
 * Checks the reset timer, which works from each world's reset.yml: a due time in milliseconds, an
 * interval and a third value. The first test covers a reset that falls due while the server runs,
 * including a world that is unloaded at that moment. The second covers resets that were missed
 * before start.
 */
package me.symetec.worldmanager.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import me.symetec.wmapi.API;
import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.junit.Test;

public class ResetTimerTest extends ServerTest {

	private static final long HOUR = 3600000;

	@Test
	public void aDueResetResetsTheWorldAndKeepsTheSchedule() throws Exception {
		// Due three seconds ahead, so all the worlds are loaded before it passes.
		long due = System.currentTimeMillis() + 3000;
		worldFolder("arena");
		write("arena/marker", "");
		write("arena/reset.yml", due + "\n" + HOUR + "\ntrue");
		worldFolder("second");
		write("second/reset.yml", due + "\n0\nfalse");
		worldFolder("gone");
		write("gone/reset.yml", due + "\n" + HOUR + "\ntrue");
		start();
		run("join alice op");
		// gone is unloaded before its time comes, so it is skipped and its file stays as written
		// until the world is loaded again.
		API.Loading.unloadWorld(Bukkit.getWorld("gone"), null);
		long arenaSeed = Bukkit.getWorld("arena").getSeed();
		long secondSeed = Bukkit.getWorld("second").getSeed();
		// Sleeps until 100 ms past the due time before the wait line, so the reset is already due.
		Thread.sleep(Math.max(0, due + 100 - System.currentTimeMillis()));
		run("wait 1251");
		assertShown("[alice] [WorldManager] Resetting world arena");
		assertEquals(arenaSeed, Bukkit.getWorld("arena").getSeed());
		assertFalse(new File("arena/marker").exists());
		// The reset removes the marker file and keeps the seed, and the due time moves on by one
		// interval: due + 3600000.
		assertEquals(due + HOUR + "\n" + HOUR + "\ntrue", read("arena/reset.yml"));
		// second, written with interval 0 and false, gets a new seed and loses its reset.yml.
		assertNotEquals(secondSeed, Bukkit.getWorld("second").getSeed());
		assertFalse(new File("second/reset.yml").exists());
		assertNotShown("Resetting world gone");
		assertNotShown("Task threw");
		assertEquals(due + "\n" + HOUR + "\ntrue", read("gone/reset.yml"));
		API.Loading.loadWorld(Main.pl, "gone", null);
		run("wait 1200");
		assertShown("Resetting world gone");
		assertNotShown(lang("import.worldfound").replace("%WORLD%", "arena"));
		assertEquals(due + HOUR + "\n" + HOUR + "\ntrue", read("gone/reset.yml"));
	}

	@Test
	public void missedResetsCollapseIntoOneAtStartAndAOneLineFileResetsOnce() throws Exception {
		// first lies 2.5 hours back; the missed resets collapse into one, and the next due time is
		// the first one in the future: first + 3 hours.
		long first = System.currentTimeMillis() - 2 * HOUR - HOUR / 2;
		worldFolder("arena");
		write("arena/reset.yml", first + "\n" + HOUR + "\ntrue");
		worldFolder("once");
		// A file holding only a due time resets once and is then removed; the seed read after that
		// reset must not change again.
		write("once/reset.yml", String.valueOf(System.currentTimeMillis() - 1000));
		start();
		run("wait 1");
		assertEquals(first + 3 * HOUR + "\n" + HOUR + "\ntrue", read("arena/reset.yml"));
		assertFalse(new File("once/reset.yml").exists());
		long onceSeed = Bukkit.getWorld("once").getSeed();
		run("wait 1200");
		assertEquals(onceSeed, Bukkit.getWorld("once").getSeed());
	}
}
