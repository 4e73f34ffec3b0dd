// Stand-in for the Bukkit/Spigot 1.12 API: an item; its meta is copied in and out, as in Bukkit.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private Material type;
  private int amount;
  private final short data;
  private ItemMeta meta = new ItemMeta();

  public ItemStack(Material type) {
    this(type, 1, (short) 0);
  }

  public ItemStack(Material type, int amount, short data) {
    this.type = type;
    this.amount = amount;
    this.data = data;
  }

  public Material getType() {
    return type;
  }

  public void setType(Material type) {
    this.type = type;
  }

  public short getDurability() {
    return data;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  /**
   * Gives a meta even for AIR, where Bukkit gives null.
   */
  public ItemMeta getItemMeta() {
    return meta.clone();
  }

  public boolean setItemMeta(ItemMeta itemMeta) {
    meta = itemMeta.clone();
    return true;
  }
}
