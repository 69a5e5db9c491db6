// Stand-in server API.
package org.bukkit.block.data;

public interface BlockData { }
