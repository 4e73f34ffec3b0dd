// Stand-in for the Bukkit/Spigot 1.12 API: a copy of a block's type, written back by update().
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
  private final Block block;
  private Material type;

  public BlockState(Block block, Material type) {
    this.block = block;
    this.type = type;
  }

  public Block getBlock() {
    return block;
  }

  public Material getType() {
    return type;
  }

  public void setType(Material type) {
    this.type = type;
  }

  public boolean update() {
    block.getWorld().place(this);
    return true;
  }
}
