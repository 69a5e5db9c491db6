// Stand-in server API.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public record Block(Location at, Material getType, BlockData getBlockData) {
    public Location getLocation() { return at.clone(); }
    public boolean isPassable() { return getType.isAir(); }
    /**
     * Ignores the face and always returns the block above.
     */
    public Block getRelative(BlockFace up) { return getLocation().add(0, 1, 0).getBlock(); }
}
