// Stand-in for the Bukkit/Spigot 1.12 API: a command declared in a plugin.yml.
package org.bukkit.command;

public abstract class Command {
}
