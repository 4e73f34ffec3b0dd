/*
 * Manages warp signs. A sign whose first line is [WorldManager] and whose second line names a
 * loaded world becomes a warp. Its block position and destination are appended as one record to
 * signs.yml in the data folder, in the form signWorld;x;y;z;targetWorld;x;y;z;yaw;pitch. A
 * right-click looks the clicked sign up in that file and teleports the player. A sneaking
 * right-click by the sign's creator reopens the editor, and breaking a sign rewrites the file
 * without its record. The `canedit` and `editing` maps carry a player from creating a sign to
 * re-editing it.
 */
package me.symetec.worldmanager.listener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Scanner;

import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.reflect.Reflect;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class WarpSignListener implements Listener
{
	
	/**
	 * Holds players whose sign editor was opened by this listener, mapped to the sign's location.
	 * Their next SignChangeEvent edits that sign instead of creating a warp.
	 */
	public static HashMap<Player, Location> editing = new HashMap<>();
	/**
	 * Holds the last warp sign each player created, one per player. Only that sign can be reopened
	 * for editing.
	 */
	public static HashMap<Player, Location> canedit = new HashMap<>();
	
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onSignChange(SignChangeEvent e)
	{
		if(editing.containsKey(e.getPlayer()))
		{
			// The event is cancelled and the typed lines, with "&" turned into "§", are written
			// straight to the stored block's sign state.
			e.setCancelled(true);
			Sign s = (Sign) editing.get(e.getPlayer()).getBlock().getState();
			s.setLine(0, e.getLine(0).replace("&", "§"));
			s.setLine(1, e.getLine(1).replace("&", "§"));
			s.setLine(2, e.getLine(2).replace("&", "§"));
			s.setLine(3, e.getLine(3).replace("&", "§"));
			s.update();
			editing.remove(e.getPlayer());
		} else
		if(e.getPlayer().hasPermission("worldmanager.signs.create"))
		if(e.getLine(0).contentEquals("[WorldManager]"))
		{
			boolean isWorld = false;
			// the world whose name matches the second line, ignoring case
			World target = null;
			// If several worlds match, the last one in Bukkit's list wins.
			for(World w : Bukkit.getWorlds())
			{
				if(e.getLine(1).equalsIgnoreCase(w.getName()))
				{
					isWorld = true;
					target = w;
				}
			}
			
			if(isWorld)
			{
				try //signs.yml
				{
					// The file is opened in append mode, so each new warp adds one line after the
					// existing ones.
					FileWriter writer = new FileWriter(new File(Main.pl.getDataFolder(), "signs.yml"), true);
					BufferedWriter bw = new BufferedWriter(writer);
					
					// The third line sets the destination. Three tokens such as "100 64 -20" give
					// 100.0;64.0;-20.0 with yaw and pitch 0. Five tokens add yaw and pitch. A
					// parse failure or any other token count falls back to the target world's
					// adjusted spawn.
					if(e.getLine(2).split(" ").length == 3)
					{
						String[] coords = e.getLine(2).split(" ");
						try
						{
						double x = Double.valueOf(coords[0]);
						double y = Double.valueOf(coords[1]);
						double z = Double.valueOf(coords[2]);
						bw.write(e.getBlock().getWorld().getName() + ";" + e.getBlock().getLocation().getX() + ";" + e.getBlock().getLocation().getY() + ";" + e.getBlock().getLocation().getZ() + ";" + target.getName() + ";" + x + ";" + y + ";" + z + ";" + "0;0");
						} catch(Exception ex)
						{
							// This spawn adjustment matches the one in AsyncPlayerChatListener's
							// rename: X and Z are centred, and Y is the first air block above
							// spawn, or the highest block in the End.
							Location spawn = target.getSpawnLocation();
							spawn.setX(spawn.getBlockX() + 0.5);
							spawn.setZ(spawn.getBlockZ() + 0.5);
							if(target.getEnvironment() != World.Environment.THE_END)
							for(int y = spawn.getBlockY(); y <= 319; y = y + 1)
							{
								if(target.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
								{
									spawn.setY(y);
									break;
								}
							} else
							{
								spawn.setY(target.getHighestBlockYAt(spawn));
							}
							bw.write(e.getBlock().getWorld().getName() + ";" + e.getBlock().getLocation().getX() + ";" + e.getBlock().getLocation().getY() + ";" + e.getBlock().getLocation().getZ() + ";" + target.getName() + ";" + spawn.getX() + ";" + spawn.getY() + ";" + spawn.getZ() + ";" + "0;0");
						}
					} else
					if(e.getLine(2).split(" ").length == 5)
					{
						String[] coords = e.getLine(2).split(" ");
						try
						{
							double x = Double.valueOf(coords[0]);
							double y = Double.valueOf(coords[1]);
							double z = Double.valueOf(coords[2]);
							float yaw = Float.valueOf(coords[3]);
							float pitch = Float.valueOf(coords[4]);
							bw.write(e.getBlock().getWorld().getName() + ";" + e.getBlock().getLocation().getX() + ";" + e.getBlock().getLocation().getY() + ";" + e.getBlock().getLocation().getZ() + ";" + target.getName() + ";" + x + ";" + y + ";" + z + ";" + yaw + ";" + pitch);
						} catch(Exception ex)
						{
							Location spawn = target.getSpawnLocation();
							spawn.setX(spawn.getBlockX() + 0.5);
							spawn.setZ(spawn.getBlockZ() + 0.5);
							if(target.getEnvironment() != World.Environment.THE_END)
							for(int y = spawn.getBlockY(); y <= 319; y = y + 1)
							{
								if(target.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
								{
									spawn.setY(y);
									break;
								}
							} else
							{
								spawn.setY(target.getHighestBlockYAt(spawn));
							}
							bw.write(e.getBlock().getWorld().getName() + ";" + e.getBlock().getLocation().getX() + ";" + e.getBlock().getLocation().getY() + ";" + e.getBlock().getLocation().getZ() + ";" + target.getName() + ";" + spawn.getX() + ";" + spawn.getY() + ";" + spawn.getZ() + ";" + "0;0");
						}
					} else
					{
						Location spawn = target.getSpawnLocation();
						spawn.setX(spawn.getBlockX() + 0.5);
						spawn.setZ(spawn.getBlockZ() + 0.5);
						if(target.getEnvironment() != World.Environment.THE_END)
						for(int y = spawn.getBlockY(); y <= 319; y = y + 1)
						{
							if(target.getBlockAt(spawn.getBlockX(), y, spawn.getBlockZ()).getType() == Material.AIR)
							{
								spawn.setY(y);
								break;
							}
						} else
						{
							spawn.setY(target.getHighestBlockYAt(spawn));
						}
						bw.write(e.getBlock().getWorld().getName() + ";" + e.getBlock().getLocation().getX() + ";" + e.getBlock().getLocation().getY() + ";" + e.getBlock().getLocation().getZ() + ";" + target.getName() + ";" + spawn.getX() + ";" + spawn.getY() + ";" + spawn.getZ() + ";" + "0;0");
					}
					
					bw.newLine();
					bw.close();
					
					// The sign is cancelled only after the record is written, and the typed text
					// is replaced by the language file's line1 to line4 with %WORLD% filled in.
					e.setCancelled(true);
					canedit.put(e.getPlayer(), e.getBlock().getLocation());
					Sign s = (Sign) e.getBlock().getState();
					s.setLine(0, Main.langFile.getString("warpsign.sign.line1").replace("&", "§").replace("%WORLD%", target.getName()));
					s.setLine(1, Main.langFile.getString("warpsign.sign.line2").replace("&", "§").replace("%WORLD%", target.getName()));
					s.setLine(2, Main.langFile.getString("warpsign.sign.line3").replace("&", "§").replace("%WORLD%", target.getName()));
					s.setLine(3, Main.langFile.getString("warpsign.sign.line4").replace("&", "§").replace("%WORLD%", target.getName()));
					
					s.update();
					
					e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("warpsign.created").replace("&", "§")));
				} catch(IOException e1)
				{
					// If writing fails, the event stays uncancelled and the sign keeps its typed
					// text.
					e1.printStackTrace();
				}
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		if(e.getPlayer().hasPermission("worldmanager.signs.use"))
		{
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				if(e.getClickedBlock().getType() == Material.SIGN || e.getClickedBlock().getType() == Material.WALL_SIGN || e.getClickedBlock().getType() == Material.SIGN_POST)
				{
					// A plain right-click teleports. A sneaking right-click is the edit path
					// below.
					if(!e.getPlayer().isSneaking())
					{
						try
						{
							// If signs.yml is missing, the FileNotFoundException is swallowed and
							// nothing happens.
							Scanner sc = new Scanner(new File(Main.pl.getDataFolder(), "signs.yml"));
							Location l = null;
							while(sc.hasNextLine())
							{
								// A record matches on the sign's world name, ignoring case, and on
								// exact block coordinates. The first matching record wins.
								String[] split = sc.nextLine().split(";");
								if(e.getClickedBlock().getWorld().getName().equalsIgnoreCase(split[0]))
									if(e.getClickedBlock().getLocation().getX() == Double.valueOf(split[1]))
										if(e.getClickedBlock().getLocation().getY() == Double.valueOf(split[2]))
											if(e.getClickedBlock().getLocation().getZ() == Double.valueOf(split[3]))
											{
												// The destination world is looked up by name, and
												// yaw and pitch come from the last two fields.
												l = new Location(Bukkit.getWorld(split[4]), Double.valueOf(split[5]), Double.valueOf(split[6]), Double.valueOf(split[7]), Float.valueOf(split[8]), Float.valueOf(split[9]));
												break;
											}
							}
							
							if(l != null)
							{
								e.getPlayer().teleport(l);
								e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("warpsign.teleport").replace("&", "§")));
							}
							
							sc.close();
						} catch(FileNotFoundException e1){}
					} else
					if(canedit.containsKey(e.getPlayer()))
					if(canedit.get(e.getPlayer()).equals(e.getClickedBlock().getLocation()))
					{
						try
						{
							// The server's internal classes are looked up by name through Reflect,
							// then built as BlockPosition(int, int, int) and
							// PacketPlayOutOpenSignEditor(BlockPosition).
							Class packetClass = Reflect.getNMSClass("PacketPlayOutOpenSignEditor");
							Class blockPositionClass = Reflect.getNMSClass("BlockPosition");
							
							Constructor blockPosCon = blockPositionClass.getConstructor(int.class, int.class, int.class);
							Object blockPosition = blockPosCon.newInstance(e.getClickedBlock().getX(), e.getClickedBlock().getY(), e.getClickedBlock().getZ());
							
							Constructor packetCon = packetClass.getConstructor(blockPositionClass);
							Object packet = packetCon.newInstance(blockPosition);
							// The entry is stored before the packet goes out, so the
							// SignChangeEvent that follows is routed to this sign.
							editing.put(e.getPlayer(), e.getClickedBlock().getLocation());
							Reflect.sendPacket(e.getPlayer(), packet);
							
							BlockState bs = e.getClickedBlock().getState();
							bs.setType(bs.getType()); bs.update();
						} catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e1){ e1.printStackTrace(); }
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e)
	{
		try
		{
			// Rewrites signs.yml, keeping every record except those for this block. Each removed
			// record sends the removed message. Without the remove permission, breaking a recorded
			// sign is cancelled and its record kept. Each else below pairs with the nearest if, so a
			// mismatch on any field keeps the line.
			if(e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN || e.getBlock().getType() == Material.SIGN_POST) //Sign was removed
			{
				// Collects the kept records, each ending with "\n".
				String content = "";
				Scanner sc = new Scanner(new File(Main.pl.getDataFolder(), "signs.yml"));
				while(sc.hasNextLine())
				{
					String line = sc.nextLine();
					String[] split = line.split(";");
					if(e.getBlock().getWorld().getName().equalsIgnoreCase(split[0]))
						if(e.getBlock().getLocation().getX() == Double.valueOf(split[1]))
							if(e.getBlock().getLocation().getY() == Double.valueOf(split[2]))
								if(e.getBlock().getLocation().getZ() == Double.valueOf(split[3]))
								{
									if(e.getPlayer().hasPermission("worldmanager.signs.remove"))
									{
										e.getPlayer().sendMessage(Main.msgbuild(Main.langFile.getString("warpsign.removed").replace("&", "§")));
									} else
									{
										e.setCancelled(true);
										content += line + "\n";
									}
								} else
								{
									content += line + "\n";
								} else
								{
									content += line + "\n";
								} else
								{
									content += line + "\n";
								} else
								{
									content += line + "\n";
								}
				}
				
				sc.close();
				
				// The file is rewritten whenever any sign is broken, even one with no record. If
				// no lines are kept, it ends up empty.
				PrintWriter pw = new PrintWriter(new File(Main.pl.getDataFolder(), "signs.yml"));
				pw.print(content);
				pw.flush();
				pw.close();
			}
		} catch(FileNotFoundException e1){}
	}
	
}
