// Stand-in for the Minecraft 1.12 server internals that the plug-in reaches through reflection: a block position.
package net.minecraft.server.v1_12_R1;

public class BlockPosition {
  public final int x;
  public final int y;
  public final int z;

  public BlockPosition(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
