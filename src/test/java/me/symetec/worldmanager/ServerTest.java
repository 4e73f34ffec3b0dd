package me.symetec.worldmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in server in the scratch folder, which enables the plug-in through its
 * plugin.yml, and plays console lines; what the console shows is kept for the assertions.
 */
public abstract class ServerTest {

	private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	protected CraftServer server;

	@Before
	public void emptyScratchFolder() throws IOException {
		File here = new File("").getAbsoluteFile();
		assertEquals("scratch", here.getName());
		FileUtils.cleanDirectory(here);
		// A new server process starts with these empty.
		Main.known.clear();
		Main.rtimer.clear();
		System.setOut(new PrintStream(new TeeOutputStream(shown, stdout), true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.clearProperty("bukkit.version");
	}

	protected void start() throws IOException {
		server = CraftServer.start();
	}

	protected void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	protected String shown() {
		return new String(shown.toByteArray(), StandardCharsets.UTF_8);
	}

	protected void assertShown(String text) {
		assertTrue("not shown: " + text, shown().contains(text));
	}

	protected void assertNotShown(String text) {
		assertFalse("shown: " + text, shown().contains(text));
	}

	/** A message of the language file as a player sees it. */
	protected static String lang(String key) {
		return "[WorldManager] " + Main.langFile.getString(key).replaceAll("&.", "");
	}

	protected Inventory screen(String player) {
		return server.getPlayer(player).getOpenInventory().getTopInventory();
	}

	/** The name the item in that slot of the open screen shows, colour codes stripped. */
	protected String itemName(String player, int slot) {
		return screen(player).getItem(slot).getItemMeta().getDisplayName().replaceAll("§.", "");
	}

	protected static void write(String path, String text) throws IOException {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** A world folder as the game lays it out, with its dimension folders. */
	protected static void worldFolder(String name, String... dims) throws IOException {
		write(name + "/session.lock", "");
		for (String dim : dims) {
			new File(name, dim).mkdirs();
		}
	}
}
