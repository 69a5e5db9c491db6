// Stand-in server API.
package org.bukkit.block.data.type;

public interface Stairs extends org.bukkit.block.data.Bisected { }
