// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryClickEvent
{
	private final Player whoClicked;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked)
	{
		this.whoClicked = whoClicked;
	}

	public Player getWhoClicked()
	{
		return whoClicked;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
}
