// Stand-in for the Bukkit/Spigot 1.12 API: a plug-in's command with its executor and completer.
package org.bukkit.command;

public class PluginCommand extends Command {
  private CommandExecutor executor;
  private TabCompleter completer;

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  public CommandExecutor getExecutor() {
    return executor;
  }

  public void setTabCompleter(TabCompleter completer) {
    this.completer = completer;
  }

  public TabCompleter getTabCompleter() {
    return completer;
  }
}
