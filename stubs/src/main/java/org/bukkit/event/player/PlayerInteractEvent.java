// Stand-in for the Bukkit/Spigot 1.12 API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

/**
 * Carries no item or block face, unlike Bukkit's PlayerInteractEvent.
 */
public class PlayerInteractEvent extends Event {
  private final Player player;
  private final Action action;
  private final Block clicked;

  public PlayerInteractEvent(Player player, Action action, Block clicked) {
    this.player = player;
    this.action = action;
    this.clicked = clicked;
  }

  public Player getPlayer() {
    return player;
  }

  public Action getAction() {
    return action;
  }

  public Block getClickedBlock() {
    return clicked;
  }
}
