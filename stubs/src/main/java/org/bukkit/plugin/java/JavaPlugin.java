// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin
{
	public Path dataFolder;
	private FileConfiguration config;

	public void onEnable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return Bukkit.server;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}

	/** The data folder's config.yml over the jar's. */
	public void reloadConfig()
	{
		Path file = dataFolder.resolve("config.yml");
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml"))
		{
			config = new FileConfiguration(Files.exists(file) ? Files.readString(file) : "", defaults);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	public void saveConfig()
	{
		try
		{
			Files.createDirectories(dataFolder);
			Files.writeString(dataFolder.resolve("config.yml"), getConfig().saveToString());
		}
		catch (IOException ex)
		{
			// A write failure throws here, where Bukkit's saveConfig logs the error and returns.
			throw new UncheckedIOException(ex);
		}
	}
}
