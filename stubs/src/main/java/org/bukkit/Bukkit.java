// Stand-in for the Bukkit/Spigot 1.12 API: the static entry point, handing each call to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Hands each call to the server set last; unlike Bukkit, setting a second server does not throw.
 */
public final class Bukkit {
  private static CraftServer server;

  private Bukkit() {
  }

  public static void setServer(CraftServer running) {
    server = running;
  }

  public static CraftServer getServer() {
    return server;
  }

  public static String getBukkitVersion() {
    return System.getProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
  }

  public static PluginManager getPluginManager() {
    return server.getPluginManager();
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }

  public static List<World> getWorlds() {
    return server.getWorlds();
  }

  public static World getWorld(String name) {
    return server.getWorld(name);
  }

  public static World createWorld(WorldCreator creator) {
    return server.createWorld(creator);
  }

  /**
   * The save flag is ignored here, while Bukkit saves the world first when it is true.
   */
  public static boolean unloadWorld(World world, boolean save) {
    return server.unloadWorld(world);
  }

  public static boolean unloadWorld(String name, boolean save) {
    return server.unloadWorld(getWorld(name));
  }

  public static Inventory createInventory(InventoryHolder owner, int size, String title) {
    return new Inventory(size, title);
  }

  public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
    return new Inventory(5, title);
  }

  public static Collection<Player> getOnlinePlayers() {
    return server.getOnlinePlayers();
  }
}
