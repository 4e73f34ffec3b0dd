package me.symetec.worldmanager.instances;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

import javax.annotation.Nonnull;

import me.symetec.wmapi.API;
import me.symetec.worldmanager.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class ResetTimer {

	public World world = null;
	public boolean hasConfig = false;
	public long nextreset = 0;
	public boolean sameseed = false;
	public long resetafter = 0;
	public boolean repeat = true;

	/**
	 * @param w world to initialize timer for
	 * 
	 * The constructor will try to read timer settings from a file.
	 * In-case it does not exist, it won't be available for this world.
	 */
	public ResetTimer(@Nonnull World w) {
		world = w;
		File configFile;
		// The file sits in a folder named after the world, relative to the working directory. A
		// missing or short file leaves the field defaults. A bad number stops reading at that
		// line, but hasConfig stays true.
		if ((configFile = new File(world.getName(), "reset.yml")).exists()) {
			hasConfig = true;
			try {
				Scanner sc = new Scanner(configFile);
				if (sc.hasNextLine()) {
					nextreset = Long.valueOf(sc.nextLine());
				}
				if (sc.hasNextLine()) {
					resetafter = Long.valueOf(sc.nextLine());
				}
				if (sc.hasNextLine()) {
					if (sc.nextLine().contentEquals("true")) {
						sameseed = true;
					}
				}
				sc.close();
			} catch (Exception e) {
				;
			}
			// Checked once at construction, so a reset that fell due while the server was down is
			// picked up here.
			tryResetWorld();
		}
	}

	public void setResetAfter(long millis) {
		resetafter = millis;
	}

	public long getResetAfter() {
		return resetafter;
	}

	public String getResetString() {
		return millisToString(resetafter);
	}

	public void setRepeat(boolean b) {
		repeat = b;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	public static String millisToString(long millis) {
		StringBuilder builder = new StringBuilder();
		long weeks, days, hours, mins;
		// Seconds are dropped, and anything under one minute, zero or negative returns an empty
		// string. For example, 694,800,000 ms gives "1 week 1 day 1 hour".
		weeks = Math.floorDiv(millis, 7 * 86400 * 1000);
		if (weeks > 0) {
			if (weeks == 1) {
				builder.append(weeks + " week ");
			} else {
				builder.append(weeks + " weeks ");
			}
			millis -= weeks * 7 * 86400 * 1000;
		}
		days = Math.floorDiv(millis, 86400 * 1000);
		if (days > 0) {
			if (days == 1) {
				builder.append(days + " day ");
			} else {
				builder.append(days + " days ");
			}
			millis -= days * 86400 * 1000;
		}
		hours = Math.floorDiv(millis, 3600 * 1000);
		if (hours > 0) {
			if (hours == 1) {
				builder.append(hours + " hour ");
			} else {
				builder.append(hours + " hours ");
			}
			millis -= hours * 3600 * 1000;
		}
		mins = Math.floorDiv(millis, 60 * 1000);
		if (mins > 0) {
			if (mins == 1) {
				builder.append(mins + " minute ");
			} else {
				builder.append(mins + " minutes ");
			}
			millis -= mins * 60 * 1000;
		}
		return builder.toString().trim();
	}

	/**
	 * 
	 * @return false if it was not time to reset the world, true otherwise
	 * 
	 * This method is called by the constructor after reading reset.yml and is
	 * responsible for looking at the next reset time to see whether or not the
	 * world should get reset.
	 * 
	 * In-case the world should get reset, this function will also update the reset.yml 
	 * file to keep the timer going, or delete it if no repeat interval is set.
	 */
	public boolean tryResetWorld() {
		// A nextreset of 0 means nothing is scheduled. A due reset resets the world loaded under this
		// name, with the same seed when sameseed is set, then updates the schedule; while no world
		// of that name is loaded, it waits.
		if (nextreset > 0 && System.currentTimeMillis() >= nextreset && Bukkit.getWorld(world.getName()) != null) {
			for (Player p : Bukkit.getOnlinePlayers()) {
				p.sendMessage(Main.msgbuild("§6Resetting world §7" + world.getName()));
			}
			if (sameseed) {
				API.Reset.resetWorld(Main.pl, Bukkit.getWorld(world.getName()), null);
			} else {
				API.Reset.regenerateWorld(Main.pl, Bukkit.getWorld(world.getName()), null);
			}
			if (resetafter > 0) {
				// Advance by whole intervals until the time is in the future, so missed resets
				// collapse into one. For example, nextreset 1000, resetafter 300 and now 1700 step
				// through 1300 and 1600 to 1900.
				while (nextreset <= System.currentTimeMillis()) {
					nextreset += resetafter;
				}
				try {
					// The reset removed the folder; the new world is created in it on the next tick.
					new File(world.getName()).mkdirs();
					PrintWriter writer = new PrintWriter(
							new File(world.getName(), "reset.yml"));
					// Same three-line layout the constructor reads back: next reset time,
					// interval, then the same-seed flag.
					writer.print(nextreset + "\n" + resetafter + "\n" + sameseed);
					writer.close();
					return true;
				} catch (Exception e) {
					return true;
				}
			} else {
				new File(world.getName(), "reset.yml").delete();
				nextreset = 0;
				return true;
			}
		} else {
			return false;
		}
	}
}
