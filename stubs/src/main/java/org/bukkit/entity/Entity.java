// Stand-in server API.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.event.entity.EntityDismountEvent;

public class Entity {
    private final String name;
    private final UUID id = UUID.randomUUID();
    private Location at;
    private Entity vehicle;

    public Entity(String name, Location at) {
        this.name = name;
        this.at = at;
        at.getWorld().entities.add(this);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return at.clone(); }
    public Server getWorld() { return at.getWorld(); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }
    public List<Entity> getPassengers() { return getWorld().entities.stream().filter(e -> e.vehicle == this).toList(); }

    /**
     * Always succeeds and keeps any vehicle, whereas Bukkit dismounts a riding entity before
     * teleporting it.
     */
    public boolean teleport(Location to) {
        at = to.clone();
        return true;
    }

    public boolean addPassenger(Entity rider) {
        rider.at = getLocation();
        rider.vehicle = this;
        return true;
    }

    public boolean leaveVehicle() {
        Entity from = vehicle;
        if (from != null) {
            vehicle = null;
            getWorld().fire(new EntityDismountEvent(this, from));
        }
        return from != null;
    }

    public void remove() {
        getWorld().entities.remove(this);
        getPassengers().forEach(Entity::leaveVehicle);
    }
}
