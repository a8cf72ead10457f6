// Stand-in for a Bukkit server with Votifier and Vault installed: it loads the plugin that plugin.yml names
// and reads console lines (see README.md) from standard input until "stop".
package org.bukkit;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	public PrintStream out;
	CommandSender console = new CommandSender("CONSOLE");
	private PluginManager pluginManager = new PluginManager();
	private ServicesManager servicesManager = new ServicesManager();
	private Map<String, Player> players = new LinkedHashMap<>();
	private JavaPlugin plugin;
	private Set<String> commands;

	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		pluginManager.plugins.put("Vault", new JavaPlugin());
		servicesManager.register(Economy.class, new Economy());
		FileConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		String name = description.getString("name");
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(pluginsFolder, name));
		pluginManager.plugins.put(name, plugin);
		commands = description.getConfigurationSection("commands").getKeys(false);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop")) {
			server.console(line);
		}
		server.stop();
	}

	// join NAME [LISTNAME], quit NAME, vote NAME SERVICE, NAME /COMMAND ARGS... or /COMMAND ARGS...
	public void console(String line) throws ReflectiveOperationException {
		String[] words = line.split(" ");
		if (line.startsWith("/")) {
			dispatchCommand(console, line.substring(1));
		} else if (words[0].equals("join")) {
			players.put(words[1], new Player(words[1], words.length > 2 ? words[2] : words[1]));
			pluginManager.callEvent(new PlayerJoinEvent(players.get(words[1])));
		} else if (words[0].equals("quit")) {
			players.remove(words[1]);
		} else if (words[0].equals("vote")) {
			pluginManager.callEvent(new VotifierEvent(new Vote(words[1], words[2])));
		} else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
			dispatchCommand(players.get(words[0]), line.substring(words[0].length() + 2));
		} else {
			out.println("Unknown console line: " + line);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Exact name lookup, unlike Bukkit, whose getPlayer also accepts a case-insensitive prefix of
	 * an online player's name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String name = words[0].toLowerCase();
		if (!commands.contains(name)) {
			sender.sendMessage("Unknown command: " + commandLine);
			return false;
		}
		return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
