// Stand-in for the Bukkit/Spigot 1.12 API: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
  private final World world;
  private final int x;
  private final int y;
  private final int z;

  public Block(World world, int x, int y, int z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public World getWorld() {
    return world;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public Location getLocation() {
    return new Location(world, x, y, z);
  }

  public Material getType() {
    BlockState placed = world.placedAt(x, y, z);
    return placed != null ? placed.getType() : y < 64 ? Material.STONE : Material.AIR;
  }

  /** A copy of the block's state, a Sign for sign blocks; update() writes it back. */
  public BlockState getState() {
    Material type = getType();
    if (type == Material.SIGN || type == Material.SIGN_POST || type == Material.WALL_SIGN) {
      BlockState placed = world.placedAt(x, y, z);
      return new Sign(this, type, placed instanceof Sign ? ((Sign) placed).getLines() : new String[] {"", "", "", ""});
    }
    return new BlockState(this, type);
  }
}
