// Stand-in for Vault's Economy: keeps a balance per player name and prints each deposit.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class Economy {

	private Map<String, Double> balances = new HashMap<>();

	public void depositPlayer(String name, double amount) {
		double balance = balances.getOrDefault(name, 0.0) + amount;
		balances.put(name, balance);
		Bukkit.getServer().out.println(name + " gets " + amount + " money, balance " + balance);
	}
}
