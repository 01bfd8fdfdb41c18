// Stands in for Bukkit's Server and a Minecraft console server that loads plugins/*.jar
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class with its own console loop here, while Bukkit's Server is an interface that a
 * server implementation provides.
 */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();

	public Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!server.console(line)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.console("stop");
	}

	// Creates the main class that the loader's plugin.yml names, hands it its commands and enables it
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Map<String, PluginCommand> declared = new HashMap<>();
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			declared.put((String) name, new PluginCommand(plugin));
		}
		commands.putAll(declared);
		plugin.init(this, declared);
		plugins.add(plugin);
		plugin.onEnable();
	}

	// Handles one console line; false once the server stops
	public boolean console(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			for (JavaPlugin plugin : plugins) {
				plugin.onDisable();
			}
			return false;
		}
		if (words.length < 2) {
			out.println("Unknown line: " + line);
		} else if (words[0].equals("join")) {
			player(words[1]).online = true;
		} else if (words[0].equals("op")) {
			player(words[1]).op = true;
		} else if (words[1].startsWith("/")) {
			String label = words[1].substring(1);
			PluginCommand command = commands.get(label.toLowerCase());
			if (command == null) {
				out.println("Unknown command: " + label);
			} else {
				command.execute(player(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
			}
		} else {
			Event event = event(words[1], player(words[0]));
			if (event == null) {
				out.println("Unknown action: " + words[1]);
			} else {
				pluginManager.callEvent(event);
				out.println(words[0] + " " + words[1] + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
			}
		}
		return true;
	}

	private Event event(String action, Player player) {
		switch (action) {
			case "move": return new PlayerMoveEvent(player);
			case "inventory": return new InventoryOpenEvent(player);
			case "consume": return new PlayerItemConsumeEvent(player);
			case "bed": return new PlayerBedEnterEvent(player);
			case "pickup": return new PlayerPickupItemEvent(player);
			case "drop": return new PlayerDropItemEvent(player);
			case "place": return new BlockPlaceEvent(player);
			case "break": return new BlockBreakEvent(player);
			case "chat": return new PlayerChatEvent(player);
			default: return null;
		}
	}

	private ConsolePlayer player(String name) {
		return players.computeIfAbsent(name, ConsolePlayer::new);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Prints the message once to the console stream and returns nothing, unlike Bukkit, whose
	 * broadcastMessage sends it to the players and returns how many received it.
	 */
	public void broadcastMessage(String message) {
		out.println(message);
	}

	public Set<OfflinePlayer> getOperators() {
		Set<OfflinePlayer> operators = new LinkedHashSet<>();
		for (ConsolePlayer player : players.values()) {
			if (player.op) {
				operators.add(player);
			}
		}
		return operators;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return player(name);
	}

	private class ConsolePlayer implements Player {
		private final String name;
		private boolean online;
		private boolean op;

		ConsolePlayer(String name) {
			this.name = name;
		}

		public boolean isOnline() {
			return online;
		}

		public boolean isOp() {
			return op;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public void closeInventory() {
			out.println("[" + name + "] (inventory closed)");
		}
	}
}
