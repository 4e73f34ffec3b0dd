package me.symetec.worldmanager.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.symetec.worldmanager.ServerTest;

import org.junit.Test;

public class ConfigurationTest extends ServerTest {

	@Test
	public void anOlderSavedConfigGetsTheMissingKeysAndTheBundledVersion() throws Exception {
		write("plugins/WorldManager/config.yml", "version: 1.3\nlang: en_US\nwarpgui:\n   size: 27\n   active: true\n");
		start();
		String config = read("plugins/WorldManager/config.yml");
		assertTrue(config.contains("\nupdateurl: \"https://api.spigotmc.org/legacy/update.php?resource=\"\n"));
		assertTrue(config.startsWith("version: 1.4\n"));
		assertFalse(config.contains("1.3"));
	}
}
