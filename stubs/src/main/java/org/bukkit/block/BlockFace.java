// Stand-in server API.
package org.bukkit.block;

public enum BlockFace { UP }
