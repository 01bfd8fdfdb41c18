// Stands in for Bukkit's PlayerChatEvent
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerChatEvent extends Event {
	public PlayerChatEvent(Player player) {
		super(player);
	}
}
