// Stand-in for the Bukkit/Spigot 1.12 API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Holds no experience or drop settings, unlike Bukkit's BlockBreakEvent.
 */
public class BlockBreakEvent extends Event {
  private final Block block;
  private final Player player;

  public BlockBreakEvent(Block block, Player player) {
    this.block = block;
    this.player = player;
  }

  public Block getBlock() {
    return block;
  }

  public Player getPlayer() {
    return player;
  }
}
