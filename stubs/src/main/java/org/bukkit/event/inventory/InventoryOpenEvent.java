// Stands in for Bukkit's InventoryOpenEvent
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryOpenEvent extends Event {
	public InventoryOpenEvent(Player player) {
		super(player);
	}
}
