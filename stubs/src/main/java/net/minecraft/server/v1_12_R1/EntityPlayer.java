// Stand-in for the Minecraft 1.12 server internals that the plug-in reaches through reflection: a player's server side, holding its connection.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class EntityPlayer {
  public final PlayerConnection playerConnection;

  public EntityPlayer(Player player) {
    playerConnection = new PlayerConnection(player);
  }
}
