// Stand-in server API.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    public final Set<String> denied = new HashSet<>();
    public boolean sneaking;
    public Material hand = Material.AIR;
    public GameMode gameMode = GameMode.SURVIVAL;
    public Entity target;

    public Player(String name, Location at) { super(name, at); }

    public boolean isSneaking() { return sneaking; }
    public boolean isOnline() { return getWorld().entities.contains(this); }
    public GameMode getGameMode() { return gameMode; }
    public boolean hasPermission(String name) { return !denied.contains(name); }
    public boolean isOnGround() { return !getLocation().add(0, -0.01, 0).getBlock().isPassable(); }

    /**
     * Returns the preset target field when it is within range, instead of tracing the player's
     * line of sight.
     */
    public Entity getTargetEntity(int range) {
        return target != null && target.getLocation().distanceSquared(getLocation()) <= range * range ? target : null;
    }

    @Override
    public void sendMessage(Component message) { getWorld().print(getName() + ": " + ((TextComponent) message).content()); }

    /** Also its own inventory and held item. */
    public Player getInventory() { return this; }
    public Player getItemInMainHand() { return this; }
    public Material getType() { return hand; }
}
