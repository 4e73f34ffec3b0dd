// Stand-in for the Bukkit/Spigot 1.12 API: the server's tasks. The server calls tick(); a sync
// delayed task runs on the next tick, a repeating one every period, an async one on its own thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  private final List<long[]> timing = new ArrayList<>();
  private final List<Runnable> tasks = new ArrayList<>();
  private long currentTick;
  private int ids;

  private synchronized int add(Runnable task, long delay, long period) {
    timing.add(new long[] {currentTick + Math.max(1, delay), period});
    tasks.add(task);
    return ++ids;
  }

  public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
    return add(task, 1, 0);
  }

  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    return add(task, delay, period);
  }

  public void runTaskAsynchronously(Plugin plugin, Runnable task) {
    Thread thread = new Thread(task, "async task");
    thread.setDaemon(true);
    thread.start();
  }

  /** Advances one tick and runs the tasks due, in the order they were scheduled. */
  public void tick() {
    List<Runnable> due = new ArrayList<>();
    synchronized (this) {
      currentTick++;
      for (int i = tasks.size() - 1; i >= 0; i--) {
        long[] t = timing.get(i);
        if (t[0] == currentTick) {
          due.add(0, tasks.get(i));
          if (t[1] > 0) {
            t[0] += t[1];
          } else {
            timing.remove(i);
            tasks.remove(i);
          }
        }
      }
    }
    for (Runnable task : due) {
      try {
        task.run();
      } catch (RuntimeException e) {
        Bukkit.getServer().print("Task threw " + e);
        e.printStackTrace();
      }
    }
  }
}
