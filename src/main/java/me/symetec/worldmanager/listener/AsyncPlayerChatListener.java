/*
 * Handles chat replies from players who are waiting to type a value, as recorded in the shared
 * `input` map by the step they are on. For world-creator steps, the reply is stored in the
 * player's WorldCreator from InventoryClickListener.creators, and the creator GUI is reopened by a
 * task on the main thread. The RENAME and LOADNAME steps act on worlds directly through Bukkit.
 * Names have their spaces stripped and must resolve inside the server folder. A player leaves
 * `input` only on "cancel" or once a value is accepted, so a rejected name keeps them waiting for
 * another try.
 */
package me.symetec.worldmanager.listener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.instances.ChatInput;
import me.symetec.worldmanager.instances.WorldCreator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class AsyncPlayerChatListener implements Listener
{
	
	/**
	 * Maps each waiting player to the kind of value expected. It is read and changed from the
	 * async chat thread, which a ConcurrentHashMap tolerates.
	 */
	public static ConcurrentHashMap<Player, ChatInput> input = new ConcurrentHashMap<Player, ChatInput>();
	
	/**
	 * Resolves both the working directory and the name to canonical paths, with ".." and links
	 * collapsed, and tests whether the name lies at or under the directory. For example, "../x"
	 * resolves outside and gives false. An I/O error while resolving also gives false.
	 */
	private static boolean isInsideServerFolder(String name)
	{
		try
		{
			File base = new File("").getCanonicalFile();
			File target = new File(name).getCanonicalFile();
			return target.toPath().startsWith(base.toPath());
		} catch(IOException ex)
		{
			return false;
		}
	}
	
	@EventHandler
	public void onAsyncPlayerChat(AsyncPlayerChatEvent e)
	{
		// Players who are not in `input` chat normally, and the event is left untouched.
		if(input.containsKey(e.getPlayer()))
		{
			if(e.getMessage().contentEquals("cancel"))
			{
				e.setCancelled(true);
				// Only creator steps reopen the creator GUI. LOADNAME and RENAME just end the
				// wait.
				if(!(input.get(e.getPlayer()) == ChatInput.LOADNAME || input.get(e.getPlayer()) == ChatInput.RENAME))
				{
					// Opening an inventory is handed to the main thread, because this handler may
					// run off it.
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> e.getPlayer().openInventory(InventoryClickListener.creators.get(e.getPlayer()).gui(e.getPlayer())));
				}
				input.remove(e.getPlayer());
				e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("chat.cancel").replace("&", "§")));
			} else
			{
				if(input.get(e.getPlayer()) == ChatInput.GENERATOR)
				{
					WorldCreator wc = InventoryClickListener.creators.get(e.getPlayer());
					// The generator is stored exactly as typed, spaces included, unlike names.
					wc.setGen(e.getMessage());
					InventoryClickListener.creators.replace(e.getPlayer(), wc);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> e.getPlayer().openInventory(wc.gui(e.getPlayer())));
					e.setCancelled(true);
					input.remove(e.getPlayer());
				} else
				if(input.get(e.getPlayer()) == ChatInput.NAME)
				{
					e.setCancelled(true);
					// Spaces are removed first, so "my world" is checked as "myworld". A name
					// outside the server folder or already on disk gets the folderexists message,
					// and the player stays in `input`.
					if(!isInsideServerFolder(e.getMessage().replace(" ", "")) || new File(e.getMessage().replace(" ", "")).exists())
					{
						e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.folderexists").replace("&", "§")));
					} else
					{
						WorldCreator wc = InventoryClickListener.creators.get(e.getPlayer());
						wc.setName(e.getMessage().replace(" ", ""));
						InventoryClickListener.creators.replace(e.getPlayer(), wc);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> e.getPlayer().openInventory(wc.gui(e.getPlayer())));
						input.remove(e.getPlayer());
					}
				} else
				if(input.get(e.getPlayer()) == ChatInput.SEED)
				{
					// The seed is stored as raw text with no checks.
					input.remove(e.getPlayer());
					WorldCreator wc = InventoryClickListener.creators.get(e.getPlayer());
					wc.setSeed(e.getMessage());
					InventoryClickListener.creators.replace(e.getPlayer(), wc);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> e.getPlayer().openInventory(wc.gui(e.getPlayer())));
					e.setCancelled(true);
				} else
				if(input.get(e.getPlayer()) == ChatInput.RENAME)
				{
					e.setCancelled(true);
					// These are the same checks as for NAME. On failure, the message is
					// worldexists when a loaded world already has the name, otherwise
					// folderexists, which also covers paths outside the folder.
					if(isInsideServerFolder(e.getMessage().replace(" ", "")) && !new File(e.getMessage().replace(" ", "")).exists())
					{
						input.remove(e.getPlayer());
						e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("chat.renaming").replace("&", "§")));
						// The world, its players and its blocks are read on the main thread.
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> {
							World w = InventoryClickListener.rename_world.get(e.getPlayer());
							InventoryClickListener.rename_world.remove(e.getPlayer());
							String name = w.getName();
							World.Environment env = w.getEnvironment();
							
							World wr = null;
							// Players are sent to the first loaded world, or to the second one
							// when the first is the world being renamed. That case needs at least
							// two loaded worlds.
							if(Bukkit.getWorlds().get(0).getName().contentEquals(w.getName()))
							{
								wr = Bukkit.getWorlds().get(1);
							} else
							{
								wr = Bukkit.getWorlds().get(0);
							}
							Location spawn = wr.getSpawnLocation();
							// Adding 0.5 centres the destination on the spawn block's X and Z.
							spawn.setX(spawn.getBlockX() + 0.5);
							spawn.setZ(spawn.getBlockZ() + 0.5);
							
							// Outside the End, this scans up from spawn Y to 319 for the first air
							// block. For example, with solid blocks at 64 and 65 and spawn Y 64, Y
							// becomes 66; if no air is found, Y stays as it was. In the End, the
							// highest block's Y is used.
							if(wr.getEnvironment() != World.Environment.THE_END)
							for(int y = spawn.getBlockY(); y <= 319; y = y + 1)
							{
								if(wr.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
								{
									spawn.setY(y);
									break;
								}
							} else
							{
								spawn.setY(wr.getHighestBlockYAt(spawn));
							}
							
							for(Player pl : w.getPlayers())
							{
								// Each teleport is its own task, running after the current one
								// finishes.
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> pl.teleport(spawn, PlayerTeleportEvent.TeleportCause.COMMAND));
							}
							
							// Scheduled after the teleport tasks, so they run first and the world
							// is empty when it is unloaded.
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> {
								// Saving on unload writes the world to disk before its folder is
								// renamed. Nothing more happens when the server refuses the unload
								// or the folder can't be renamed.
								if(!Bukkit.unloadWorld(w, true) || !new File(name).renameTo(new File(e.getMessage().replace(" ", "")))) return;
								
								// Bukkit's WorldCreator is written out in full because the
								// plugin's own WorldCreator is imported.
								org.bukkit.WorldCreator wc = new org.bukkit.WorldCreator(e.getMessage().replace(" ", ""));
								wc.environment(env);
								
								Bukkit.createWorld(wc);
								
								e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("chat.renamed").replace("&", "§")));
							});
						});
					} else
					if(Bukkit.getWorld(e.getMessage().replace(" ", "")) != null)
					{
						e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.worldexists").replace("&", "§")));
					} else
					{
						e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.folderexists").replace("&", "§")));
					}
				} else
				if(input.get(e.getPlayer()) == ChatInput.LOADNAME)
				{
					e.setCancelled(true);
					e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("chat.loading").replace("&", "§")));
					
					// The loading message has already gone out, so error messages follow it. A
					// loaded world with this name gives worldexists. A folder that is outside,
					// missing, or lacks session.lock gives noworld.
					if(Bukkit.getWorld(e.getMessage().replace(" ", "")) == null)
					{
						if(isInsideServerFolder(e.getMessage().replace(" ", "")) && new File(e.getMessage().replace(" ", "")).exists())
						{
							if(new File(e.getMessage().replace(" ", "") + "/session.lock").exists())
							{
								// `input` is cleared only here. Every error keeps the player
								// waiting.
								input.remove(e.getPlayer());
								org.bukkit.WorldCreator wc = new org.bukkit.WorldCreator(e.getMessage().replace(" ", ""));
								// The environment comes from the folder, DIM-1 winning over DIM1, as on import.
								if(new File(e.getMessage().replace(" ", ""), "DIM-1").exists())
								{
									wc.environment(World.Environment.NETHER);
								} else
								if(new File(e.getMessage().replace(" ", ""), "DIM1").exists())
								{
									wc.environment(World.Environment.THE_END);
								}
								// The world is created on the main thread, and the loaded message
								// is sent after it.
								Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> {
									Bukkit.createWorld(wc);
									e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("chat.loaded").replace("&", "§")));
								});
							} else
							{
								e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.noworld").replace("&", "§")));
							}
						} else
						{
							e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.noworld").replace("&", "§")));
						}
					} else
					{
						e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("errors.worldexists").replace("&", "§")));
					}
					
				}
			}
		}
	}
	
}
