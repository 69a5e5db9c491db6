// Stand-in server API.
package org.bukkit;

public class Location {
    private final Server world;
    private final double x, y, z;
    private float yaw, pitch;

    public Location(Server world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public Server getWorld() { return world; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }

    /**
     * Returns a new Location, unlike Bukkit, whose add changes this one and returns it.
     */
    public Location add(double dx, double dy, double dz) { return new Location(world, x + dx, y + dy, z + dz, yaw, pitch); }

    @Override
    public Location clone() { return add(0, 0, 0); }

    public double distanceSquared(Location o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }

    public org.bukkit.block.Block getBlock() {
        Location at = new Location(world, Math.floor(x), Math.floor(y), Math.floor(z), 0, 0);
        return world.blocks.getOrDefault(at, new org.bukkit.block.Block(at, Material.AIR, null));
    }

    @Override
    public boolean equals(Object o) { return o instanceof Location l && l.x == x && l.y == y && l.z == z; }

    @Override
    public int hashCode() { return (int) (x + y * 31 + z * 961); }

    @Override
    public String toString() { return x + " " + y + " " + z + " " + yaw + " " + pitch; }
}
