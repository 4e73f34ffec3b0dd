// Stand-in for the Bukkit/Spigot 1.12 API: a type only; no generator plug-in exists here.
package org.bukkit.generator;

public abstract class ChunkGenerator {
}
