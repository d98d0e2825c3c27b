// Stand-in for the Bukkit API, not the real one.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class Inventory
{
	private final Player holder;

	public Inventory(Player holder)
	{
		this.holder = holder;
	}

	public Player getHolder()
	{
		return holder;
	}
}
