// Stands in for Bukkit's PlayerItemConsumeEvent
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerItemConsumeEvent extends Event {
	public PlayerItemConsumeEvent(Player player) {
		super(player);
	}
}
