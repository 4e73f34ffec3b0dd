// Stand-in for the Bukkit/Spigot 1.12 API: a position in a world.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit, equals compares each coordinate with ==, so a NaN coordinate never matches and
 * 0.0 matches -0.0, and hashCode leaves out the world, yaw and pitch.
 */
public class Location {
  private final World world;
  private double x;
  private double y;
  private double z;
  private final float yaw;
  private final float pitch;

  public Location(World world, double x, double y, double z) {
    this(world, x, y, z, 0, 0);
  }

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public World getWorld() {
    return world;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  public void setZ(double z) {
    this.z = z;
  }

  public int getBlockX() {
    return (int) Math.floor(x);
  }

  public int getBlockY() {
    return (int) Math.floor(y);
  }

  public int getBlockZ() {
    return (int) Math.floor(z);
  }

  public Block getBlock() {
    return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Location)) {
      return false;
    }
    Location l = (Location) o;
    return world == l.world && x == l.x && y == l.y && z == l.z && yaw == l.yaw && pitch == l.pitch;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(x) ^ Double.hashCode(y) ^ Double.hashCode(z);
  }

  @Override
  public String toString() {
    return (world == null ? "?" : world.getName()) + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
  }
}
