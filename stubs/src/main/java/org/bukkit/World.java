// Stand-in for the Bukkit/Spigot 1.12 API: a loaded world with flat terrain (stone below y 64, air
// above) plus the blocks placed in it, keeping the settings it is created or set with.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;

/**
 * Keeps a world's settings without acting on them: unlike Bukkit, the spawn limits, PVP,
 * keep-spawn and game rules set here only change what getSettings prints.
 */
public class World {
  public enum Environment {
    NORMAL, NETHER, THE_END
  }

  private final String name;
  private final Environment environment;
  private final long seed;
  private Difficulty difficulty = Difficulty.EASY;
  private boolean autoSave = true;
  private final Map<String, BlockState> placed = new HashMap<>();
  private final Map<String, Object> settings = new LinkedHashMap<>();
  private final Map<String, String> gameRules = new TreeMap<>();

  public World(WorldCreator creator, long seed) {
    this.name = creator.name();
    this.environment = creator.environment();
    this.seed = seed;
    settings.put("type", creator.type());
    settings.put("structures", creator.generateStructures());
    settings.put("generator-settings", creator.generatorSettings());
    settings.put("pvp", true);
    settings.put("keep-spawn", true);
    settings.put("ambient-limit", 15);
    settings.put("animal-limit", 15);
    settings.put("monster-limit", 70);
    settings.put("water-animal-limit", 5);
    settings.put("gamerules", gameRules);
  }

  public String getName() {
    return name;
  }

  public Environment getEnvironment() {
    return environment;
  }

  public long getSeed() {
    return seed;
  }

  /**
   * Always 0 64 0 here, the top of the flat terrain, unlike Bukkit, which returns the world's
   * stored spawn point.
   */
  public Location getSpawnLocation() {
    return new Location(this, 0, 64, 0);
  }

  public Block getBlockAt(int x, int y, int z) {
    return new Block(this, x, y, z);
  }

  /** The placed block at that position, if any. */
  public BlockState placedAt(int x, int y, int z) {
    return placed.get(x + " " + y + " " + z);
  }

  public void place(BlockState state) {
    Block b = state.getBlock();
    placed.put(b.getX() + " " + b.getY() + " " + b.getZ(), state);
  }

  /** The y above the highest block that is not air in the location's column, as up to 1.14. */
  public int getHighestBlockYAt(Location loc) {
    int top = 63;
    for (BlockState s : placed.values()) {
      Block b = s.getBlock();
      if (b.getX() == loc.getBlockX() && b.getZ() == loc.getBlockZ() && s.getType() != Material.AIR) {
        top = Math.max(top, b.getY());
      }
    }
    return top + 1;
  }

  public List<Player> getPlayers() {
    List<Player> in = new ArrayList<>();
    for (Player p : Bukkit.getOnlinePlayers()) {
      if (p.getLocation().getWorld() == this) {
        in.add(p);
      }
    }
    return in;
  }

  public Difficulty getDifficulty() {
    return difficulty;
  }

  public void setDifficulty(Difficulty difficulty) {
    this.difficulty = difficulty;
  }

  public boolean isAutoSave() {
    return autoSave;
  }

  public void setAutoSave(boolean value) {
    autoSave = value;
  }

  public ChunkGenerator getGenerator() {
    return null;
  }

  /** The other settings the world keeps, in a fixed order, for the console's worlds line. */
  public Map<String, Object> getSettings() {
    return settings;
  }

  public void setAmbientSpawnLimit(int limit) {
    settings.put("ambient-limit", limit);
  }

  public void setAnimalSpawnLimit(int limit) {
    settings.put("animal-limit", limit);
  }

  public void setMonsterSpawnLimit(int limit) {
    settings.put("monster-limit", limit);
  }

  public void setWaterAnimalSpawnLimit(int limit) {
    settings.put("water-animal-limit", limit);
  }

  /**
   * Accepts any rule name and value and returns true, unlike Bukkit 1.12, which returns false for
   * a rule it does not know.
   */
  public boolean setGameRuleValue(String rule, String value) {
    gameRules.put(rule, value);
    return true;
  }

  public void setKeepSpawnInMemory(boolean keep) {
    settings.put("keep-spawn", keep);
  }

  public void setPVP(boolean pvp) {
    settings.put("pvp", pvp);
  }
}
