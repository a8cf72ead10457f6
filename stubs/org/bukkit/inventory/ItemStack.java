// Stand-in for the server API's ItemStack: an item id and an amount.
package org.bukkit.inventory;

public class ItemStack {

	int id;
	int amount;

	public ItemStack(int id, int amount) {
		this.id = id;
		this.amount = amount;
	}
}
