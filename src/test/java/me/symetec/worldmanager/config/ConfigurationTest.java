/*
 * Checks how a config.yml and a language file saved by an older version are merged with the
 * bundled ones at start: saved values stay, missing keys are added, and the version line becomes
 * the bundled one.
 */
package me.symetec.worldmanager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.ServerTest;

import org.apache.commons.io.IOUtils;

import org.junit.Test;

public class ConfigurationTest extends ServerTest {

	@Test
	public void anOlderSavedConfigGetsTheMissingKeysAndTheBundledVersion() throws Exception {
		// The saved config keeps its own warpgui.size of 54 and gains warpgui.active; the language
		// file keeps its changed worldexists text and gains back the two keys removed here.
		write("plugins/WorldManager/config.yml", "version: 1.3\nlang: en_US\nwarpgui:\n   size: 54\n");
		String lang = IOUtils.toString(getClass().getResourceAsStream("/en_US.yml"), StandardCharsets.UTF_8);
		write("plugins/WorldManager/en_US.yml", lang.replace("version: 1.4", "version: 1.3").replaceFirst("   noworld: .*\n", "")
				.replaceFirst("      false: .*\n", "").replaceFirst("   worldexists: .*", "   worldexists: taken"));
		start();
		assertEquals(54, Main.configFile.getInt("warpgui.size"));
		assertTrue(Main.configFile.getBoolean("warpgui.active"));
		assertEquals("taken", Main.langFile.getString("errors.worldexists"));
		assertEquals("&cThat folder is no world.", Main.langFile.getString("errors.noworld"));
		assertEquals("&coff", Main.langFile.getString("createworld.autosave.false"));
		// After the merge, the file on disk starts with the bundled version line, holds no trace
		// of 1.3, and has gained the updateurl key.
		String config = read("plugins/WorldManager/config.yml");
		assertTrue(config.contains("\nupdateurl: \"https://api.spigotmc.org/legacy/update.php?resource=\"\n"));
		assertTrue(config.startsWith("version: 1.4\n"));
		assertFalse(config.contains("1.3"));
	}
}
