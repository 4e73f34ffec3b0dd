// Stand-in for the Bukkit/Spigot 1.12 API: a titled chest screen; an empty slot holds null.
package org.bukkit.inventory;

public class Inventory {
  private final ItemStack[] items;
  private final String title;

  public Inventory(int size, String title) {
    this.items = new ItemStack[size];
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public int getSize() {
    return items.length;
  }

  public ItemStack getItem(int slot) {
    return items[slot];
  }

  public void setItem(int slot, ItemStack item) {
    items[slot] = item;
  }
}
