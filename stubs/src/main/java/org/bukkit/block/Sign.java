// Stand-in for the Bukkit/Spigot 1.12 API: a sign's four lines; update() writes them back and
// prints what the sign now shows.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Material;

public class Sign extends BlockState {
  private final String[] lines;

  public Sign(Block block, Material type, String[] lines) {
    super(block, type);
    this.lines = lines.clone();
  }

  public String[] getLines() {
    return lines.clone();
  }

  public void setLine(int index, String line) {
    lines[index] = line;
  }

  @Override
  public boolean update() {
    Block b = getBlock();
    Bukkit.getServer().print("sign at " + b.getWorld().getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ()
        + " reads: " + String.join(" | ", lines));
    return super.update();
  }
}
