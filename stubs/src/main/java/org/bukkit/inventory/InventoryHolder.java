// Stand-in for the Bukkit/Spigot 1.12 API.
package org.bukkit.inventory;

public interface InventoryHolder {
}
