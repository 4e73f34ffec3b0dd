// Stand-in for the Bukkit/Spigot 1.12 API: an online player. What the player is shown is printed
// behind the player's name, colour codes stripped.
package org.bukkit.entity;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity {
  private final String name;
  private final boolean op;
  private final Set<String> permissions;
  private final EntityPlayer handle = new EntityPlayer(this);
  private Location location;
  private InventoryView view;
  private boolean sneaking;

  public Player(String name, boolean op, Set<String> permissions, Location location) {
    this.name = name;
    this.op = op;
    this.permissions = permissions;
    this.location = location;
  }

  public String getName() {
    return name;
  }

  /** Shows the player a line of text. */
  public void show(String text) {
    Bukkit.getServer().print("[" + name + "] " + text);
  }

  @Override
  public boolean hasPermission(String node) {
    // Any node passes for an op here, while Bukkit checks the node's default, which can deny ops.
    return op || permissions.contains(node);
  }

  @Override
  public void sendMessage(String message) {
    show(message);
  }

  @Override
  public InventoryView openInventory(Inventory inv) {
    view = new InventoryView(inv);
    show("opens \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)");
    for (int slot = 0; slot < inv.getSize(); slot++) {
      ItemStack item = inv.getItem(slot);
      if (item != null) {
        show("  " + slot + ": " + item.getType() + ":" + item.getDurability() + " \"" + item.getItemMeta().getDisplayName() + "\"");
      }
    }
    return view;
  }

  /** The open inventory's view, or null. */
  public InventoryView getOpenInventory() {
    // Null when nothing is open, whereas Bukkit then gives the player's own inventory view.
    return view;
  }

  @Override
  public void closeInventory() {
    view = null;
  }

  public Location getLocation() {
    return location;
  }

  @Override
  public boolean teleport(Location to, TeleportCause cause) {
    // Fires no teleport event and always returns true, unlike Bukkit, where a cancelled event
    // makes it return false.
    location = to;
    show("teleported to " + to);
    return true;
  }

  public boolean teleport(Location to) {
    return teleport(to, TeleportCause.COMMAND);
  }

  public boolean isSneaking() {
    return sneaking;
  }

  public void setSneaking(boolean sneak) {
    sneaking = sneak;
  }

  public Spigot spigot() {
    return new Spigot();
  }

  public EntityPlayer getHandle() {
    return handle;
  }

  /** Spigot's additions: chat components, printed with the command a click would run. */
  public class Spigot {
    public void sendMessage(BaseComponent... components) {
      StringBuilder text = new StringBuilder();
      String click = null;
      for (BaseComponent c : components) {
        text.append(c.toPlainText());
        if (c.getClickEvent() != null) {
          click = c.getClickEvent().getValue();
        }
      }
      show(text + (click == null ? "" : " [click runs: " + click + "]"));
    }
  }
}
