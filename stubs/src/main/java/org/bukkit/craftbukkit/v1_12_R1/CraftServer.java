// Stand-in for the Spigot 1.12 server: no network, no chunks, no mobs. It loads the worlds
// world, world_nether and world_the_end, enables each plug-in jar of plugins/ after those it depends
// on, the jars seeing each other's classes (and a plug-in whose plugin.yml is on its own class path,
// as in tests), then reads console lines in which a person plays the players and the operator.
// Each line is one tick; "wait N" lets N ticks pass.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Spigot, it fires no world load or unload events, looks players up only by exact name, and
 * hands out a snapshot of its player list.
 */
public class CraftServer {
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final List<World> worlds = new ArrayList<>();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private final Random random = new Random();
  private final CommandSender console = new CommandSender() {
    @Override
    public void sendMessage(String message) {
      print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
      // Every permission is granted here, while Spigot's console lacks permissions whose default
      // is false.
      return true;
    }
  };

  public static void main(String[] args) throws IOException {
    CraftServer server = start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
      server.run(line);
    }
    server.print("Stopping the server");
  }

  public static CraftServer start() throws IOException {
    CraftServer server = new CraftServer();
    Bukkit.setServer(server);
    server.print("Starting the stand-in server for Bukkit " + Bukkit.getBukkitVersion());
    server.createWorld(new WorldCreator("world"));
    server.createWorld(new WorldCreator("world_nether").environment(World.Environment.NETHER));
    server.createWorld(new WorldCreator("world_the_end").environment(World.Environment.THE_END));
    File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
    if (jars != null) {
      Arrays.sort(jars);
      List<PluginLoader> all = new ArrayList<>();
      for (File jar : jars) {
        all.add(new PluginLoader(jar, all));
      }
      // Each is enabled after the plug-ins it names under depend; the search starts over after each.
      List<PluginLoader> waiting = new ArrayList<>(all);
      for (int i = 0; i < waiting.size(); i++) {
        PluginLoader loader = waiting.get(i);
        if (loader.desc.getDepend().stream().allMatch(d -> server.pluginManager.getPlugin(d) != null)) {
          waiting.remove(i);
          server.enable(loader, loader.desc);
          i = -1;
        }
      }
      waiting.forEach(l -> server.print("Could not load '" + l.desc.getName() + "': Unknown dependency " + l.desc.getDepend()));
    }
    try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
      if (in != null) {
        server.enable(CraftServer.class.getClassLoader(), new PluginDescriptionFile(in));
      }
    }
    return server;
  }

  /** Enables the plug-in that the loader holds, as Spigot does. */
  public void enable(ClassLoader loader, PluginDescriptionFile desc) throws IOException {
    try {
      JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain(), true, loader).getDeclaredConstructor().newInstance();
      plugin.init(desc, new File("plugins", desc.getName()));
      pluginManager.addPlugin(desc.getName(), plugin);
      for (String name : desc.getCommands()) {
        commands.put(name, plugin.getCommand(name));
      }
      print("Enabling " + desc.getName() + " v" + desc.getVersion());
      // Only onEnable runs; Spigot first calls each plug-in's onLoad, before any plug-in is
      // enabled.
      plugin.onEnable();
    } catch (ReflectiveOperationException e) {
      throw new IOException("Could not load the plug-in", e);
    }
  }

  /** A plug-in jar's class loader that also finds the classes of the other jars of plugins/. */
  private static final class PluginLoader extends URLClassLoader {
    static {
      registerAsParallelCapable();
    }

    private final List<PluginLoader> others;
    private final PluginDescriptionFile desc;

    PluginLoader(File jar, List<PluginLoader> all) throws IOException {
      super(new URL[] {jar.toURI().toURL()}, CraftServer.class.getClassLoader());
      others = all;
      try (InputStream in = findResource("plugin.yml").openStream()) {
        desc = new PluginDescriptionFile(in);
      }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
      try {
        return own(name);
      } catch (ClassNotFoundException e) {
        for (PluginLoader other : others) {
          if (other != this) {
            try {
              return other.own(name);
            } catch (ClassNotFoundException notThere) {
              // the next jar may hold it
            }
          }
        }
        throw e;
      }
    }

    private Class<?> own(String name) throws ClassNotFoundException {
      synchronized (getClassLoadingLock(name)) {
        Class<?> loaded = findLoadedClass(name);
        return loaded != null ? loaded : super.findClass(name);
      }
    }
  }

  /** Prints a line as the server console shows it, colour codes stripped. */
  public void print(String text) {
    System.out.println(text.replaceAll("§.", ""));
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public BukkitScheduler getScheduler() {
    return scheduler;
  }

  public List<World> getWorlds() {
    return new ArrayList<>(worlds);
  }

  public World getWorld(String name) {
    for (World w : worlds) {
      if (w.getName().equalsIgnoreCase(name)) {
        return w;
      }
    }
    return null;
  }

  public List<Player> getOnlinePlayers() {
    // A snapshot that later joins do not change, unlike Spigot, whose list is a live read-only
    // view.
    return new ArrayList<>(players.values());
  }

  public Player getPlayer(String name) {
    // Exact, case-sensitive name only; Spigot's getPlayer also ignores case and matches a name
    // prefix.
    return players.get(name);
  }

  /**
   * Returns the loaded world of that name, else lays out its folder under the server folder and
   * loads it. The seed is kept in the folder, as level.dat keeps it: a folder that holds one loads
   * with it, any other gets the creator's seed or a random one.
   */
  public World createWorld(WorldCreator creator) {
    World loaded = getWorld(creator.name());
    if (loaded != null) {
      return loaded;
    }
    File folder = new File(".", creator.name());
    File seedFile = new File(folder, "seed.txt");
    long seed = creator.seed() != null ? creator.seed() : random.nextLong();
    folder.mkdirs();
    try {
      new File(folder, "session.lock").createNewFile();
      if (seedFile.exists()) {
        seed = Long.parseLong(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8).trim());
      } else {
        Files.write(seedFile.toPath(), String.valueOf(seed).getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      print("Could not write the session.lock or seed of " + creator.name() + ": " + e);
    }
    if (creator.environment() == World.Environment.NETHER) {
      new File(folder, "DIM-1").mkdir();
    } else if (creator.environment() == World.Environment.THE_END) {
      new File(folder, "DIM1").mkdir();
    }
    if (creator.generator() != null) {
      print("Could not set generator for world '" + creator.name() + "': Plugin '" + creator.generator() + "' does not exist");
    }
    // No WorldInitEvent or WorldLoadEvent is called here, unlike Spigot.
    World world = new World(creator, seed);
    worlds.add(world);
    print("Preparing level \"" + creator.name() + "\"");
    return world;
  }

  /** Refuses the first world and a world that still has players. */
  public boolean unloadWorld(World world) {
    // No WorldUnloadEvent is called, so a plug-in cannot cancel the unload as it can in Spigot.
    if (world == null || worlds.indexOf(world) == 0 || !world.getPlayers().isEmpty()) {
      return false;
    }
    worlds.remove(world);
    print("Unloaded world " + world.getName());
    return true;
  }

  /** Carries out one console line, then lets one tick pass ("wait N" lets N pass instead). */
  public void run(String line) {
    String[] w = line.trim().split(" ");
    int ticks = 1;
    try {
      if (w[0].equals("wait")) {
        ticks = Integer.parseInt(w[1]);
      } else if (w[0].equals("join")) {
        boolean op = w.length > 2 && w[2].equals("op");
        Player p = new Player(w[1], op, new HashSet<>(Arrays.asList(w).subList(op ? 3 : 2, w.length)), worlds.get(0).getSpawnLocation());
        players.put(w[1], p);
        print(w[1] + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
      } else if (w[0].equals("worlds")) {
        for (World world : worlds) {
          List<String> names = new ArrayList<>();
          world.getPlayers().forEach(p -> names.add(p.getName()));
          print(world.getName() + " " + world.getEnvironment() + " seed " + world.getSeed() + " difficulty " + world.getDifficulty()
              + " autosave " + world.isAutoSave() + " " + world.getSettings() + " players " + names);
        }
      } else if (w[0].startsWith("/")) {
        dispatch(console, w, 0);
      } else if (players.containsKey(w[0]) && w.length > 1) {
        playerLine(players.get(w[0]), line.trim(), w);
      } else {
        print("Unknown console line: " + line);
      }
    } catch (RuntimeException | InterruptedException e) {
      print("Error: " + e);
    }
    for (int i = 0; i < ticks; i++) {
      scheduler.tick();
    }
  }

  private void playerLine(Player p, String line, String[] w) throws InterruptedException {
    if (w[1].startsWith("/")) {
      dispatch(p, w, 1);
    } else if (w[1].equals("tab")) {
      PluginCommand c = commands.get(w[2].substring(1).toLowerCase());
      String[] args = Arrays.copyOfRange(w, 3, w.length);
      // Only the command's tab completer is asked here; Spigot also tries an executor that
      // completes tabs and then falls back to the online player names.
      p.show("completions: " + (c == null ? "[]" : c.getTabCompleter().onTabComplete(p, c, w[2].substring(1), args)));
    } else if (w[1].equals("chat")) {
      String text = line.substring(line.indexOf("chat") + 5);
      AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
      Thread chat = new Thread(() -> pluginManager.callEvent(e), "Async Chat Thread");
      chat.start();
      chat.join();
      if (!e.isCancelled()) {
        // The typed text is printed as it is, unlike Spigot, which builds the line from the
        // event's format and message and sends it to the event's recipients.
        print("<" + p.getName() + "> " + text);
      }
    } else if (w[1].equals("click")) {
      InventoryView view = p.getOpenInventory();
      if (view == null) {
        p.show("has no inventory open");
        return;
      }
      ClickType click = w.length > 3 && w[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT;
      pluginManager.callEvent(new InventoryClickEvent(view, p, click, view.getTopInventory().getItem(Integer.parseInt(w[2]))));
    } else {
      Block b = p.getLocation().getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
      if (w[1].equals("sign")) {
        writeSign(p, b, line.split(" ", 6).length > 5 ? line.split(" ", 6)[5] : "");
      } else if (w[1].equals("use")) {
        p.setSneaking(w.length > 5 && w[5].equals("sneak"));
        pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b));
        p.setSneaking(false);
      } else if (w[1].equals("break")) {
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
          p.show("breaking the block is cancelled");
        } else {
          p.show("broke the " + b.getType() + " block");
          // Nothing drops here, while Spigot drops the block's items for a player in survival
          // mode.
          new BlockState(b, Material.AIR).update();
        }
      }
    }
  }

  private void writeSign(Player p, Block b, String text) {
    // Unlike Spigot, which fires this event only after a player edits an existing sign, a sign
    // post is placed first when the block is not a sign.
    if (!(b.getState() instanceof Sign)) {
      new BlockState(b, Material.SIGN_POST).update();
    }
    String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
    for (int i = 0; i < 4; i++) {
      lines[i] = lines[i] == null ? "" : lines[i];
    }
    SignChangeEvent e = new SignChangeEvent(b, p, lines);
    pluginManager.callEvent(e);
    if (!e.isCancelled()) {
      Sign sign = (Sign) b.getState();
      for (int i = 0; i < 4; i++) {
        sign.setLine(i, e.getLines()[i]);
      }
      sign.update();
    }
  }

  private void dispatch(CommandSender sender, String[] w, int at) {
    String label = w[at].substring(1);
    PluginCommand c = commands.get(label.toLowerCase());
    if (c == null || c.getExecutor() == null) {
      sender.sendMessage("Unknown command. Type \"/help\" for help.");
    } else {
      c.getExecutor().onCommand(sender, c, label, Arrays.copyOfRange(w, at + 1, w.length));
    }
  }
}
