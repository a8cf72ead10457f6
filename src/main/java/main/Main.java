/*
 * Rewards players for votes that arrive through Votifier: each vote is broadcast, counted per
 * player and server-wide in voters.yml, and, when the voter is online, paid out at once as items,
 * Vault money, a random lucky bonus, experience levels and console commands. A vote for an offline
 * player is queued instead, and /rvclaim later pays one queued vote with the same rewards.
 * onEnable must run first, since it loads config.yml and voters.yml and hooks Vault. The handlers
 * and commands then share the in-memory voters data, the config and the static econ. Messages turn
 * & into a colour code, and && gives a literal &.
 */
package main;

import com.vexsoftware.votifier.model.VotifierEvent;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Replaced in onEnable by the plugin's own logger.
	 */
	private Logger log = Logger.getLogger("Minecraft");
	/**
	 * Stays null when Vault or an economy provider is missing, so every deposit below checks it
	 * first.
	 */
	public static Economy econ = null;

	/**
	 * In-memory copy of voters.yml; each change is written back through vsave.
	 */
	FileConfiguration voters;
	/**
	 * Set once in onEnable from getConfig(); list settings are read through this field, other
	 * settings through getConfig().
	 */
	FileConfiguration config;

	private File votersfile;
	File configfile;

	// Vault
	private boolean setupEconomy() {
		// Without Vault there is no services entry to ask for, so econ stays null.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		// An economy plugin registers its Economy implementation here; if none has, rsp is null
		// and money rewards are skipped.
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	// other
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String raw = getConfig().getString("joinmessage");
		// Every & becomes §, then any §§ is turned back into &, so "&aHi && bye" ends as "§aHi &
		// bye"; the same two-step translation is used for every configured message.
		String colored = raw.replaceAll("&","§");
		String joinmessage = colored.replaceAll("§§", "&");
		p.sendMessage(joinmessage);
	}

	/**
	 * Writes the whole voters data to voters.yml after each change; a failed save is only printed,
	 * so the in-memory counts can be ahead of the file.
	 */
	private void vsave() {
		try {
			voters.save(votersfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// core
	@Override
	public void onEnable() {
		log = this.getLogger();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		log.info("The plugin is enabled!");
		this.config = this.getConfig();
		// Copies the bundled config.yml into the data folder only when no file exists there yet.
		this.saveDefaultConfig();
		this.configfile = new File(getDataFolder(), "config.yml");

		votersfile = new File(getDataFolder(), "voters.yml");
		// Creates an empty voters.yml on first run, so the load below starts from empty data
		// rather than a missing file.
		if (!(votersfile.exists())) {
			try {
				votersfile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Read once per enable; edits made to the file while the plugin runs are not picked up.
		voters = YamlConfiguration.loadConfiguration(votersfile);
		if (setupEconomy()) {
			log.info("Found Vault! Hooking in for economy!");
		}
		if (config.getBoolean("Metrics")){
			new Metrics(this);
			log.info("Metrics is enabled!");
		}
	}

	@Override
	public void onDisable() {
		this.getLogger().info("the plugin is disabled!");	
	}
	
	// Vote Event
	@EventHandler
	public void onVotifierEvent(final VotifierEvent vote) {
		Server server = Bukkit.getServer();
		// getPlayer returns null for a name with no online match, and contains(null) is false, so
		// such votes take the offline branch.
		Player vtr = server.getPlayer(vote.getVote().getUsername());
		if (server.getOnlinePlayers().contains(vtr)) {
			String voter = vtr.getName();
			String broadcast = getConfig().getString("broadcastmessage");
			String broadcast2 = broadcast.replaceAll("&", "§");
			String broadcast3 = broadcast2.replaceAll("§§", "&");
			// {username} uses the player-list name, which can differ from the plain name used as
			// the storage key.
			String broadcast4 = broadcast3.replace("{username}", vtr.getPlayerListName());
			String broadcast5 = broadcast4.replace("{service}",vote.getVote().getServiceName());
			Bukkit.broadcastMessage(broadcast5);
			// Per-player counts are stored under playervotes.<name>, with the player's real name as
			// the key, as for offline votes and the lookups.
			int pvotes = voters.getInt("playervotes." + voter);
			pvotes++;
			voters.set("playervotes." + voter, pvotes);
			vsave();
			// Each entry must be two integers joined by a colon: "1:5" gives a stack of item id 1
			// with amount 5, and an entry that does not parse throws and stops the rest of this
			// handler.
			for (int i = 0; i < config.getStringList("items").size(); i++) {
				String loot = getConfig().getStringList("items").get(i);
				String[] data = loot.split(":");
				int item = Integer.parseInt(data[0]);
				int amount = Integer.parseInt(data[1]);
				ItemStack it = new ItemStack(item, amount);
				vtr.getInventory().addItem(it);
				vtr.updateInventory();
			}
			// Money is paid only when the vault setting is on and the Vault hook succeeded.
			if (getConfig().getBoolean("vault") && econ != null) {
				econ.depositPlayer(voter, getConfig().getInt("money"));
			}
			if (getConfig().getBoolean("lucky-vote")) {
				Random rand = new Random();
				// number is uniform from 1 to 100, so a chance of 25 wins on 1 to 25, i.e. 25% of
				// votes; 0 never wins and 100 always does.
				int number = rand.nextInt(100) + 1;
				if (number <= getConfig().getInt("lucky-chance-percentage")) {
					if (getConfig().getBoolean("vault") && econ != null) {
						econ.depositPlayer(voter, getConfig().getInt("lucky-money"));
					}
					String luckvote = getConfig().getString("lucky-item-message");
					String luckvote2 = luckvote.replaceAll("&", "§");
					String luckvote3 = luckvote2.replaceAll("§§", "&");
					vtr.sendMessage(luckvote3);
																	
					for (int i = 0; i < config.getStringList("lucky-items").size(); i++) {
						String loot = getConfig().getStringList("lucky-items").get(i);
						String[] data = loot.split(":");
						int item = Integer.parseInt(data[0]);
						int amount = Integer.parseInt(data[1]);
						ItemStack it = new ItemStack(item, amount);
						vtr.getInventory().addItem(it);
						vtr.updateInventory();
					}
				}
			}
			vtr.giveExpLevels(getConfig().getInt("explevel"));
			for (int i = 0; i < config.getStringList("commands").size(); i++) {
				String command = config.getStringList("commands").get(i);
				String command1 = command.replace("{username}", vtr.getName());
				// Each command runs as the console, with {username} replaced by the voter's name.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),command1);
			}
		} else {
			// Offline votes get a broadcast and both counters are raised, but no rewards: the
			// queue entry is what /rvclaim later pays out.
			OfflinePlayer offvoter = server.getOfflinePlayer(vote.getVote().getUsername());
			String voter = offvoter.getName();
			String broadcast = getConfig().getString("offlinemessage");
			String broadcast2 = broadcast.replaceAll("&", "§");
			String broadcast3 = broadcast2.replaceAll("§§", "&");
			String broadcast4 = broadcast3.replace("{username}", voter);
			String broadcast5 = broadcast4.replace("{service}",vote.getVote().getServiceName());
			Bukkit.broadcastMessage(broadcast5);
			int pvotes = voters.getInt("playervotes." + voter);
			pvotes++;
			voters.set("playervotes." + voter, pvotes);
			int pqueue = voters.getInt("queue." + voter);
			pqueue++;
			voters.set("queue." + voter, pqueue);
			vsave();
		}
		// The server total rises for both online and offline votes and is saved separately from
		// the per-player counts.
		int votes = voters.getInt("totalvotes");
		votes++;
		voters.set("totalvotes", votes);
		vsave();
	}
										

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// RewardVoting Command
		if (cmd.getName().equalsIgnoreCase("rewardvoting")) {
			// With no argument the help text from rv-top and rv-bottom is shown, the same as for
			// an unknown option.
			if (args.length == 0) {
				String rvtop = getConfig().getString("rv-top");
				String rvtop2 = rvtop.replaceAll("&", "§");
				String rvtop3 = rvtop2.replaceAll("§§", "&");
				sender.sendMessage(rvtop3);
				String rvbottom = getConfig().getString("rv-bottom");
				String rvbottom2 = rvbottom.replaceAll("&", "§");
				String rvbottom3 = rvbottom2.replaceAll("§§", "&");
				sender.sendMessage(rvbottom3);
				return true;
			}

			String option = args[0].toLowerCase();
			switch (option) {
				// global server votes
				case "totalvotes":
					sender.sendMessage(ChatColor.GOLD + "[Total server votes]");
					sender.sendMessage("There are in total " + ChatColor.GREEN + voters.getInt("totalvotes") + ChatColor.RESET + " votes!");
					break;

				// queue
				case "queue":
					sender.sendMessage(ChatColor.GOLD + "[Player votes]");
					// A zero queue, which is also the value for a name never stored, drops the
					// hint about /RVclaim.
					if (voters.getInt("queue." + sender.getName()) == 0) {
						sender.sendMessage("You have " + ChatColor.GREEN + voters.getInt("queue." + sender.getName()) + ChatColor.RESET + " vote(s) in the queue!");
					} else {
						sender.sendMessage("You have " + ChatColor.GREEN + voters.getInt("queue." + sender.getName()) + ChatColor.RESET + " vote(s) in the queue! use " + ChatColor.GREEN + "/RVclaim" + ChatColor.RESET + " to claim them!");
					}
					break;

				// player votes
				case "votes":
					Integer votes = voters.getInt("playervotes." + sender.getName());
					sender.sendMessage(ChatColor.GOLD + "[Player votes]");
					sender.sendMessage("You voted " + ChatColor.GREEN + votes + ChatColor.RESET + " times for the server!");
					break;
											
				// about
				case "info":
					sender.sendMessage(ChatColor.GOLD + "[RewardVoting Info] ");
					sender.sendMessage(ChatColor.BOLD + "Name: " + ChatColor.RESET + "RewardVoting");
					sender.sendMessage(ChatColor.BOLD + "Author: " + ChatColor.RESET + "PluginDev");
					sender.sendMessage(ChatColor.BOLD + "Version: " + ChatColor.RESET + "7.0.0");
					sender.sendMessage(ChatColor.BOLD + "Support: " + ChatColor.RESET + "support@plugindev.example");
					sender.sendMessage(ChatColor.BOLD + "Description: " + ChatColor.RESET + "Reward your players for voting!");
					break;					
										
				// free diamonds
				case "freediamonds":
					String raw = getConfig().getString("freediamonds");
					String colored = raw.replaceAll("&","§");
					String freediamonds = colored.replaceAll("§§", "&");
					sender.sendMessage(freediamonds);
					break;

				// Voter top 5
				case "votetop":
					// Five stored voters are required because five entries of the sorted list are
					// read below.
					if (voters.getConfigurationSection("playervotes") == null || voters.getConfigurationSection("playervotes").getKeys(false).size() < 5) {
						sender.sendMessage("§f§l[§6§lRewardVoting§f§l] " + ChatColor.RESET + "There has to be 5 voters to unlock this feature.");
						break;
					}
												
					// One entry per player, so players who share a count each keep their own line.
					List<Map.Entry<Integer, String>> topvoters = new ArrayList<>();
					for (final String name : voters.getConfigurationSection("playervotes").getKeys(false)) {
						final int key = voters.getInt("playervotes." + name);
						// The entry's key is the count and its value the name, so sorting by key
						// ranks players by votes.
						topvoters.add(new AbstractMap.SimpleEntry<>(key, name));
					}
											
					// Highest count first.
					topvoters.sort(Map.Entry.comparingByKey(Comparator.reverseOrder()));
											
					// A SimpleEntry prints as "count=name", so "12=name" becomes "< 12 votes >
					// name" after the replace below.
					String Top1 = topvoters.get(0).toString();
					String Top2 = topvoters.get(1).toString();
					String Top3 = topvoters.get(2).toString();
					String Top4 = topvoters.get(3).toString();
					String Top5 = topvoters.get(4).toString();
											
					sender.sendMessage("§f§l[§6§lRewardVoting§f§l] " + ChatColor.RESET + "Top 5 voters:");
					sender.sendMessage("§6§l" + "1. " + "§r" + "< " + Top1.replace("=", " votes > "));
					sender.sendMessage("§6§l" + "2. " + "§r" + "< " + Top2.replace("=", " votes > "));
					sender.sendMessage("§6§l" + "3. " + "§r" + "< " + Top3.replace("=", " votes > "));
					sender.sendMessage("§6§l" + "4. " + "§r" + "< " + Top4.replace("=", " votes > "));
					sender.sendMessage("§6§l" + "5. " + "§r" + "< " + Top5.replace("=", " votes > "));
											
					topvoters.clear();
					break;
				
				// unknown argument: show the help text
				default:
					String lrvtop = getConfig().getString("rv-top");
					String lrvtop2 = lrvtop.replaceAll("&", "§");
					String lrvtop3 = lrvtop2.replaceAll("§§", "&");
					sender.sendMessage(lrvtop3);
					String lrvbottom = getConfig().getString("rv-bottom");
					String lrvbottom2 = lrvbottom.replaceAll("&", "§");
					String lrvbottom3 = lrvbottom2.replaceAll("§§", "&");
					sender.sendMessage(lrvbottom3);
				}
			}

		// Vote Command
		if (cmd.getName().equalsIgnoreCase("vote")) {
			// These checks are independent ifs, not else-ifs; only the one matching the command
			// name does anything.
			String raw = config.getString("votecommand");
			String colored = raw.replaceAll("&","§");
			String votecommand = colored.replaceAll("§§", "&");
			sender.sendMessage(votecommand);
				
			// Each vote site line is colour-translated and sent as its own message.
			for (int i = 0; i < config.getStringList("votesites").size(); i++) {
				String site = config.getStringList("votesites").get(i);
				String colored2 = site.replaceAll("&", "§");
				String votesites = colored2.replaceAll("§§", "&");
				sender.sendMessage(votesites);
			}
		}
			
		// Claim
		if (cmd.getName().equalsIgnoreCase("rvclaim")) {
			String voter = sender.getName();
			// The rewards below go to the online player with the sender's name.
			Player vtr = Bukkit.getServer().getPlayer(sender.getName());
			int queue = voters.getInt("queue." + sender.getName());
			if (queue > 0) {
				String raw = getConfig().getString("claim-available");
				String colored = raw.replaceAll("&","§");
				String claim = colored.replaceAll("§§", "&");
				sender.sendMessage(claim);		
				// One claim pays one queued vote, so three queued votes need three /rvclaim calls;
				// the queue is lowered and saved before the rewards are handed out.
				queue = queue - 1;
				voters.set("queue." + sender.getName(), queue);
				vsave();
				// Same rewards as an online vote, but with no broadcast and no count change,
				// because the vote was already counted when it was queued.
				for (int i = 0; i < config.getStringList("items").size(); i++) {
					String loot = getConfig().getStringList("items").get(i);
					String[] data = loot.split(":");
					int item = Integer.parseInt(data[0]);
					int amount = Integer.parseInt(data[1]);
					ItemStack it = new ItemStack(item, amount);
					vtr.getInventory().addItem(it);
					vtr.updateInventory();
				}
				if (getConfig().getBoolean("vault") && econ != null) {
					econ.depositPlayer(voter, getConfig().getInt("money"));
				}
				if (getConfig().getBoolean("lucky-vote")) {
					Random rand = new Random();
					int number = rand.nextInt(100) + 1;
					if (number <= getConfig().getInt("lucky-chance-percentage")) {
						if (getConfig().getBoolean("vault") && econ != null) {
							econ.depositPlayer(voter, getConfig().getInt("lucky-money"));
						}
						String luckvote = getConfig().getString("lucky-item-message");
						String luckvote2 = luckvote.replaceAll("&", "§");
						String luckvote3 = luckvote2.replaceAll("§§", "&");
						vtr.sendMessage(luckvote3);

						for (int i = 0; i < config.getStringList("lucky-items").size(); i++) {
							String loot = getConfig().getStringList("lucky-items").get(i);
							String[] data = loot.split(":");
							int item = Integer.parseInt(data[0]);
							int amount = Integer.parseInt(data[1]);
							ItemStack it = new ItemStack(item, amount);
							vtr.getInventory().addItem(it);
							vtr.updateInventory();
						}
					}
				}
				vtr.giveExpLevels(getConfig().getInt("explevel"));
				for (int i = 0; i < config.getStringList("commands").size(); i++) {
					String command = config.getStringList("commands").get(i);
					String command1 = command.replace("{username}",vtr.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command1);
				}
			} else {
				String raw = getConfig().getString("no-claim-available");
				String colored = raw.replaceAll("&","§");
				String noclaim = colored.replaceAll("§§", "&");
				sender.sendMessage(noclaim);
			}
		}
		// Always true, so Bukkit never shows a usage message for these commands.
		return true;
	}
}
