// Stand-in for the Bukkit/Spigot 1.12 API: a configuration file that is not valid YAML.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidConfigurationException(Throwable cause) {
    super(cause);
  }
}
