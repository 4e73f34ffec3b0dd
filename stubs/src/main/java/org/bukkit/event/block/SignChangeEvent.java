// Stand-in for the Bukkit/Spigot 1.12 API: a player wrote a sign; unless cancelled, the lines go
// onto it.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event {
  private final Block block;
  private final Player player;
  private final String[] lines;

  public SignChangeEvent(Block block, Player player, String[] lines) {
    this.block = block;
    this.player = player;
    this.lines = lines;
  }

  public Block getBlock() {
    return block;
  }

  public Player getPlayer() {
    return player;
  }

  public String getLine(int index) {
    return lines[index];
  }

  public String[] getLines() {
    return lines;
  }
}
