// Stand-in for the Minecraft 1.12 server internals that the plug-in reaches through reflection: opens the sign editor for a sign.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutOpenSignEditor implements Packet {
  public final BlockPosition position;

  public PacketPlayOutOpenSignEditor(BlockPosition position) {
    this.position = position;
  }
}
