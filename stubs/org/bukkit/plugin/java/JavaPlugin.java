// Stand-in for the server API's JavaPlugin: a plugin with its name, data folder, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {

	private File dataFolder;
	private Logger logger = Logger.getAnonymousLogger();
	private FileConfiguration config;

	// Called by the server before onEnable; the logger prints "[name] message" on the console.
	public void init(String name, File dataFolder) {
		this.dataFolder = dataFolder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				Bukkit.getServer().out.println("[" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	// Loaded once, from the data folder or else from the jar's config.yml.
	public FileConfiguration getConfig() {
		// Unlike Bukkit, the jar's config.yml is not set as defaults, so a key missing from the
		// data folder's file reads as null, 0 or false.
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			config = file.exists() ? YamlConfiguration.loadConfiguration(file) : YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
		}
		return config;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try {
				Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
