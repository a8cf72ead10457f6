// Stand-in for the server API's PlayerInventory: prints each item stack its player gets.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

public class PlayerInventory {

	private String owner;

	public PlayerInventory(String owner) {
		this.owner = owner;
	}

	public void addItem(ItemStack item) {
		Bukkit.getServer().out.println(owner + " gets item " + item.id + " x " + item.amount);
	}
}
