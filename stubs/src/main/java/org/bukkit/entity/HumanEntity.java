// Stand-in for the Bukkit/Spigot 1.12 API: what a clicking player is seen as.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends InventoryHolder, CommandSender {
  InventoryView openInventory(Inventory inventory);

  void closeInventory();

  boolean teleport(Location location, TeleportCause cause);
}
