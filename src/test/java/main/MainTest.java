/*
 * Runs the plugin end to end through a console-driven Server, collecting everything it prints and
 * checking that text and the YAML files it writes. Each run() builds a server on the test's
 * temporary folder, which enables the plugin, then types the given lines and disables it. A test
 * may call run() several times on one folder, so config.yml and voters.yml written by one run are
 * what the next run loads. config() edits that text between runs, so an earlier run() must have
 * created config.yml first.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	/**
	 * JUnit gives each test a new empty folder, so tests share no files, while the runs within one
	 * test do.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Starts the stand-in server on the temporary plugins folder, types the console lines and stops it.
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The autoflushing UTF-8 stream keeps the § colour codes intact; building the Server
		// already enables the plugin.
		Server server = new Server(folder.getRoot(), new PrintStream(bytes, true, "UTF-8"));
		for (String line : lines) {
			server.console(line);
		}
		// Stopping disables the plugin, whose closing line is the last output the first test
		// checks.
		server.stop();
		return bytes.toString("UTF-8");
	}

	// A file in the plugin's data folder.
	private Path path(String name) {
		// "RewardVoting" matches the "[RewardVoting]" log prefix the tests expect, as the server
		// names the data folder after the plugin.
		return new File(folder.getRoot(), "RewardVoting/" + name).toPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(path(name)), StandardCharsets.UTF_8);
	}

	private void config(String from, String to) throws Exception {
		// Plain text replacement: a from text that is not in the file leaves it unchanged without
		// failing.
		Files.write(path("config.yml"), read("config.yml").replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private void shows(String output, String... expected) {
		for (String text : expected) {
			// The whole output is the failure message, so a miss shows what was printed.
			assertTrue(output, output.contains(text));
		}
	}

	@Test
	public void enableWritesDefaultsAndARestartKeepsEditsAndCounts() throws Exception {
		// No lines: the run only enables and disables, writing the default files.
		String output = run();
		shows(output, "[RewardVoting] The plugin is enabled!\n[RewardVoting] Found Vault! Hooking in for economy!\n[RewardVoting] Metrics is enabled!\n");
		assertTrue(output.endsWith("[RewardVoting] the plugin is disabled!\n"));
		shows(read("config.yml"), "joinmessage: ");
		// The voters file exists after enabling but holds nothing until a vote.
		assertEquals("", read("voters.yml"));
		config("Metrics: true", "Metrics: false");
		// The vote is counted in one run and read back after a restart, which proves the count
		// reached voters.yml.
		run("vote Steve TestSite");
		output = run("join Steve", "Steve /rewardvoting votes");
		// The edited Metrics setting survived the restart, so the enable step did not overwrite
		// config.yml.
		assertFalse(output.contains("Metrics"));
		shows(output, "You voted §a1§r times");
	}

	@Test
	public void joinMessageTurnsAmpersandsIntoColourCodes() throws Exception {
		// "&6" and "&a" become "§6" and "§a", while the "&" before a space stays as typed.
		shows(run("join Steve"), "Steve: §6Welcome! Vote for the server with §a/vote §6& get rewards!\n");
	}

	@Test
	public void onlineVoteHandsOutEveryRewardAndLuckOnlyWithinTheChance() throws Exception {
		run();
		config("vault: false", "vault: true");
		// A chance of 100 makes the lucky rewards certain, so the test does not depend on chance.
		config("lucky-chance-percentage: 10", "lucky-chance-percentage: 100");
		// A list name set by another plugin shows in the broadcast; counts and money stay under the real name.
		shows(run("join Steve §cSteve", "vote Steve TestSite"), "[Broadcast] §a§cSteve §rvoted on §6TestSite§r and got a reward!\n"
				+ "Steve gets item 264 x 1\nSteve gets item 3 x 16\nSteve gets 100.0 money, balance 100.0\nSteve gets 500.0 money, balance 600.0\n"
				+ "Steve: §6§lLucky vote! §rYou got extra rewards!\nSteve gets item 57 x 1\n"
				+ "Steve gets 5 levels, now level 5\nCONSOLE: Unknown command: say Thanks Steve for voting!\n");
		// The count is kept under "Steve", not under the list name "§cSteve".
		shows(read("voters.yml"), "playervotes:\n  Steve: 1\n", "totalvotes: 1\n");
		config("lucky-chance-percentage: 100", "lucky-chance-percentage: 0");
		// Each run builds a new economy, so the balance starts again at 0 and reads 100.0, not
		// 700.0.
		String output = run("join Steve", "vote Steve TestSite");
		shows(output, "Steve gets 100.0 money, balance 100.0\nSteve gets 5 levels");
		assertFalse(output.contains("Lucky"));
	}

	@Test
	public void offlineVoteIsQueuedAndClaimedOnce() throws Exception {
		// Alex never joined, so the vote finds no online player and is queued.
		String output = run("vote Alex TestSite");
		shows(output, "[Broadcast] §aAlex §rvoted on §6TestSite§r! The reward waits for /rvclaim.\n");
		// No "gets" line means no items, money or levels were handed out.
		assertFalse(output.contains("gets"));
		shows(read("voters.yml"), "playervotes:\n  Alex: 1\nqueue:\n  Alex: 1\ntotalvotes: 1\n");
		// The second claim finds the queue at 0 and is refused, so a queued vote pays out once.
		shows(run("join Alex", "Alex /rewardvoting queue", "Alex /rvclaim", "Alex /rewardvoting queue", "Alex /rvclaim"),
				"Alex: You have §a1§r vote(s) in the queue! use §a/RVclaim§r to claim them!\n"
				+ "Alex: §aYou claimed a vote reward!\nAlex gets item 264 x 1\nAlex gets item 3 x 16\n", "Alex gets 5 levels",
				"Alex: You have §a0§r vote(s) in the queue!\nAlex: §cYou have no vote reward to claim.\n");
		// A claimed queue entry stays in the file at 0 rather than being removed.
		shows(read("voters.yml"), "queue:\n  Alex: 0\n");
	}

	@Test
	public void rewardvotingOptionsInAnyCaseAndVote() throws Exception {
		String help = "§f§l[§6§lRewardVoting§f§l] §rCommands:\nCONSOLE: §a/rewardvoting ";
		// "TotalVotes" and "VOTES" both work, so options are matched without regard to case.
		String output = run("vote Steve TestSite", "/rewardvoting", "/rewardvoting nonsense", "/rewardvoting TotalVotes", "join Steve",
				"Steve /rewardvoting VOTES", "/rewardvoting info", "/rewardvoting freediamonds", "/vote");
		// The help header appears at least twice: once for the bare command and once for the
		// unknown option "nonsense".
		assertTrue(output.indexOf(help) < output.lastIndexOf(help));
		shows(output, "CONSOLE: There are in total §a1§r votes!", "Steve: You voted §a1§r times", "CONSOLE: §lVersion: §r7.0.0\nCONSOLE: §lSupport: ",
				"CONSOLE: §cNo free diamonds here!", "CONSOLE: §6Vote for the server on these sites:\nCONSOLE: §a1. §rhttps://");
	}

	@Test
	public void votetopNeedsFiveVotersAndListsTiesEach() throws Exception {
		String locked = "CONSOLE: §f§l[§6§lRewardVoting§f§l] §rThere has to be 5 voters to unlock this feature.";
		// Both the first call with no voters and the call after four voters are refused.
		String output = run("/rewardvoting votetop", "vote A x", "vote B x", "vote C x", "vote D x", "/rewardvoting votetop");
		// The locked message appears at least twice, once for each refused call.
		assertTrue(output.indexOf(locked) < output.lastIndexOf(locked));
		// Six voters written directly, with ties at 3 and at 1, so the list has to break ties and
		// cut at five.
		Files.write(path("voters.yml"), "playervotes: {E: 1, A: 5, B: 3, F: 1, C: 3, D: 2}".getBytes(StandardCharsets.UTF_8));
		// B and C are both listed at 3 votes, in file order. E, written before F, takes fifth
		// place, and F is left out.
		shows(run("/rewardvoting votetop"), "CONSOLE: §f§l[§6§lRewardVoting§f§l] §rTop 5 voters:\nCONSOLE: §6§l1. §r< 5 votes > A\nCONSOLE: §6§l2. §r< 3 votes > B\n"
				+ "CONSOLE: §6§l3. §r< 3 votes > C\nCONSOLE: §6§l4. §r< 2 votes > D\nCONSOLE: §6§l5. §r< 1 votes > E\n");
	}
}
