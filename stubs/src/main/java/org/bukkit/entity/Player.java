// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender
{
	private final String name;
	private final double x, y, z;
	private final List<String> permissions;
	private final Inventory inventory = new Inventory(this);

	public Player(String name, double x, double y, double z, List<String> permissions)
	{
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.permissions = permissions;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void sendMessage(String message)
	{
		Bukkit.server.print(name + ": " + message.replaceAll("\u00a7.", ""));
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public void openInventory(Inventory inventory)
	{
		Bukkit.server.print(name + " opens the inventory of " + inventory.getHolder().getName());
	}

	/** The other players within these half-sizes of this player's position on each axis. */
	public List<Player> getNearbyEntities(double x, double y, double z)
	{
		// Only players count here, while Bukkit's getNearbyEntities returns nearby entities of
		// every kind.
		return Bukkit.server.players.values().stream().filter(other -> other != this && Math.abs(other.x - this.x) <= x && Math.abs(other.y - this.y) <= y && Math.abs(other.z - this.z) <= z).collect(Collectors.toList());
	}
}
