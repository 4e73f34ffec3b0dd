/*
 * Bukkit plugin entry point that checks the server version and, on 1.8 to 1.12, loads the config
 * and the chosen language file, registers commands and listeners, and loads world folders the
 * server hasn't loaded yet. It then starts three repeating sync tasks that share static state:
 * reset timers kept in rtimer, a folder scan that compares the listing with the snapshot in known
 * and offers admins a clickable import for new folders, and a writer that gives each loaded world
 * a default permissions.yml and records it in known_w. pl must be set before those tasks are
 * scheduled, since it owns them.
 */
package me.symetec.worldmanager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import me.symetec.worldmanager.commands.WorldGUICommand;
import me.symetec.worldmanager.commands.WorldManagerCommand;
import me.symetec.worldmanager.config.Configuration;
import me.symetec.worldmanager.instances.ResetTimer;
import me.symetec.worldmanager.listener.AsyncPlayerChatListener;
import me.symetec.worldmanager.listener.InventoryClickListener;
import me.symetec.worldmanager.listener.PlayerJoinListener;
import me.symetec.worldmanager.listener.WarpSignListener;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

  /**
   * Folder listing from the previous scan by newWorldLoop, compared with the next listing to spot
   * new world folders.
   */
  public static ArrayList<File> known = new ArrayList<>();
  /**
   * Worlds whose permissions.yml was found present; newWorldConfig skips these on later runs.
   */
  public static ArrayList<World> known_w = new ArrayList<>();
  /**
   * Uses § color codes for in-game chat; prefixNoColor is the plain form used for console output.
   */
  public static String prefix = "§8[§6WorldManager§8]";
  public static String prefixNoColor = "[WorldManager]";
  public static FileConfiguration configFile;
  public static FileConfiguration langFile;
  public static String lang = "";
  /**
   * Set in onEnable before any task is scheduled, and passed to the scheduler as the owner of all
   * three repeating tasks.
   */
  public static Plugin pl = null;
  /**
   * Filled by startResetLoop only for worlds that had a reset.yml at enable time.
   */
  public static HashMap<World, ResetTimer> rtimer = new HashMap<>();

  public void onEnable() {
    String bukver = Bukkit.getBukkitVersion();
    // Versions are matched by their start. Anything in neither list, older than 1.8 or newer than
    // 1.18, reaches the final branch.
    if (bukver.startsWith("1.13") || bukver.startsWith("1.14") || bukver.startsWith("1.15") || bukver.startsWith("1.16") || bukver.startsWith("1.17") || bukver.startsWith("1.18")) {
      // Fetches the download text over the network with getLink(true); if that fails, an empty
      // string is printed in its place.
      System.out.println("[WorldManager] \u001b[31mThis Plugin Version is not compatible with this Minecraft Version! Please download " + getLink(true) + " and restart!\u001b[0m");

    } else if (bukver.startsWith("1.8") || bukver.startsWith("1.9") || bukver.startsWith("1.10") || bukver.startsWith("1.11") || bukver.startsWith("1.12")) {
      // Looks the plugin up by name instead of using this instance.
      pl = Bukkit.getPluginManager().getPlugin("WorldManager");

      // Runs before the config is read, so the loads below see whatever it prepares.
      Configuration.check();
      configFile = getConfig();
      // The language file gets an object of its own, so its keys don't mix with the config's.
      langFile = new YamlConfiguration();
      // A load failure is printed. lang then keeps its previous value.
      try {
        // Re-reads config.yml from disk into the object getConfig returned.
        configFile.load(new File(getDataFolder(), "config.yml"));
        lang = Main.configFile.getString("lang");
        // The file name comes from the lang key, so lang "en" loads en.yml from the data folder;
        // langFile supplies every chat message the folder scan sends.
        langFile.load(new File(getDataFolder(), configFile.getString("lang") + ".yml"));
      } catch(Exception e) { e.printStackTrace(); }

      // Executor and tab completer get separate instances of the same command class.
      getCommand("worldmanager").setExecutor(new WorldManagerCommand());
      getCommand("worldmanager").setTabCompleter(new WorldManagerCommand());
      getCommand("world").setExecutor(new WorldGUICommand());
      getCommand("world").setTabCompleter(new WorldGUICommand());
      Bukkit.getPluginManager().registerEvents(new InventoryClickListener(), this);
      Bukkit.getPluginManager().registerEvents(new AsyncPlayerChatListener(), this);
      Bukkit.getPluginManager().registerEvents(new WarpSignListener(), this);
      Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);

      // Runs before startResetLoop, so the worlds it loads are included when that method checks
      // every loaded world for a reset.yml.
      loadAllWorld();
      startResetLoop();
      newWorldLoop();
      newWorldConfig();

      System.out.println(msgbuild("Plugin started up sucessfully", false));

    } else {
      System.out.println("[WorldManager] \u001b[31mThis Minecraft Version is not compatible with this Plugin!\u001b[0m");
    }
  }

  /**
   * Defaults to the colored form for in-game messages.
   */
  public static String msgbuild(String msg) {
    return msgbuild(msg, true);
  }

  /**
   * msgbuild("Hi", false) gives "[WorldManager] Hi"; with color it gives "§8[§6WorldManager§8]
   * §7Hi".
   */
  public static String msgbuild(String msg, boolean useColor) {
    if(useColor)
      return prefix + " §7" + msg;
    else
      return prefixNoColor + " " + msg;
  }

  /**
   * Loads every folder in the server directory that looks like a world (no space in its name, has
   * a session.lock file) and isn't loaded yet.
   */
  public void loadAllWorld() {
    File[] folders = new File("./").listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        if (file.isDirectory() && !file.getName().contains(" ") && new File(file, "session.lock").exists()) {
          return true;
        } else {
          return false;
        }
      }
    });

    ArrayList<String> fold = new ArrayList<>();

    for(File f : folders) {
      fold.add(f.getName());
    }

    // Removing names of loaded worlds ensures createWorld is only called for folders not already
    // loaded.
    for (World w : Bukkit.getWorlds()) {
      fold.remove(w.getName());
    }

    for (String w : fold) {
      World.Environment env = World.Environment.NORMAL;
      File worldfolder = new File(w);
      // A DIM-1 subfolder wins over DIM1, so a folder holding both is created as NETHER; a folder
      // with neither is NORMAL.
      if (new File(worldfolder, "DIM-1").exists()) {
        env = World.Environment.NETHER;
      } else if (new File(worldfolder, "DIM1").exists()) {
        env = World.Environment.THE_END;
      }
      WorldCreator c = new WorldCreator(w);
      c.environment(env);
      Bukkit.createWorld(c);
    }
  }

  /**
   * Every 100 ticks rescans the server directory with the same filter as loadAllWorld and compares
   * the result with known.
   */
  public void newWorldLoop() {
    Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, () -> {
      File[] folders = new File("./").listFiles(new FileFilter() {
        @Override
        public boolean accept(File file) {
          if (file.isDirectory() && !file.getName().contains(" ") && new File(file, "session.lock").exists()) {
            return true;
          } else {
            return false;
          }
        }
      });
      // On the first run nothing is announced: the listing is only stored, so folders present at
      // startup never trigger a message.
      if (known.size() == 0) {
        known.clear();
        for (File fl : folders) {
          known.add(fl);
        }
        return;
      } else {
        // When folders disappear the snapshot is simply replaced; a removal and an addition within
        // one interval leave the count equal, and nothing is announced.
        if (folders.length < known.size()) {
          known.clear();
          for (File fl : folders) {
            known.add(fl);
          }
          return;
        }
        // Example: known holds 3 folders, the scan finds 4, and the one not in known is announced,
        // then known becomes the 4-folder listing.
        if (folders.length > known.size()) {
          for (File fl : folders) {
            // File equality compares paths, so every entry has the "./name" form of the listing.
            if (!known.contains(fl)) {
              for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("worldmanager.admin")) {
                  // & in the language text is turned into § color codes and %WORLD% into the
                  // folder name before the prefix is added.
                  BaseComponent[] comp = TextComponent.fromLegacyText(msgbuild(langFile.getString("import.worldfound").replace("&", "§").replace("%WORLD%", fl.getName())));
                  for (BaseComponent c : comp) {
                    // Each piece of the message runs the import command for this folder when
                    // clicked and shows the clickicktoimport text on hover.
                    c.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/worldmanager import " + fl.getName()));
                    c.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(langFile.getString("import.clicktoimport").replace("&", "§").replace("%WORLD%", fl.getName()))));
                  }
                  p.spigot().sendMessage(comp);
                }
              }
            }
          }
          known.clear();
          for (File fl : folders) {
            known.add(fl);
          }
          return;
        }
      }
    }, 0, 100);
  }

  public void newWorldConfig() {
    // Every 20 ticks gives each loaded world a permissions.yml with defaults, unless the world is
    // already in known_w.
    Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, () -> {
      for (World w : Bukkit.getWorlds()) {
        if (!known_w.contains(w)) {
          // A world is added to known_w only on a run where its file already exists, so a newly
          // written file is confirmed on the following run; a file deleted after that is not
          // rewritten while the world stays in known_w.
          if (!new File(w.getName() + "/permissions.yml").exists()) {
            try {
              File f = new File(w.getName() + "/permissions.yml");
              f.createNewFile();
              PrintWriter wr = new PrintWriter(f);
              // Default entries: the world is inactive in the select menu, needs world.access,
              // shows a DIRT icon named Main World, and takes the next free slot (-1).
              wr.print(
                  "##########################################################################################################################################\r\n" + 
                  "##                                                                                                                                      ##\r\n" + 
                  "##                                                                                                                                      ##\r\n" + 
                  "##        /##      /##                     /##       /## /##      /##                                                                   ##\r\n" + 
                  "##       | ##  /# | ##                    | ##      | ##| ###    /###                                                                   ##\r\n" + 
                  "##       | ## /###| ##  /######   /###### | ##  /#######| ####  /####  /######  /#######   /######   /######   /######   /######        ##\r\n" + 
                  "##       | ##/## ## ## /##__  ## /##__  ##| ## /##__  ##| ## ##/## ## |____  ##| ##__  ## |____  ## /##__  ## /##__  ## /##__  ##       ##\r\n" + 
                  "##       | ####_  ####| ##  \\ ##| ##  \\__/| ##| ##  | ##| ##  ###| ##  /#######| ##  \\ ##  /#######| ##  \\ ##| ########| ##  \\__/       ##\r\n" + 
                  "##       | ###/ \\  ###| ##  | ##| ##      | ##| ##  | ##| ##\\  # | ## /##__  ##| ##  | ## /##__  ##| ##  | ##| ##_____/| ##             ##\r\n" + 
                  "##       | ##/   \\  ##|  ######/| ##      | ##|  #######| ## \\/  | ##|  #######| ##  | ##|  #######|  #######|  #######| ##             ##\r\n" + 
                  "##       |__/     \\__/ \\______/ |__/      |__/ \\_______/|__/     |__/ \\_______/|__/  |__/ \\_______/ \\____  ## \\_______/|__/             ##\r\n" + 
                  "##                                                                                                  /##  \\ ##                           ##\r\n" + 
                  "##                                                                                                 |  ######/                           ##\r\n" + 
                  "##                                                                                                  \\______/                            ##\r\n" + 
                  "##                                                                                                                                      ##\r\n" + 
                  "##########################################################################################################################################\r\n" + 
                  "\r\n" + 
                  "\r\n" + 
                  "# Activate this world in the select menu\r\n" +  
                  "active: false\r\n" + 
                  "\r\n" + 
                  "# Permission for users to see the world in the world select menu\r\n" +  
                  "permission: world.access\r\n" + 
                  "\r\n" + 
                  "# Icon for the world in the select menu (Item ID)\r\n" +  
                  "icon: DIRT\r\n" + 
                  "\r\n" + 
                  "# Nickname for the world in the select menu\r\n" +  
                  "name: Main World\r\n" + 
                  "\r\n" + 
                  "# Slot for the world in the select menu (-1 for next free slot)\r\n" +  
                  "displayslot: -1");
              wr.close();
            } catch (IOException e) {
            }

          } else {
            known_w.add(w);
          }
        }
      }

    }, 0, 20);
  }

  /**
   * Reads every line from one of two fixed addresses and joins them with no separator; any
   * IOException is printed and the result is an empty string.
   */
  public static String getLink(boolean isUp) {
    try {
      URL url;
      if (isUp) {
        url = new URL("https://updates.example/verup.txt");
      } else {
        url = new URL("https://updates.example/verdown.txt");
      }
      Scanner sc = new Scanner(url.openConnection().getInputStream());
      String res = "";
      while (sc.hasNextLine()) {
        res += sc.nextLine();
      }
      sc.close();
      return res;
    } catch (final IOException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Replaces all strings in a file
   */
  public static void replaceFileString(File file, String old, String nw) {
    try {
      FileInputStream fis = new FileInputStream(file);
      // The whole file is read before the output stream is opened, because opening
      // FileOutputStream truncates the file and would leave nothing to read.
      String content = IOUtils.toString(fis, Charset.defaultCharset());
      content = content.replaceAll(old, nw);
      FileOutputStream fos = new FileOutputStream(file);
      IOUtils.write(content, fos, Charset.defaultCharset());
      fis.close();
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Setup ResetTimer for every world with a reset.yml
   */
  public static void startResetLoop() {
    // Only worlds loaded at this moment that have a reset.yml get a timer, and later worlds are
    // not added by this method.
    for(World w : Bukkit.getWorlds()) {
      if(new File(w.getName() + "/reset.yml").exists())
        rtimer.put(w, new ResetTimer(w));
    }
    // Starts 50 ticks in, halfway between folder scans, so no scan runs while a reset world's
    // folder is gone and the world is not announced as new when it comes back.
    Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, () -> {
      // Every 1200 ticks asks each registered timer to try its reset.
      for(World w : rtimer.keySet()) {
        ResetTimer timer = rtimer.get(w);
        timer.tryResetWorld();
      }
    }, 50, 1200);
  }
}
