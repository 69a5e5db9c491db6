// Stand-in server API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public record PlayerInteractEvent(Player getPlayer, Block getClickedBlock, EquipmentSlot getHand) {
    public Action getAction() { return Action.RIGHT_CLICK_BLOCK; }
    /**
     * Only prints the value and stores nothing.
     */
    public void setCancelled(boolean cancelled) { getPlayer.getWorld().print("cancelled: " + cancelled); }
}
