// Stand-in for the server API's Player: an online player whose messages, items and levels print on the console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

	private int level;
	private String listName;

	public Player(String name, String listName) {
		super(name);
		this.listName = listName;
	}

	public String getPlayerListName() {
		return listName;
	}

	public PlayerInventory getInventory() {
		return new PlayerInventory(getName());
	}

	public void updateInventory() {
	}

	public void giveExpLevels(int levels) {
		level += levels;
		Bukkit.getServer().out.println(getName() + " gets " + levels + " levels, now level " + level);
	}
}
