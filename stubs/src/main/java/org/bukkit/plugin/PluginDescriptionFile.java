// Stand-in for the Bukkit/Spigot 1.12 API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  private final Map<String, Object> yaml;

  public PluginDescriptionFile(InputStream in) {
    yaml = new Yaml().load(in);
  }

  public String getName() {
    return yaml.get("name").toString();
  }

  public String getVersion() {
    return yaml.get("version").toString();
  }

  public String getMain() {
    return yaml.get("main").toString();
  }

  @SuppressWarnings("unchecked")
  public Set<String> getCommands() {
    Object commands = yaml.get("commands");
    // Returns only the command names, whereas Bukkit's getCommands returns a map of each command's
    // settings.
    return commands == null ? Collections.<String>emptySet() : ((Map<String, Object>) commands).keySet();
  }

  /** The plug-ins named under depend, which are enabled before this one. */
  @SuppressWarnings("unchecked")
  public List<String> getDepend() {
    Object depend = yaml.get("depend");
    return depend == null ? Collections.<String>emptyList() : (List<String>) depend;
  }
}
