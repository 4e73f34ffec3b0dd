package me.symetec.worldmanager.reflect;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reaches the server's internal classes, whose package names carry the server version.
 */
public class Reflect {

	/**
	 * Returns net.minecraft.server.[version].[name], the version being the last part of the
	 * package of the server's class (v1_12_R1 and so on), or null when there is no such class.
	 */
	public static Class<?> getNMSClass(String name) {
		String[] pkg = Bukkit.getServer().getClass().getPackage().getName().split("\\.");
		try {
			return Class.forName("net.minecraft.server." + pkg[pkg.length - 1] + "." + name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends a packet through the player's connection: getHandle().playerConnection.sendPacket.
	 */
	public static void sendPacket(Player player, Object packet) {
		try {
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			Object connection = handle.getClass().getField("playerConnection").get(handle);
			connection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(connection, packet);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
