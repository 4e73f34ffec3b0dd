// Stand-in for the Bukkit/Spigot 1.12 API: the settings of a world to create or load.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

/**
 * Unlike Bukkit, the seed stays null until seed(long) is called instead of starting out random,
 * and generator(String) only keeps the name.
 */
public class WorldCreator {
  private final String name;
  private World.Environment environment = World.Environment.NORMAL;
  private Long seed;
  private String generator;
  private WorldType type = WorldType.NORMAL;
  private boolean structures = true;
  private String generatorSettings = "";

  public WorldCreator(String name) {
    this.name = name;
  }

  public String name() {
    return name;
  }

  public WorldCreator environment(World.Environment env) {
    environment = env;
    return this;
  }

  public World.Environment environment() {
    return environment;
  }

  public WorldCreator seed(long value) {
    seed = value;
    return this;
  }

  public Long seed() {
    return seed;
  }

  public WorldCreator generator(String name) {
    generator = name;
    return this;
  }

  public String generator() {
    return generator;
  }

  /** No plug-in here provides chunk generators, so a world's generator is always null. */
  public WorldCreator generator(ChunkGenerator gen) {
    return this;
  }

  public WorldCreator generateStructures(boolean generate) {
    structures = generate;
    return this;
  }

  public boolean generateStructures() {
    return structures;
  }

  public WorldCreator generatorSettings(String settings) {
    generatorSettings = settings;
    return this;
  }

  public String generatorSettings() {
    return generatorSettings;
  }

  public WorldCreator type(WorldType value) {
    type = value;
    return this;
  }

  public WorldType type() {
    return type;
  }

  public World createWorld() {
    return Bukkit.createWorld(this);
  }
}
