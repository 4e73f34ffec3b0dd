// Stand-in for the Bukkit/Spigot 1.12 API: only what the plug-in and the stand-in server call.
package org.bukkit;

public enum WorldType {
  NORMAL
}
