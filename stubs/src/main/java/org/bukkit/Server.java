// Stand-in for a Bukkit server, not the real one.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	public final Map<String, Player> players = new LinkedHashMap<>();
	/** The command's name under its name and each alias. */
	private final Map<String, String> commands = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> sections;
	private final List<Listener> listeners = new ArrayList<>();
	private final StringBuilder out = new StringBuilder();
	private final JavaPlugin plugin;

	public Server() throws ReflectiveOperationException
	{
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = Path.of("plugins", (String)description.get("name"));
		sections = (Map<String, Map<String, Object>>)description.get("commands");
		sections.forEach((name, command) ->
		{
			commands.put(name, name);
			for (Object alias : (List<?>)command.getOrDefault("aliases", List.of()))
			{
				commands.put((String)alias, name);
			}
		});
		plugin.onEnable();
	}

	/**
	 * Returns the server itself, where Bukkit's getPluginManager gives a separate PluginManager.
	 */
	public Server getPluginManager()
	{
		return this;
	}

	/**
	 * The plugin argument is ignored; Bukkit records the listener under that plugin.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	public void print(String text)
	{
		out.append(text).append('\n');
	}

	private void fire(Object event) throws ReflectiveOperationException
	{
		for (Listener listener : listeners)
		{
			for (Method method : listener.getClass().getMethods())
			{
				// Handlers run in whatever order getMethods gives, with no event priority applied,
				// unlike Bukkit, which orders handlers by priority.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
				{
					method.invoke(listener, event);
				}
			}
		}
	}

	/** Runs one input line and returns what it printed. */
	public String line(String line) throws ReflectiveOperationException
	{
		out.setLength(0);
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join"))
		{
			players.put(words[1].toLowerCase(), new Player(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Arrays.asList(words).subList(5, words.length)));
			return "";
		}
		Player player = players.get(words[0].toLowerCase());
		if (words[1].equals("click"))
		{
			InventoryClickEvent event = new InventoryClickEvent(player);
			fire(event);
			print(player.getName() + " click " + (event.isCancelled() ? "cancelled" : "allowed"));
		}
		else if (words[1].equals("close"))
		{
			fire(new InventoryCloseEvent(player));
		}
		else
		{
			String label = words[1].substring(1);
			String name = commands.get(label.toLowerCase());
			if (!plugin.onCommand(player, new Command(name), label, Arrays.copyOfRange(words, 2, words.length)))
			{
				player.sendMessage(((String)sections.get(name).get("usage")).replace("<command>", label));
			}
		}
		return out.toString();
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			try
			{
				System.out.print(line.isBlank() ? "" : server.line(line));
			}
			catch (Exception ex)
			{
				System.out.println("error: " + ex);
			}
		}
	}
}
