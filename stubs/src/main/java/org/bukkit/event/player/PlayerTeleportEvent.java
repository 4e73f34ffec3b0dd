// Stand-in for the Bukkit/Spigot 1.12 API: holds only the teleport causes.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
  public enum TeleportCause {
    COMMAND
  }
}
