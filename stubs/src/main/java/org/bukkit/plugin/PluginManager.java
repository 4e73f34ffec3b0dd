// Stand-in for the Bukkit/Spigot 1.12 API: the enabled plug-ins and their event handlers. An event
// goes to the handlers by priority; ignoreCancelled ones are skipped once it is cancelled.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * A class here, while in Bukkit PluginManager is an interface.
 */
public class PluginManager {
  private final Map<String, Plugin> plugins = new HashMap<>();
  private final List<Object[]> handlers = new ArrayList<>();

  public void addPlugin(String name, Plugin plugin) {
    plugins.put(name, plugin);
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  /**
   * Ignores the plugin and finds only public handler methods, whereas Bukkit also registers
   * declared non-public ones.
   */
  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method m : listener.getClass().getMethods()) {
      if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
        handlers.add(new Object[] {listener, m});
      }
    }
    handlers.sort(Comparator.comparing(h -> ((Method) h[1]).getAnnotation(EventHandler.class).priority()));
  }

  public void callEvent(Event event) {
    for (Object[] h : handlers) {
      Method m = (Method) h[1];
      boolean skip = event.isCancelled() && m.getAnnotation(EventHandler.class).ignoreCancelled();
      if (!skip && m.getParameterTypes()[0].isInstance(event)) {
        try {
          m.invoke(h[0], event);
        } catch (ReflectiveOperationException e) {
          Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to " + h[0].getClass().getName() + ": " + e.getCause());
        }
      }
    }
  }
}
