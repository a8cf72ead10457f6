// Stand-in for the server API's Command: a command as plugin.yml declares it.
package org.bukkit.command;

public class Command {

	private String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
