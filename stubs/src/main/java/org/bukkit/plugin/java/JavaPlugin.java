// Stand-in server API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    public Server server;
    public File dataFolder;

    public void onEnable() { }
    public void onDisable() { }
    public Server getServer() { return server; }
    public Command getCommand(String name) { return server.commands.get(name); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (dataFolder.mkdirs() || !file.exists()) {
            io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath()));
        }
    }

    /**
     * Reads the file again on every call, whereas Bukkit loads the config once and keeps it until
     * reloaded.
     */
    public Config getConfig() { return new Config(io(() -> new Yaml().load(new FileReader(new File(dataFolder, "config.yml"))))); }

    private static <T> T io(Callable<T> task) {
        try {
            return task.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public record Config(Map<String, ?> values) {
        public double getDouble(String key, double def) { return values.get(key) instanceof Number n ? n.doubleValue() : def; }
    }
}
