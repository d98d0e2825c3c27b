/*
 * Runs an inventory search request workflow for Bukkit players, keeping each player's state as a
 * string under players.<name> in the plugin config: "~" is idle, another player's name is a
 * pending request from that player, and "isNowClicking" marks someone viewing an accepted
 * inventory. onCommand moves players between these states: /search <name> records the requester on
 * the target, accept or deny reads it back, and /asearch opens an inventory directly. The click
 * listener blocks inventory clicks for anyone not idle, and the close listener returns viewers to
 * idle. Each write reloads the config from disk first and saves right after.
 */
package com.zenmevel.InvRequest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class InvRequest extends JavaPlugin implements Listener
{
	public void onEnable() 
	{
		getServer().getPluginManager().registerEvents(this, this);
		
		// copyDefaults(true) followed by saveConfig writes keys from the bundled default config,
		// such as radius, into the saved file when it lacks them.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Cancels the click whenever the clicker's state is anything but "~", so a player with a
	 * pending request on them and a player marked isNowClicking both cannot move items. A player
	 * with no entry makes getString return null, and the resulting NullPointerException is caught
	 * to create the entry as "~" without cancelling this click.
	 */
	@EventHandler
	public void itemSteal(InventoryClickEvent event)
	{
		if(event.getWhoClicked() instanceof Player)
		{
			Player player = (Player)event.getWhoClicked();
			try
			{
				if(!getConfig().getString("players."+player.getName()).equalsIgnoreCase("~"))
				{
					event.setCancelled(true);
				}
			}
			catch(NullPointerException ex)
			{
				reloadConfig();
				getConfig().set("players."+player.getName(), "~");
				saveConfig();
			}
		}
	}
	/**
	 * Closing any inventory ends a viewing session, but only the isNowClicking state is reset, so
	 * a pending request recorded on the closer survives; the "~" default keeps a missing entry
	 * from throwing.
	 */
	@EventHandler
	public void itemStealClose(InventoryCloseEvent event)
	{
		if(event.getPlayer() instanceof Player)
		{
			Player player = (Player)event.getPlayer();
			if(getConfig().getString("players."+player.getName(), "~").equalsIgnoreCase("isNowClicking"))
			{
				reloadConfig();
				getConfig().set("players."+player.getName(), "~");
				saveConfig();
			}
		}
	}
	
	/**
	 * The asearch and search branches, and the request, accept, deny and reload checks inside
	 * search, are separate ifs rather than else-ifs, so each is tested in turn and the
	 * reserved-word checks keep at most one from acting on a given argument.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if(sender instanceof Player)
		{
			Player player = (Player)sender;

			if(cmd.getName().equalsIgnoreCase("asearch") || cmd.getName().equalsIgnoreCase("adminsearch"))
			{
				if(player.hasPermission("invrequest.adminsearch"))
				{
					if(args.length == 1)
					{
						// accept, deny and reload are reserved words, so they are never treated as
						// a player name to search.
						if(!args[0].equalsIgnoreCase("accept") && !args[0].equalsIgnoreCase("deny") && !args[0].equalsIgnoreCase("reload"))
						{
							try
							{
								// An unknown or offline name gives null here, and the
								// NullPointerException from tP.getName() lands in the catch below
								// before any inventory opens.
								Player tP = Bukkit.getPlayer(args[0]);
								player.sendMessage(ChatColor.DARK_AQUA+"Searching the inventory of "+ChatColor.DARK_GREEN+tP.getName()+ChatColor.DARK_AQUA+"!");
								player.openInventory(tP.getInventory());
								// The admin is set to "~" after opening, so itemSteal lets the
								// admin move items in the opened inventory, unlike a viewer who
								// came through accept.
								reloadConfig();
								getConfig().set("players."+player.getName(), "~");
								saveConfig();
							}
							catch(NullPointerException ex)
							{
								player.sendMessage(ChatColor.RED+"The player '"+ChatColor.DARK_RED+args[0]+ChatColor.RED+"' could not be found!");
							}
						}
					}
				}
			}
			
			if(cmd.getName().equalsIgnoreCase("search"))
			{
				if(args.length == 0)
				{
					player.sendMessage(ChatColor.DARK_GREEN+""+ChatColor.BOLD+"INVREQUEST"+ChatColor.DARK_AQUA+ChatColor.BOLD+" HELP PAGE");
					player.sendMessage(ChatColor.DARK_GREEN+"ISR "+ChatColor.DARK_AQUA+"means "+ChatColor.DARK_GREEN+"Inventory Search Request");
					player.sendMessage(ChatColor.DARK_GREEN+"/search <name> "+ChatColor.DARK_AQUA+"- send an ISR to a player");
					player.sendMessage(ChatColor.DARK_GREEN+"/search accept "+ChatColor.DARK_AQUA+"- accept a player's ISR");
					player.sendMessage(ChatColor.DARK_GREEN+"/search deny "+ChatColor.DARK_AQUA+"- deny a player's ISR");
					player.sendMessage(ChatColor.DARK_GREEN+"/search reload "+ChatColor.DARK_AQUA+"- reload the InvRequest config");
				}
				//Request-er
				if(player.hasPermission("invrequest.search"))
				{
					if(args.length == 1)
					{
						if(!args[0].equalsIgnoreCase("accept") && !args[0].equalsIgnoreCase("deny") && !args[0].equalsIgnoreCase("reload"))
						{
							try
							{
								Player tP = Bukkit.getPlayer(args[0]);
								// getNearbyEntities takes the radius as the half-size of a box on
								// each axis around the target; with radius 5, a requester 4 blocks
								// away on x but 6 on y falls outside.
								if(tP.getNearbyEntities(getConfig().getInt("radius"), getConfig().getInt("radius"), getConfig().getInt("radius")).contains(player))
								{
									player.sendMessage(ChatColor.DARK_AQUA+"Inventory search request sent to "+ChatColor.DARK_GREEN+tP.getName()+ChatColor.DARK_AQUA+"!");
									tP.sendMessage(ChatColor.DARK_GREEN+player.getName()+ChatColor.DARK_AQUA+" is requesting to look into your inventory.");
									tP.sendMessage(ChatColor.DARK_AQUA+"To accept, type "+ChatColor.DARK_GREEN+"/search accept"+ChatColor.DARK_AQUA+". To deny, type "+ChatColor.DARK_GREEN+"/search deny");
									reloadConfig();
									// The request is stored on the target's entry as the
									// requester's name, overwriting any earlier pending request,
									// so only the latest requester can be accepted.
									getConfig().set("players."+tP.getName(), player.getName());
									saveConfig();
								}
								else if(!tP.getNearbyEntities(getConfig().getInt("radius"), getConfig().getInt("radius"), getConfig().getInt("radius")).contains(player))
								{
									player.sendMessage(ChatColor.RED+"The player '"+ChatColor.DARK_RED+tP.getName()+ChatColor.RED+"' is too far away to search!");
								}
							}
							catch(NullPointerException ex)
							{
								player.sendMessage(ChatColor.RED+"The player '"+ChatColor.DARK_RED+args[0]+ChatColor.RED+"' could not be found!");
							}
						}
					}
				}
				else if(!player.hasPermission("invrequest.search"))
				{
					if(args.length == 1)
					{
						if(!args[0].equalsIgnoreCase("accept") && !args[0].equalsIgnoreCase("deny") && !args[0].equalsIgnoreCase("reload"))
						{
							player.sendMessage(ChatColor.RED+"You don't have permission to send a request!");
						}
					}
				}
				//Request-ee
				if(args.length == 1)
				{
					if(args[0].equalsIgnoreCase("accept"))
					{
						if(player.hasPermission("invrequest.accept"))
						{
							// The stored value is looked up as a player name; an idle entry or a
							// requester who went offline yields null and falls to the else branch.
							if(Bukkit.getPlayer(getConfig().getString("players."+player.getName(), "~")) != null)
							{
								Player seer = Bukkit.getPlayer(getConfig().getString("players."+player.getName()));
								seer.sendMessage(ChatColor.DARK_GREEN+player.getName()+ChatColor.DARK_AQUA+" has accepted the inventory search request!");
								seer.openInventory(player.getInventory());
								player.sendMessage(ChatColor.DARK_GREEN+seer.getName()+ChatColor.DARK_AQUA+" is now looking into your inventory!");
								reloadConfig();
								getConfig().set("players."+player.getName(), "~");
								// The target is reset to idle while the requester becomes
								// isNowClicking, which itemSteal blocks from moving items and
								// itemStealClose clears when the view closes.
								getConfig().set("players."+seer.getName(), "isNowClicking");
								saveConfig();
							}
							else if(Bukkit.getPlayer(getConfig().getString("players."+player.getName(), "~")) == null)
							{
								player.sendMessage(ChatColor.RED+"Nobody has requested an inventory search on you!");
								reloadConfig();
								getConfig().set("players."+player.getName(), "~");
								saveConfig();
							}
						}
						else if(!player.hasPermission("invrequest.accept"))
						{
							player.sendMessage(ChatColor.RED+"You don't have permission to accept a request!");
						}
					}
					if(args[0].equalsIgnoreCase("deny"))
					{
						if(player.hasPermission("invrequest.deny"))
						{
							if(Bukkit.getPlayer(getConfig().getString("players."+player.getName(), "~")) != null)
							{
								Player seer = Bukkit.getPlayer(getConfig().getString("players."+player.getName()));
								seer.sendMessage(ChatColor.DARK_GREEN+player.getName()+ChatColor.DARK_AQUA+" has denied the inventory search request!");
								player.sendMessage(ChatColor.DARK_GREEN+seer.getName()+ChatColor.DARK_AQUA+" has been denied looking into your inventory!");
								reloadConfig();
								getConfig().set("players."+player.getName(), "~");
								// Deny resets both the target's and the requester's entries to
								// idle.
								getConfig().set("players."+seer.getName(), "~");
								saveConfig();
							}
							else if(Bukkit.getPlayer(getConfig().getString("players."+player.getName(), "~")) == null)
							{
								player.sendMessage(ChatColor.RED+"Nobody has requested an inventory search on you!");
								reloadConfig();
								getConfig().set("players."+player.getName(), "~");
								saveConfig();
							}
						}
						else if(!player.hasPermission("invrequest.deny"))
						{
							player.sendMessage(ChatColor.RED+"You don't have permission to deny a request!");
						}
					}
					if(args[0].equalsIgnoreCase("reload"))
					{
						if(player.hasPermission("invrequest.reload"))
						{
							// Rereading the file before saving it back means edits made on disk,
							// such as a new radius, take effect instead of being overwritten.
							reloadConfig();
							saveConfig();
							player.sendMessage(ChatColor.GREEN+"Reloaded the config!");
						}
						else if(!player.hasPermission("invrequest.reload"))
						{
							player.sendMessage(ChatColor.RED+"You don't have permission to reload the config!");
						}
					}
				}
			}
		}
		// For a command without one argument, false makes Bukkit also send its usage message.
		return args.length == 1;
	}
}
