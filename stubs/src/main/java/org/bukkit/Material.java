// Stand-in server API.
package org.bukkit;

/**
 * Only four of Bukkit's many materials.
 */
public enum Material {
    AIR, OAK_STAIRS, OAK_SLAB, WHITE_CARPET;

    public boolean isAir() { return this == AIR; }
}
