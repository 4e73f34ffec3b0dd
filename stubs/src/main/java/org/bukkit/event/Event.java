// Stand-in for the Bukkit/Spigot 1.12 API: the base of the events the server fires; handlers may
// cancel them.
package org.bukkit.event;

public abstract class Event {
  private boolean cancelled;

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancel) {
    cancelled = cancel;
  }
}
