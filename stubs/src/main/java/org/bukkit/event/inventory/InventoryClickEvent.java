// Stand-in for the Bukkit/Spigot 1.12 API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
  private final InventoryView view;
  private final HumanEntity who;
  private final ClickType click;
  private final ItemStack current;

  public InventoryClickEvent(InventoryView view, HumanEntity who, ClickType click, ItemStack current) {
    this.view = view;
    this.who = who;
    this.click = click;
    this.current = current;
  }

  public InventoryView getView() {
    return view;
  }

  public HumanEntity getWhoClicked() {
    return who;
  }

  public ClickType getClick() {
    return click;
  }

  /**
   * Returns the item given to the constructor, whereas Bukkit reads it from the clicked slot.
   */
  public ItemStack getCurrentItem() {
    return current;
  }
}
