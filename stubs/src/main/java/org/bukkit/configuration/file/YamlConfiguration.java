// Stand-in for the Bukkit/Spigot 1.12 API: the YAML kind of FileConfiguration, empty until a file
// is loaded into it.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
