// Stand-in for the Bukkit/Spigot 1.12 API: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * A class here, while in Bukkit ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {
  private String displayName;
  private List<String> lore = new ArrayList<>();

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String name) {
    displayName = name;
  }

  public void setLore(List<String> lines) {
    lore = new ArrayList<>(lines);
  }

  @Override
  public ItemMeta clone() {
    try {
      ItemMeta copy = (ItemMeta) super.clone();
      copy.lore = new ArrayList<>(lore);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
