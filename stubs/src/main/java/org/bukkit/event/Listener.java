// Stand-in for the Bukkit/Spigot 1.12 API: marks a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
