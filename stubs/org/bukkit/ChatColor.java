// Stand-in for the server API's ChatColor: each colour prints as § and its code.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GREEN('a'), RESET('r'), BOLD('l');

	private char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
