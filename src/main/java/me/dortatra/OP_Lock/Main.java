/*
 * Blocks players who are not operators from moving, chatting, building, breaking blocks, consuming
 * items, opening inventories, using beds and picking up or dropping items, each according to a
 * boolean switch in a YAML file under the plugins folder. onEnable registers the class as its own
 * listener, creates the file with defaults if it is absent, and loads it into the shared config
 * field. Each event handler clears cancellation for operators; for other players it rereads the
 * file and cancels the event when the matching switch is false, telling the player why in English
 * or German. Commands let non-operators message online operators, and let operators reply or read,
 * set and reload switches.
 */
package me.dortatra.OP_Lock;

import java.io.File;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class of the plugin
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Shared in-memory view of the YAML file; loadConfig assigns it and updateConfig refreshes it
	 * from disk, so it stays null until loadConfig has run.
	 */
	FileConfiguration config;
	/**
	 * The path is relative to the server's working directory, so it resolves to
	 * plugins/OP_Lock/config.yml beside the server.
	 */
	File conf = new File("plugins" + File.separator + "OP_Lock" + File.separator + "config.yml");
	
	/**
	 * Gets called, if the plugin gets enabled
	 */
	public void onEnable() {
		// The plugin object is itself the listener, so this one call registers every @EventHandler
		// method below.
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("contact").setExecutor(this);
		// Must run before the enabling-message check, which reads config right after.
		loadConfig();
		if(config.getBoolean("showEnablingMessage")) {
			getServer().broadcastMessage("OP_Lock enabled.");
		}
	}
	
	/**
	 * Gets called, if the plugin gets disabled
	 */
	public void onDisable() {
		if(config.getBoolean("showDisablingMessage")) {
			getServer().broadcastMessage("OP_Lock disabled.");
		}
	}
	
	/**
	 * Reads a boolean value from the config
	 * @param what The key
	 * @return The key's associated boolean value
	 */
	private boolean readBoolConfig(String what) {
		// Try to load the config
		updateConfig();
		// A key that is not in the file reads as false, so an unknown switch counts as blocked.
		return config.getBoolean(what);
	}
	
	/**
	 * Updates the current config
	 */
	private void updateConfig() {
		try {
			// Rereads the file on every call, so hand edits take effect without a restart; a load
			// failure is broadcast to all players instead of being thrown.
			config.load(conf);	
		}catch(Exception e) {
			getServer().broadcastMessage("UpdateConfigError: " + e.getMessage());
		}
	}
	
	/**
	 * Writes a boolean value to the config file
	 * @param what The key, that should be changed
	 * @param b The new value of <code>what</code>
	 */
	private void writeConfigBool(String what, boolean b) {
		// The value is set in memory first, then saved so the file matches, and the reload after
		// the save reads back what was just written.
		config.set(what, b);
		try {
			config.save(conf);
			updateConfig();
		}catch(Exception ex) {
			getServer().broadcastMessage("WriteConfigError: " + ex.getMessage());
		}
	}
	
	/**
	 * Gets called on receiving a command
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Check, if the sender is a player
		if(sender instanceof Player) {
			// Check the label of this command
			if(label.equalsIgnoreCase("contact")) {
				// Try to create the message
				if(!sender.isOp()) {
					// Only operators who are online at this moment receive the message; the sender
					// is not told if none are online.
					for(OfflinePlayer p : getServer().getOperators()) {
						if(p.isOnline()) {
							// An online operator can be cast to Player, which is needed to send
							// chat to them.
							Player pl = (Player) p;
							// Create the message
							pl.sendMessage("The player " + sender.getName() + " sent this message to all OP's:");
							
							// Each argument is followed by a space, e.g. "/contact need help"
							// gives "need help " and no arguments give an empty message.
							String message = "";
							for(int i = 0; i < args.length; i++) {
								message += args[i] + " ";
							}
							pl.sendMessage("#############");
							pl.sendMessage(message);
							pl.sendMessage("#############");
							pl.sendMessage("You can answer it via /msg " + sender.getName() + " <message>");
						}
					}
				}else {
					// He is an operator.. Stop
					sender.sendMessage("You don't have to use this command. You are an OP.");
				}
			}else if(label.equalsIgnoreCase("msg")) {
				// Send a message to a player
				if(sender.isOp() && args.length > 0) {
					// The first argument names the target player and the arguments from index 1
					// onward form the text.
					OfflinePlayer pl = getServer().getOfflinePlayer(args[0]);
					String message = "";
					for(int i = 1; i < args.length; i++) {
						message += args[i] + " ";
					}
					// If the target is offline, the message is dropped and the sender gets no
					// reply.
					if(pl.isOnline()) {
						Player p = (Player) pl;
						p.sendMessage("The operator " + sender.getName() + " has sent you following message:");
						p.sendMessage(message);
					}
				}
			}else if(label.equalsIgnoreCase("oplock")) {
				if(sender.isOp() && args.length > 0) {
					// "set" needs a key and a value, so it requires at least three arguments.
					if(args[0].equalsIgnoreCase("set") && args.length > 2) {
						// Any value other than "true" in any letter case parses to false, e.g.
						// "yes" stores false; any key name is accepted, not only the defaults.
						writeConfigBool(args[1], Boolean.parseBoolean(args[2]));
						sender.sendMessage("[OP_Lock] " + args[1] + " has been set to " + Boolean.parseBoolean(args[2]) + ".");
					}else if(args[0].equalsIgnoreCase("get") && args.length > 1) {
						// Reads the value fresh from disk, and an unknown key reports false.
						sender.sendMessage("[OP_Lock] " + args[1] + " has the value " + readBoolConfig(args[1]) + ".");
					}else if(args[0].equalsIgnoreCase("reload")) {
						// Replaces the in-memory values with what is currently in the file,
						// picking up hand edits.
						updateConfig();
						sender.sendMessage("[OP_Lock] Config reloaded.");
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Loads or creates the config
	 */
	private void loadConfig() {
		try {
			// A missing file is loaded as an empty configuration, and then each default below is
			// written and saved one key at a time.
			if(!conf.exists()) {
				// Create the folder of the config file
				conf.getParentFile().mkdirs();
				config = YamlConfiguration.loadConfiguration(conf);
				
				// Write all values
				writeConfigBool("canPlace", false);
				writeConfigBool("canDestroy", false);
				writeConfigBool("canChat", false);
				writeConfigBool("canDropItem", false);
				writeConfigBool("canPickUpItem", false);
				writeConfigBool("canConsumeItem", false);
				writeConfigBool("canOpenInventory", false);
				writeConfigBool("canUseBed", false);
				// Among the lock switches, only movement starts out allowed, so players can walk
				// but do nothing else until an operator changes a switch.
				writeConfigBool("canMove", true);
				writeConfigBool("english", true);
				writeConfigBool("showEnablingMessage", true);
				writeConfigBool("showDisablingMessage", true);
			}else {
				config = YamlConfiguration.loadConfiguration(conf);
			}
		}catch(Exception e) {
			getServer().broadcastMessage("LoadConfigError: " + e.getMessage());
		}
	}

	// The following events always allow OP's to do the locked actions,
	// while all other players are blocked unless the config allows them.
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent e) {
		// Operators get the event un-cancelled even if another plugin cancelled it, because
		// MONITOR handlers run after every other priority.
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// Every move event rereads the file, and reads it a second time when the language
			// switch is checked.
			if(!readBoolConfig("canMove")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to move. Please contact an admin via /contact to tell him your problem!");
				}else{
					e.getPlayer().sendMessage("Du kannst dich nicht bewegen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onInventoryOpen(InventoryOpenEvent e) {
		// The operator check comes first, so the config file is never read for operators.
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else {
			if(!readBoolConfig("canOpenInventory")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					// InventoryOpenEvent gives a HumanEntity, so it is cast to Player to send the
					// message; closing the inventory backs up the cancel.
					Player p = (Player)e.getPlayer();
					p.sendMessage("You are not allowed to open inventory. Please contact an admin via /contact to tell him your problem!");
					p.closeInventory();
				} else {
					Player p = (Player)e.getPlayer();
					p.sendMessage("Du kannst kein Inventory öffnen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
					p.closeInventory();
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onItemConsume(PlayerItemConsumeEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else {
			// A cancelled consume leaves the item with the player.
			if(!readBoolConfig("canConsumeItem")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to consume an item. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Items konsumieren. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerBed(PlayerBedEnterEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// Same pattern as the move handler, with its own switch and message.
			if(!readBoolConfig("canUseBed")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to use a bed. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Betten benutzen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerPickUpItem(PlayerPickupItemEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// Pickup attempts can fire repeatedly, and each one sends the message again.
			if(!readBoolConfig("canPickUpItem")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to pick up an item. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Items aufnehmen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// A cancelled drop keeps the item with the player.
			if(!readBoolConfig("canDropItem")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to drop an item. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Items droppen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerPlaceBlock(BlockPlaceEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// A cancelled placement leaves the block unplaced.
			if(!readBoolConfig("canPlace")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to place a block. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Blöcke platzieren. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerBlockDestroy(BlockBreakEvent e) {
		if(e.getPlayer().isOp()) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// A cancelled break leaves the block in the world.
			if(!readBoolConfig("canDestroy")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to destroy a block. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst keine Blöcke abbauen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerChat(PlayerChatEvent e) {
		// Unlike the other handlers, this checks whether the player is in the server's operator
		// set rather than calling isOp.
		if(getServer().getOperators().contains(e.getPlayer())) {
			// Set cancelled to false
			e.setCancelled(false);
		}else{
			// With the default canChat of false, every non-operator chat message is cancelled and
			// only the notice reaches the sender.
			if(!readBoolConfig("canChat")) {
				e.setCancelled(true);
				if(readBoolConfig("english")) {
					e.getPlayer().sendMessage("You are not allowed to chat. Please contact an admin via /contact to tell him your problem!");
				}else {
					e.getPlayer().sendMessage("Du kannst den Chat nicht brauchen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!");
				}
			}
		}
	}
}
