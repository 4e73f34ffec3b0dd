// Stand-in for the Bukkit/Spigot 1.12 API: what the server and other plug-ins see of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
  File getDataFolder();

  void saveResource(String path, boolean replace);

  FileConfiguration getConfig();

  PluginDescriptionFile getDescription();

  Logger getLogger();
}
