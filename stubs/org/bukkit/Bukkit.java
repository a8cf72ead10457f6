// Stand-in for the server API's Bukkit: hands out the running stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		server.out.println("[Broadcast] " + message);
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}
}
