/*
 * Drives the create-world screen and the load button by playing clicks and chat lines, then checks
 * the world that results and the messages shown. A click opens a chat prompt for the name, seed or
 * generator, and the next chat line answers it instead of showing as chat; cancel ends the prompt.
 * The world is made when slot 35 is clicked.
 */
package me.symetec.worldmanager.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import me.symetec.worldmanager.ServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.junit.Test;

public class CreatorTest extends ServerTest {

	@Test
	public void creatorMakesTheWorldWithTheChosenSettings() throws Exception {
		start();
		// Slot 2 asks for the name, slot 6 cycles difficulty, slot 20 asks for the seed, slot 22
		// cycles the environment and slot 24 asks for the generator.
		run("join alice op", "alice /worldmanager", "alice click 30", "alice click 2", "alice chat world", "alice chat ../outside",
				"alice chat alpha", "alice click 4", "alice click 6", "alice click 20", "alice chat 12345", "alice click 22",
				"alice click 24", "alice chat flatgen");
		assertShown("[alice] " + lang("chat.entername"));
		// world is taken and ../outside is refused with the same folder message, so it must appear
		// exactly twice; splitting with limit -1 keeps trailing pieces, so n matches give n + 1
		// pieces.
		assertEquals(2, shown().split(Pattern.quote(lang("errors.folderexists")), -1).length - 1);
		assertEquals("Name - alpha", itemName("alice", 2));
		run("alice click 35");
		assertShown("[alice] opens \"Generating the world...\" (5 slots)");
		World alpha = Bukkit.getWorld("alpha");
		assertEquals(12345L, alpha.getSeed());
		assertEquals(Environment.NETHER, alpha.getEnvironment());
		assertEquals(Difficulty.NORMAL, alpha.getDifficulty());
		assertFalse(alpha.isAutoSave());
		// The generator name is looked up as a plugin name, so an unknown one is reported, yet the
		// world is still made and the main screen opens again.
		assertShown("Plugin 'flatgen' does not exist");
		assertEquals("§8WorldManager", screen("alice").getTitle());
	}

	@Test
	public void difficultyAndEnvironmentCycleAndRandomGivesARandomSeed() throws Exception {
		start();
		run("join alice op", "alice /worldmanager", "alice click 30");
		// Difficulty starts at Easy and cycles Normal, Hard, Peaceful, Easy.
		for (String difficulty : new String[] {"Normal", "Hard", "Peaceful", "Easy"}) {
			run("alice click 6");
			assertEquals("Difficulty - " + difficulty, itemName("alice", 6));
		}
		// The environment starts at Normal and cycles Nether, The End, Normal.
		for (String env : new String[] {"Nether", "The End", "Normal"}) {
			run("alice click 22");
			assertEquals("Environment - " + env, itemName("alice", 22));
		}
		run("alice click 2", "alice chat beta", "alice click 35", "wait 1");
		long seed = Bukkit.getWorld("beta").getSeed();
		// With no seed typed, the world gets a random seed from 0 up to Integer.MAX_VALUE.
		assertTrue(seed >= 0 && seed < Integer.MAX_VALUE);
	}

	@Test
	public void cancelEndsThePromptAndReopensTheCreator() throws Exception {
		start();
		// Typing cancel at the seed prompt ends the prompt and reopens the creator; a later chat
		// line then shows as normal chat.
		run("join alice op", "alice /worldmanager", "alice click 30", "alice click 20", "alice chat cancel");
		assertShown("[alice] " + lang("chat.cancel"));
		assertEquals("§8Create world", screen("alice").getTitle());
		run("alice chat hello");
		assertShown("<alice> hello");
	}

	@Test
	public void loadButtonLoadsAWorldFolder() throws Exception {
		start();
		worldFolder("hell", "DIM-1");
		write("plain/level.dat", "");
		// The load prompt refuses a folder without session.lock and the name of a loaded world,
		// then loads hell as a nether world because of its DIM-1 folder.
		run("join alice op", "alice /worldmanager", "alice click 32", "alice chat plain", "alice chat world",
				"alice chat hell", "wait 1");
		assertShown("[alice] " + lang("errors.noworld"));
		assertShown("[alice] " + lang("errors.worldexists"));
		assertShown("[alice] " + lang("chat.loaded"));
		assertEquals(Environment.NETHER, Bukkit.getWorld("hell").getEnvironment());
	}
}
