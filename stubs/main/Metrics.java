// Stand-in for the bStats metrics client: it sends nothing, as the metrics service cannot be reached here.
package main;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) {
	}
}
