// Stand-in server API.
package org.bukkit.block.data.type;

/**
 * Unlike Bukkit's Slab, has no setType and does not extend Waterlogged.
 */
public interface Slab extends org.bukkit.block.data.BlockData {
    Type getType();

    enum Type { TOP, BOTTOM, DOUBLE }
}
