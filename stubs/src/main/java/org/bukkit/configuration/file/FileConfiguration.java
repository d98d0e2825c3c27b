// Stand-in for the Bukkit API, not the real one.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A dotted path names nested sections, read over the defaults. */
public class FileConfiguration
{
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	public FileConfiguration(String yaml, InputStream defaults)
	{
		values = map(new Yaml().load(yaml));
		this.defaults = map(new Yaml().load(defaults));
	}

	private static Map<String, Object> map(Object loaded)
	{
		return loaded == null ? new LinkedHashMap<>() : (Map<String, Object>)loaded;
	}

	private static Object find(Object section, String path)
	{
		for (String key : path.split("\\."))
		{
			section = section instanceof Map ? ((Map<?, ?>)section).get(key) : null;
		}
		return section;
	}

	private Object get(String path)
	{
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path)
	{
		return getString(path, null);
	}

	public String getString(String path, String def)
	{
		Object value = get(path);
		return value != null ? value.toString() : def;
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++)
		{
			section = (Map<String, Object>)section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public FileConfiguration options()
	{
		return this;
	}

	/**
	 * copyDefaults(true) copies the top-level defaults into the values at once and false does
	 * nothing, while in Bukkit it only sets an option that later reads and saves consult.
	 */
	public void copyDefaults(boolean copy)
	{
		if (copy)
		{
			defaults.forEach(values::putIfAbsent);
		}
	}

	public String saveToString()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(values);
	}
}
