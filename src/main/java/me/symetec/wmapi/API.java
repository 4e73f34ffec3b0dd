/*
 * Provides static helpers that create, load, unload, reset, regenerate, delete and rename Bukkit
 * worlds, plus a few checks on whether a world is loaded. Creator collects settings through
 * setters, then applies them in create(), some on the WorldCreator before generation and the rest
 * on the returned World. Each operation that removes a world first picks a fallback world: the
 * second loaded world if the target is the first one, otherwise the first. It moves the target's
 * players to a centred, air-adjusted spawn there, unloads the target and, where needed, deletes
 * its folder with the private recursive helpers at the end. Recreating and loading run as sync
 * delayed tasks on the given plugin, so the new world exists only after the calling method has
 * returned.
 */
package me.symetec.wmapi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.symetec.wmapi.exceptions.FolderIsNoWorldException;
import me.symetec.wmapi.exceptions.WorldAlreadyLoadedException;
import me.symetec.worldmanager.Main;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

public class API
{
	/*
	 * Creator
	 */
	
	public static class Creator
	{
		/**
		 * Defaults used when a setter is never called; create() reads every field below, and name
		 * also becomes the folder recorded in Main.known.
		 */
		private String name = "newworld";
		private Environment env = Environment.NORMAL;
		private String generator = "normal";
		private long seed = 0;
		private Difficulty diff = Difficulty.NORMAL;
		/**
		 * Gate checked by every setter and by create(): while it is false, setters do nothing and
		 * create() returns null.
		 */
		private boolean useable = true;
		private boolean genStruct = true;
		private String gensettings = "";
		private WorldType type = WorldType.NORMAL;
		/**
		 * Game rule names mapped to string values, each passed to setGameRuleValue once the world
		 * exists.
		 */
		private Map<String, String> gamerules = new HashMap<String, String>();
		/**
		 * This spawn limit and the limits and flags after it are applied to the created World, not
		 * to the WorldCreator.
		 */
		private int ambspawn = 1;
		private int anmspawn = 8;
		private boolean autosave = true;
		private boolean keepspawn = true;
		private int monsterspawn = 50;
		private boolean pvp = true;
		private int waterspawn = 3;
		
		public Creator()
		{
			
		}
		
		public String getName()
		{
			return this.name;
		}
		
		public Environment getEnv()
		{
			return this.env;
		}
		
		public String getGenerator()
		{
			return this.generator;
		}
		
		public long getSeed()
		{
			return this.seed;
		}
		
		public Difficulty getDifficulty()
		{
			return this.diff;
		}
		
		public boolean isGenerateStructures()
		{
			return this.genStruct;
		}
		
		public String getGeneratorSettings()
		{
			return this.gensettings;
		}
		
		public WorldType getWorldType()
		{
			return this.type;
		}

		/**
		 * An unset rule yields an empty string rather than null.
		 */
		public String getGameRule(String gamerule)
		{
			if (gamerules.containsKey(gamerule))
			{
				return gamerules.get(gamerule);
			}
			else
			{
				return "";
			}
		}
		
		public int getAmbientSpawnLimit()
		{
			return this.ambspawn;
		}
		
		public int getAnimalSpawnLimit()
		{
			return this.anmspawn;
		}
		
		public boolean isAutoSave()
		{
			return this.autosave;
		}
		
		public boolean isKeepSpawnInMemory()
		{
			return this.keepspawn;
		}
		
		public int getMonsterSpawnLimit()
		{
			return this.monsterspawn;
		}
		
		public boolean isPvP()
		{
			return this.pvp;
		}
		
		public int getWateranimalSpawnLimit()
		{
			return this.waterspawn;
		}
		
		public void setName(String name)
		{
			if (this.useable) this.name = name;
		}
		
		public void setEnvironment(Environment env)
		{
			if (this.useable) this.env = env;
		}
		
		public void setGenerator(String generator)
		{
			if (this.useable) this.generator = generator;
		}
		
		public void setSeed(long seed)
		{
			if (this.useable) this.seed = seed;
		}
		
		public void setDifficulty(Difficulty diff)
		{
			if (this.useable) this.diff = diff;
		}
		
		public void setGenerateStructures(boolean genStruct)
		{
			if (this.useable) this.genStruct = genStruct;
		}
		
		public void setGeneratorSettings(String gensettings)
		{
			if (this.useable) this.gensettings = gensettings;
		}
		
		public void setWorldType(WorldType type)
		{
			if (this.useable) this.type = type;
		}
		
		/**
		 * Adds the rule or overwrites it, so setting the same rule twice keeps only the last
		 * value.
		 */
		public void setGameRule(String gamerule,String value)
		{
			if (this.useable)
			{
				if (!gamerules.containsKey(gamerule))
				{
					gamerules.put(gamerule,value);
				}
				else
				{
					gamerules.replace(gamerule,value);
				}
			}
		}
		
		public void setAmbientSpawnLimit(int ambspawn)
		{
			if (this.useable) this.ambspawn = ambspawn;
		}
		
		public void setAnimalSpawnLimit(int anmspawn)
		{
			if (this.useable) this.anmspawn = anmspawn;
		}
		
		public void setAutoSave(boolean autosave)
		{
			if (this.useable) this.autosave = autosave;
		}
		
		public void setKeepSpawnInMemory(boolean keepspawn)
		{
			if (this.useable) this.keepspawn = keepspawn;
		}
		
		public void setMonsterSpawnLimit(int monsterspawn)
		{
			if (this.useable) this.monsterspawn = monsterspawn;
		}
		
		public void setPvP(boolean pvp)
		{
			if (this.useable) this.pvp = pvp;
		}
		
		public void setWateranimalSpawnLimit(int waterspawn)
		{
			if (this.useable) this.waterspawn = waterspawn;
		}
		
		/**
		 * Generation settings go onto the WorldCreator first; after createWorld, difficulty, game
		 * rules, spawn limits and flags are set on the returned World.
		 */
		public World create()
		{
			if (this.useable)
			{
				WorldCreator wc = new WorldCreator(this.name);
				wc.environment(this.env);
				wc.generateStructures(this.genStruct);
				wc.generator(this.generator);
				wc.generatorSettings(this.gensettings);
				wc.seed(this.seed);
				wc.type(this.type);
				// The folder is recorded in Main.known before createWorld runs, as a path relative
				// to the working directory.
				Main.known.add(new File("./", this.name));
				// Bukkit loads an existing folder of this name or generates a new world if none
				// exists.
				World w = wc.createWorld();
				w.setAmbientSpawnLimit(this.ambspawn);
				w.setAnimalSpawnLimit(this.anmspawn);
				w.setAutoSave(this.autosave);
				w.setDifficulty(this.diff);
				for (String rule : this.gamerules.keySet())
				{
					w.setGameRuleValue(rule, this.gamerules.get(rule));
				}
				w.setKeepSpawnInMemory(this.keepspawn);
				w.setMonsterSpawnLimit(this.monsterspawn);
				w.setPVP(this.pvp);
				w.setWaterAnimalSpawnLimit(this.waterspawn);
				return w;
			}
			else
			{
				return null;
			}
		}
	}
	
	/*
	 * Loading
	 */
	
	public static class Loading
	{
		public static void unloadWorld(@Nonnull World world, @Nullable Player p)
		{
			Validate.notNull(world,"World can not be null");
			
			World w = null;
			// Fallback target: if the world being unloaded is the first loaded world, players go
			// to the second one; otherwise they go to the first.
			if (Bukkit.getWorlds().get(0).getName().contentEquals(world.getName()))
			{
				w = Bukkit.getWorlds().get(1);
			}
			else
			{
				w = Bukkit.getWorlds().get(0);
			}
			
			Location spawn = w.getSpawnLocation();
			// Centres on the block. getBlockX floors, so X -3.2 gives block -4 and a final X of
			// -3.5, while 10.7 gives 10.5.
			spawn.setX(spawn.getBlockX()+0.5);
			spawn.setZ(spawn.getBlockZ()+0.5);
			
			if (w.getEnvironment() != Environment.THE_END)
			{
				// Scans upward from the spawn block up to Y 319 and stands players at the first
				// AIR block. For example, solid blocks at 64 and 65 with air at 66 give Y 66. If
				// no air is found, Y is left as it was.
				for (int y=spawn.getBlockY();y <= 319;y++)
				{
					if (w.getBlockAt(spawn.getBlockX(),y,spawn.getBlockZ()).getType() == Material.AIR)
					{
						spawn.setY(y);
						break;
					}
				}
			}
			else
			{
				// In an End world, the highest block Y in the spawn column is used instead of the
				// scan.
				spawn.setY(w.getHighestBlockYAt(spawn));
			}
			
			// Players are moved out before the unload, because Bukkit will not unload a world that
			// still holds players.
			for (Player pl : world.getPlayers())
			{
				pl.teleport(spawn, TeleportCause.COMMAND);
			}
			
			// true saves the world while unloading, unlike reset and delete, which discard it
			// before deleting the folder. A refused unload is not reported as done.
			if (!Bukkit.unloadWorld(world, true)) return;
			
			if (p != null)
			{
				// Language string with '&' turned into '§' colour codes and %WORLD% replaced by
				// the world name.
				p.sendMessage(Main.msgbuild(Main.langFile.getString("editgui.unloaded").replace("&", "§").replace("%WORLD%", world.getName())));
			}
		}
		
		public static void loadWorld(@Nonnull Plugin pl, @Nonnull String worldname, @Nullable Player player) throws WorldAlreadyLoadedException, FolderIsNoWorldException
		{
			Validate.notNull(pl,"Plugin can not be null");
			Validate.notNull(worldname,"Worldname can not be null");
			
			// Names are used with spaces removed, so 'my world' checks and loads the folder
			// 'myworld'.
			if (Bukkit.getWorld(worldname.replace(" ", "")) != null) throw new WorldAlreadyLoadedException("The provided World has already been loaded");
			if (player != null)
			{
				// Sent before the folder check, so it appears even when FolderIsNoWorldException
				// follows.
				player.sendMessage(Main.msgbuild(Main.langFile.getString("chat.loading").replace("&", "§")));
			}
			// A folder counts as a world only if it exists and contains session.lock.
			if (!new File(worldname.replace(" ", "")).exists() || !new File(worldname.replace(" ", "")+"/session.lock").exists()) throw new FolderIsNoWorldException("The provided Folder is not a World");
			
			final WorldCreator wc = new WorldCreator(worldname.replace(" ", ""));
			Environment env = Environment.NORMAL;
			File worldfolder = new File(worldname.replace(" ", ""));
			// The environment is inferred from subfolders. DIM-1 means NETHER and is checked
			// before DIM1, which means THE_END, so a folder with both loads as NETHER; a folder
			// with neither loads as NORMAL.
			if (new File(worldfolder,"DIM-1").exists())
			{
				env = Environment.NETHER;
			}
			else if (new File(worldfolder,"DIM1").exists())
			{
				env = Environment.THE_END;
			}
			wc.environment(env);
			
			// Creation runs in a later main-thread tick through the plugin's scheduler. This
			// method returns before the world exists, and the loaded message is sent only after
			// createWorld.
			Bukkit.getScheduler().scheduleSyncDelayedTask(pl, () ->
			{
				Bukkit.createWorld(wc);
				
				if (player != null)
				{
					player.sendMessage(Main.msgbuild(Main.langFile.getString("chat.loaded").replace("&", "§")));
				}
			});
		}
	}
	
	/*
	 * Reset
	 */
	
	public static class Reset
	{
		public static void resetWorld(@Nonnull Plugin pl, @Nonnull World world, @Nullable Player player)
		{
			Validate.notNull(pl,"Plugin can not be null");
			Validate.notNull(world,"World can not be null");
			
			if (player != null)
			{
				player.sendMessage(Main.msgbuild(Main.langFile.getString("resetworld.resetting").replace("&", "§")));
			}
			if (player != null) player.closeInventory();
			
			// Everything needed to rebuild is read before the unload. The same player list is used
			// later to bring the players back into the new world.
			final long seed = world.getSeed();
			final String worldname = world.getName();
			Environment env = world.getEnvironment();
			Difficulty diff = world.getDifficulty();
			List<Player> players = world.getPlayers();
			ChunkGenerator gen = world.getGenerator();
			
			// Same fallback choice as unloadWorld: the second loaded world if this one is first,
			// otherwise the first.
			World w = null;
			if (Bukkit.getWorlds().get(0).getName().contentEquals(world.getName()))
			{
				w = Bukkit.getWorlds().get(1);
			}
			else
			{
				w = Bukkit.getWorlds().get(0);
			}
			
			Location spawn = w.getSpawnLocation();
			spawn.setX(spawn.getBlockX()+0.5);
			spawn.setZ(spawn.getBlockZ()+0.5);
			
			if (w.getEnvironment() != Environment.THE_END)
			{
				for (int y=spawn.getBlockY();y <= 319;y++)
				{
					if (w.getBlockAt(spawn.getBlockX(),y,spawn.getBlockZ()).getType() == Material.AIR)
					{
						spawn.setY(y);
						break;
					}
				}
			}
			else
			{
				spawn.setY(w.getHighestBlockYAt(spawn));
			}
			
			for (Player p : players)
			{
				p.teleport(spawn, TeleportCause.COMMAND);
			}
			
			// false skips saving because the folder is deleted straight after. A world the server
			// refuses to unload, such as the first one, keeps its folder and is not reset.
			if (!Bukkit.unloadWorld(world, false)) return;
			
			// The folder is removed recursively, so the recreated world is generated fresh from
			// the saved seed, environment and generator.
			deleteDirectory(new File(worldname));
			
			final WorldCreator wc = new WorldCreator(worldname);
			wc.seed(seed);
			wc.environment(env);
			wc.generator(gen);
			
			// Recreation is deferred to a later main-thread tick. Difficulty is set on the new
			// World because it is not part of the WorldCreator.
			Bukkit.getScheduler().scheduleSyncDelayedTask(pl, () ->
			{
				World wn = Bukkit.createWorld(wc);
				wn.setDifficulty(diff);
				
				if (player != null)
				{
					player.sendMessage(Main.msgbuild(Main.langFile.getString("resetworld.reset").replace("&", "§")));
				}
				
				// Same centring and air scan as before, now on the rebuilt world, so the captured
				// players return to its spawn.
				Location newSpawn = wn.getSpawnLocation();
				newSpawn.setX(newSpawn.getBlockX()+0.5);
				newSpawn.setZ(newSpawn.getBlockZ()+0.5);
				if (wn.getEnvironment() != Environment.THE_END)
				{
					for (int y=newSpawn.getBlockY();y <= 319;y++)
					{
						if (wn.getBlockAt(newSpawn.getBlockX(),y,newSpawn.getBlockZ()).getType() == Material.AIR)
						{
							newSpawn.setY(y);
							break;
						}
					}
				}
				else
				{
					newSpawn.setY(wn.getHighestBlockYAt(newSpawn));
				}
				for (Player p : players)
				{
					p.teleport(newSpawn, TeleportCause.COMMAND);
				}
			});
		}
		
		public static void regenerateWorld(@Nonnull Plugin pl, @Nonnull World world, @Nullable Player player)
		{
			Validate.notNull(pl,"Plugin can not be null");
			Validate.notNull(world,"World can not be null");
			
			if (player != null)
			{
				player.sendMessage(Main.msgbuild(Main.langFile.getString("resetworld.resetting").replace("&", "§")));
			}
			
			// Unlike resetWorld, no seed is captured and the requester's inventory is not closed.
			final String worldname = world.getName();
			List<Player> players = world.getPlayers();
			Environment env = world.getEnvironment();
			Difficulty diff = world.getDifficulty();
			ChunkGenerator gen = world.getGenerator();
			
			World w = null;
			if (Bukkit.getWorlds().get(0).getName().contentEquals(world.getName()))
			{
				w = Bukkit.getWorlds().get(1);
			}
			else
			{
				w = Bukkit.getWorlds().get(0);
			}
			
			Location spawn = w.getSpawnLocation();
			spawn.setX(spawn.getBlockX()+0.5);
			spawn.setZ(spawn.getBlockZ()+0.5);
			
			if (w.getEnvironment() != Environment.THE_END)
			{
				for (int y=spawn.getBlockY();y <= 319;y++)
				{
					if (w.getBlockAt(spawn.getBlockX(),y,spawn.getBlockZ()).getType() == Material.AIR)
					{
						spawn.setY(y);
						break;
					}
				}
			}
			else
			{
				spawn.setY(w.getHighestBlockYAt(spawn));
			}
			
			for (Player p : players)
			{
				p.teleport(spawn, TeleportCause.COMMAND);
			}
			
			// Skips saving because the folder is deleted next; a refused unload ends regeneration
			// with the folder intact.
			if (!Bukkit.unloadWorld(world, false)) return;
			
			deleteDirectory(new File(worldname));
			
			// Name, environment, generator and difficulty carry over; only the seed is new.
			final WorldCreator wc = new WorldCreator(worldname);
			wc.environment(env);
			wc.generator(gen);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(pl, () ->
			{
				// Runs in a later main-thread tick, after this method has returned; the new seed
				// comes from the WorldCreator default.
				World wn = Bukkit.createWorld(wc);
				wn.setDifficulty(diff);
				
				if (player != null)
				{
					player.sendMessage(Main.msgbuild(Main.langFile.getString("resetworld.reset").replace("&", "§")));
				}
				
				Location newSpawn = wn.getSpawnLocation();
				newSpawn.setX(newSpawn.getBlockX()+0.5);
				newSpawn.setZ(newSpawn.getBlockZ()+0.5);
				if (wn.getEnvironment() != Environment.THE_END)
				{
					for (int y=newSpawn.getBlockY();y <= 319;y++)
					{
						if (wn.getBlockAt(newSpawn.getBlockX(),y,newSpawn.getBlockZ()).getType() == Material.AIR)
						{
							newSpawn.setY(y);
							break;
						}
					}
				}
				else
				{
					newSpawn.setY(wn.getHighestBlockYAt(newSpawn));
				}
				for (Player p : players)
				{
					p.teleport(newSpawn, TeleportCause.COMMAND);
				}
			});
		}
	}
	
	/*
	 * Delete
	 */
	
	public static class Delete
	{
		public static void deleteWorld(@Nonnull World world, @Nullable Player p)
		{
			Validate.notNull(world,"World can not be null");
			
			// Fallback world chosen as in the other operations, so players leave before the folder
			// goes.
			World w = null;
			if (Bukkit.getWorlds().get(0).getName().contentEquals(world.getName()))
			{
				w = Bukkit.getWorlds().get(1);
			}
			else
			{
				w = Bukkit.getWorlds().get(0);
			}
			
			Location spawn = w.getSpawnLocation();
			spawn.setX(spawn.getBlockX()+0.5);
			spawn.setZ(spawn.getBlockZ()+0.5);
			
			if (w.getEnvironment() != Environment.THE_END)
			{
				for (int y=spawn.getBlockY();y <= 319;y++)
				{
					if (w.getBlockAt(spawn.getBlockX(),y,spawn.getBlockZ()).getType() == Material.AIR)
					{
						spawn.setY(y);
						break;
					}
				}
			}
			else
			{
				spawn.setY(w.getHighestBlockYAt(spawn));
			}
			
			for (Player pl : world.getPlayers())
			{
				pl.teleport(spawn, TeleportCause.COMMAND);
			}
			
			// A world the server refuses to unload keeps its folder.
			if (!Bukkit.unloadWorld(world, false)) return;
			
			// Removes the folder named after the world, relative to the server's working
			// directory, together with everything inside it.
			deleteDirectory(new File(world.getName()));
			if (p != null)
			{
				// Sent only after both the unload and the delete call have run.
				p.sendMessage(Main.msgbuild(Main.langFile.getString("deletegui.deleted").replace("&", "§").replace("%WORLD%", world.getName())));
			}
		}
	}
	
	/*
	 * Rename
	 */
	
	public static class Rename
	{
		public static void renameWorld(@Nonnull Plugin plugin, @Nonnull World w, @Nonnull String nname, @Nullable Player player)
		{
			Validate.notNull(w,"World can not be null");
			Validate.notNull(nname,"Name can not be null");
			Validate.notNull(plugin,"Plugin can not be null");
			
			// Proceeds only if no file or folder with the space-stripped new name exists.
			if (!new File(nname.replace(" ", "")).exists())
			{
				if (player != null) player.sendMessage(Main.msgbuild(Main.langFile.getString("chat.renaming").replace("&", "§")));
				
				final String name = w.getName();
				final Environment env = w.getEnvironment();
				
				World wr = null;
				// Same fallback world rule as the other operations.
				if (Bukkit.getWorlds().get(0).getName().contentEquals(w.getName()))
				{
					wr = Bukkit.getWorlds().get(1);
				}
				else
				{
					wr = Bukkit.getWorlds().get(0);
				}
				
				Location spawn = wr.getSpawnLocation();
				spawn.setX(spawn.getBlockX()+0.5);
				spawn.setZ(spawn.getBlockZ()+0.5);
				
				if (wr.getEnvironment() != Environment.THE_END)
				{
					for (int y=spawn.getBlockY();y <= 319;y++)
					{
						if (wr.getBlockAt(spawn.getBlockX(),y,spawn.getBlockZ()).getType() == Material.AIR)
						{
							spawn.setY(y);
							break;
						}
					}
				}
				else
				{
					spawn.setY(wr.getHighestBlockYAt(spawn));
				}
				
				// Each teleport is its own sync delayed task, and the unload task is scheduled
				// after all of them.
				for (Player pl : w.getPlayers())
				{
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () ->
					{
						pl.teleport(spawn, TeleportCause.COMMAND);
					});
				}
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () ->
				{
					// The world is saved on unload so its folder is complete before being renamed
					// and loaded under the new name with the old environment. Nothing more happens
					// when the server refuses the unload or the folder can't be renamed.
					if (!Bukkit.unloadWorld(w, true) || !new File(name).renameTo(new File(nname.replace(" ", "")))) return;
					// The new world keeps only the old environment. Seed and generator are left to
					// the WorldCreator defaults and whatever the renamed folder holds.
					WorldCreator wc = new WorldCreator(nname.replace(" ", ""));
					wc.environment(env);
					Bukkit.createWorld(wc);
					if (player != null) player.sendMessage(Main.msgbuild(Main.langFile.getString("chat.renamed").replace("&", "§")));
				});
			}
			else
			{
				// The new name is taken: a loaded world of that name gets errors.worldexists,
				// while a plain folder gets errors.folderexists.
				if (Bukkit.getWorld(nname.replace(" ", "")) != null)
				{
					if (player != null) player.sendMessage(Main.msgbuild(Main.langFile.getString("errors.worldexists").replace("&", "§")));
				}
				else
				{
					if (player != null) player.sendMessage(Main.msgbuild(Main.langFile.getString("errors.folderexists").replace("&", "§")));
				}
			}
		}
	}
	
	/*
	 * Checks
	 */
	
	public static class Checks
	{
		/**
		 * True when the world has at least one player.
		 */
		public static boolean arePlayersInWorld(@Nonnull World world)
		{
			Validate.notNull(world,"World can not be null");
			if (world.getPlayers().size() != 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		/**
		 * Only checks for null, so any non-null World counts as loaded.
		 */
		public static boolean isWorldLoaded(World world)
		{
			if (world == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		
		/**
		 * Looks the world up by name in Bukkit, then compares names ignoring case; the result is
		 * true only when both steps succeed.
		 */
		public static boolean isWorldLoaded(@Nonnull String name)
		{
			Validate.notNull(name,"Name can not be null");
			World world = Bukkit.getWorld(name);
			if (world == null)
			{
				return false;
			}
			else
			{
				if (world.getName().equalsIgnoreCase(name))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
	}

	/*
	 * Functions
	 * NOT FOR USE
	 */
	
	private static void forceDelete(File file)
	{
		// Directories are emptied recursively through deleteDirectory; a plain file is deleted
		// only if it exists.
		if (file.isDirectory())
		{
			deleteDirectory(file);
		}
		else
		{
			if (file.exists())
			{
				file.delete();
			}
		}
	}
	
	/**
	 * Children go first, then the directory itself, because File.delete removes a directory only
	 * when it is empty.
	 */
	private static void deleteDirectory(File directory)
	{
		cleanDirectory(directory);
		
		directory.delete();
	}
	
	private static void cleanDirectory(File directory)
	{
		// listFiles returns null for a non-directory or on an I/O error, and then nothing inside
		// is touched.
		File[] files = directory.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				forceDelete(file);
			}
		}
	}
}
