/*
 * For players with worldmanager.admin, each join fetches the latest version string through
 * UpdateChecker. When the part before the first "_" differs from the plugin's own version, an
 * update notice is sent on the main thread.
 */
package me.symetec.worldmanager.listener;

import me.symetec.worldmanager.Main;
import me.symetec.worldmanager.instances.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener
{
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		if(e.getPlayer().hasPermission("worldmanager.admin"))
		{
			new UpdateChecker(Main.pl, 101875).getVersion(version ->
			  {
			    String[] split = version.split("_");
			   if (!Main.pl.getDescription().getVersion().equals(split[0]))
			   {
				   Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> e.getPlayer().sendMessage(Main.msgbuild("§4" + "A new Version is released! Check it out: https://www.spigotmc.org/resources/worldmanager-1-8-1-18-free-download.101875" )));
			   }
			});
		}
	}
	
}
