package me.symetec.worldmanager.instances;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Asks the update address from config.yml ("updateurl", followed by the resource id) for the
 * newest version text of the resource.
 */
public class UpdateChecker {

	private final Plugin plugin;
	private final int resourceId;

	public UpdateChecker(Plugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Fetches the version off the main thread and hands it to the consumer on that thread. When
	 * the address can't be reached, the failure is logged and the consumer is not called.
	 */
	public void getVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			try (InputStream in = new URL(plugin.getConfig().getString("updateurl") + resourceId).openStream(); Scanner sc = new Scanner(in)) {
				if (sc.hasNextLine()) {
					consumer.accept(sc.nextLine());
				}
			} catch (IOException e) {
				plugin.getLogger().info("Cannot look for updates: " + e.getMessage());
			}
		});
	}
}
