// Stand-in server API.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND }
