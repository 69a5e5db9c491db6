// Stand-in server API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Has no setCancelled, though Bukkit's dismount event is cancellable.
 */
public record EntityDismountEvent(Entity getEntity, Entity getDismounted) { }
