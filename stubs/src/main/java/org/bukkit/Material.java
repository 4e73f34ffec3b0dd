// Stand-in for the Bukkit/Spigot 1.12 API: only what the plug-in and the stand-in server call.
package org.bukkit;

public enum Material {
  AIR, ANVIL, ARROW, COOKED_BEEF, DIRT, ENDER_STONE, GRASS, INK_SACK, MOB_SPAWNER, MONSTER_EGG, NETHERRACK, REDSTONE,
  REDSTONE_BLOCK, SEEDS, SIGN, SIGN_POST, STAINED_GLASS, STAINED_GLASS_PANE, STONE, SULPHUR, WALL_SIGN, WATCH, WOOL;

  public static Material getMaterial(String name) {
    try {
      return valueOf(name);
    } catch (RuntimeException e) {
      return null;
    }
  }
}
