// Stand-in for the Bukkit/Spigot 1.12 API: YAML settings under dotted paths. load(File) merges
// the file's values into this object, as Bukkit 1.8 to 1.12 did: keys the file lacks keep their values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stores only leaf values by dotted path and has no defaults, so a section's own path reads as
 * empty.
 */
public class FileConfiguration {
  private final Map<String, Object> values = new HashMap<>();

  public void load(File file) throws IOException, InvalidConfigurationException {
    try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
      Object root = new Yaml().load(in);
      // A top level that is not a map is ignored here, while Bukkit throws
      // InvalidConfigurationException.
      if (root instanceof Map) {
        merge("", (Map<?, ?>) root);
      }
    } catch (YAMLException e) {
      throw new InvalidConfigurationException(e);
    }
  }

  private void merge(String prefix, Map<?, ?> map) {
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      String path = prefix + entry.getKey();
      if (entry.getValue() instanceof Map) {
        merge(path + ".", (Map<?, ?>) entry.getValue());
      } else {
        values.put(path, entry.getValue());
      }
    }
  }

  public String getString(String path) {
    Object value = values.get(path);
    return value == null ? null : value.toString();
  }

  public int getInt(String path) {
    Object value = values.get(path);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public boolean getBoolean(String path) {
    Object value = values.get(path);
    return value instanceof Boolean && (Boolean) value;
  }
}
