// Stand-in for the server API's YamlConfiguration: loads YAML into a configuration, an empty file giving an empty one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	public static FileConfiguration loadConfiguration(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FileConfiguration loadConfiguration(Reader reader) {
		Map<String, Object> map = new Yaml().load(reader);
		return new FileConfiguration(map == null ? new LinkedHashMap<String, Object>() : map);
	}
}
