// Stand-in server API.
package org.bukkit.event.block;

public record BlockBreakEvent(org.bukkit.block.Block getBlock) { }
