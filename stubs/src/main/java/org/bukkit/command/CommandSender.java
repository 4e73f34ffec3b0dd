// Stand-in for the Bukkit/Spigot 1.12 API: whoever runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
  void sendMessage(String message);

  boolean hasPermission(String name);
}
