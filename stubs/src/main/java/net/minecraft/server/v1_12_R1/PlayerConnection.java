// Stand-in for the Minecraft 1.12 server internals that the plug-in reaches through reflection: a player's connection; a sent packet is printed as what
// the client would show.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class PlayerConnection {
  private final Player player;

  public PlayerConnection(Player player) {
    this.player = player;
  }

  public void sendPacket(Packet packet) {
    if (packet instanceof PacketPlayOutOpenSignEditor) {
      BlockPosition p = ((PacketPlayOutOpenSignEditor) packet).position;
      player.show("sign editor opens for the sign at " + p.x + " " + p.y + " " + p.z);
    }
  }
}
