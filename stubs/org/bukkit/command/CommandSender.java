// Stand-in for the server API's CommandSender: prints what it receives, its name in front.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {

	private String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println(name + ": " + message);
	}
}
