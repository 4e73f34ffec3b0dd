// Stand-in for the Bukkit/Spigot 1.12 API: the base of a plug-in's main class. The server gives it
// its plugin.yml and data folder, then calls onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
  private PluginDescriptionFile description;
  private File dataFolder;
  private FileConfiguration config;
  private final Map<String, PluginCommand> commands = new HashMap<>();

  public void init(PluginDescriptionFile desc, File folder) {
    description = desc;
    dataFolder = folder;
    for (String name : desc.getCommands()) {
      commands.put(name, new PluginCommand());
    }
  }

  public void onEnable() {
  }

  @Override
  public File getDataFolder() {
    return dataFolder;
  }

  @Override
  public PluginDescriptionFile getDescription() {
    return description;
  }

  @Override
  public Logger getLogger() {
    return Logger.getLogger(description.getName());
  }

  public PluginCommand getCommand(String name) {
    return commands.get(name);
  }

  /** One object for the plug-in, loaded from its data folder's config.yml on first use. */
  @Override
  public FileConfiguration getConfig() {
    if (config == null) {
      config = new FileConfiguration();
      try {
        config.load(new File(dataFolder, "config.yml"));
      } catch (Exception e) {
        getLogger().info("config.yml not loaded: " + e);
      }
    }
    return config;
  }

  /** Copies a file out of the plug-in's jar into its data folder. */
  @Override
  public void saveResource(String path, boolean replace) {
    File target = new File(dataFolder, path);
    if (target.exists() && !replace) {
      return;
    }
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
      if (in == null) {
        throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
      }
      target.getParentFile().mkdirs();
      Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      getLogger().warning("Could not save " + path + ": " + e);
    }
  }
}
