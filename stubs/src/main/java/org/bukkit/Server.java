// Stand-in server API.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.function.Consumer;

import net.kyori.adventure.text.TextComponent;

import org.bukkit.block.Block;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final List<Entity> entities = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    final Map<Location, Block> blocks = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    final List<JavaPlugin> plugins = new ArrayList<>();
    final StringBuilder out = new StringBuilder();
    List<Runnable> tasks = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File dir = new File("plugins");
        for (File jar : dir.listFiles((d, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), dir);
        }
        Scanner in = new Scanner(System.in);
        for (String line = ""; !line.equals("stop"); ) {
            line = in.hasNextLine() ? in.nextLine() : "stop";
            System.out.print(server.run(line));
        }
        System.out.print(server.run("list"));
    }

    public void load(ClassLoader loader, File dir) throws Exception {
        Map<String, Map<String, ?>> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass("" + yml.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(dir, "" + yml.get("name"));
        yml.get("commands").keySet().forEach(name -> commands.put(name, new Command(name)));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /**
     * Returns the Server itself, which here also plays Bukkit's PluginManager; getScheduler below
     * does the same for the scheduler.
     */
    public Server getPluginManager() { return this; }
    public Server getScheduler() { return this; }
    /**
     * The plugin argument is ignored.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    /**
     * Queued tasks run at the end of the current run call rather than on a later server tick as in
     * Bukkit.
     */
    public void runTask(JavaPlugin plugin, Runnable task) { tasks.add(task); }
    public Player getPlayerExact(String name) { return find(name) instanceof Player p ? p : null; }
    public Player getPlayer(UUID id) { return (Player) find(id); }
    public List<Player> getOnlinePlayers() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }

    private Entity find(Object nameOrId) {
        return entities.stream().filter(e -> nameOrId.equals(e.getName()) || nameOrId.equals(e.getUniqueId()))
                .findFirst().orElse(null);
    }

    /**
     * Always builds an ArmorStand whatever type is asked for, and the stand is already in the
     * entity list when init runs, whereas Bukkit calls the function before adding the entity.
     */
    public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> init) {
        T entity = type.cast(new ArmorStand(at));
        init.accept(entity);
        return entity;
    }

    public void fire(Object event) {
        for (Listener l : listeners) {
            for (Method m : l.getClass().getMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(l, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    public void print(String line) { out.append(line).append('\n'); }

    public String run(String line) {
        out.setLength(0);
        String[] a = line.split(" ");
        Player p = getPlayerExact(a[0]);
        switch (p != null || a[0].equals("console") ? a[1] : a[0]) {
            case "block" -> {
                Location at = at(Arrays.copyOf(a, 4), 1);
                String shape = a.length > 5 ? a[5] : "BOTTOM";
                blocks.put(at, new Block(at, Material.valueOf(a[4]), a[4].endsWith("_STAIRS")
                        ? (Stairs) () -> Bisected.Half.valueOf(shape)
                        : a[4].endsWith("_SLAB") ? (Slab) () -> Slab.Type.valueOf(shape) : null));
            }
            case "join" -> new Player(a[1], at(a, 2));
            case "mob" -> new Entity(a[1], at(a, 2));
            case "list" -> entities.forEach(e -> print(e.getName() + " " + e.getLocation()
                    + (e.isInsideVehicle() ? " rides " + e.getVehicle().getName() : "")
                    + (e instanceof ArmorStand s ? " " + s.flags : "")));
            case "stop" -> {
                plugins.forEach(JavaPlugin::onDisable);
                tasks.clear();
            }
            case "click" -> fire(new PlayerInteractEvent(p, at(a, 2).getBlock(), EquipmentSlot.HAND));
            case "hold" -> p.hand = Material.valueOf(a[2]);
            case "look" -> p.target = find(a[2]);
            case "tp" -> p.teleport(at(a, 2));
            case "gamemode" -> p.gameMode = GameMode.valueOf(a[2]);
            case "deny" -> p.denied.add(a[2]);
            case "sneak" -> p.sneaking = !p.leaveVehicle() && !p.sneaking;
            case "break" -> fire(new BlockBreakEvent(blocks.remove(at(a, 2))));
            case "quit" -> {
                fire(new PlayerQuitEvent(p));
                p.remove();
            }
            default -> {
                String[] c = line.substring(line.indexOf('/') + 1).split(" ", -1);
                Command cmd = commands.get(c[0]);
                CommandSender to = p != null ? p : m -> print(a[0] + ": " + ((TextComponent) m).content());
                String[] args = Arrays.copyOfRange(c, 1, c.length);
                if (a[1].equals("tab")) {
                    print(a[0] + ": " + cmd.executor.onTabComplete(to, cmd, c[0], args));
                } else {
                    cmd.executor.onCommand(to, cmd, c[0], args);
                }
            }
        }
        List<Runnable> now = tasks;
        tasks = new ArrayList<>();
        now.forEach(Runnable::run);
        return out.toString();
    }

    private Location at(String[] a, int i) {
        float[] v = new float[5];
        for (int k = 0; i + k < a.length; k++) {
            v[k] = Float.parseFloat(a[i + k]);
        }
        return new Location(this, v[0], v[1], v[2], v[3], v[4]);
    }
}
