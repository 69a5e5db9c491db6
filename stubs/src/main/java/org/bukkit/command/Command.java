// Stand-in server API.
package org.bukkit.command;

public class Command {
    private final String name;
    public TabExecutor executor;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * Takes only a TabExecutor, where Bukkit's PluginCommand accepts any CommandExecutor.
     */
    public void setExecutor(TabExecutor executor) { this.executor = executor; }
}
