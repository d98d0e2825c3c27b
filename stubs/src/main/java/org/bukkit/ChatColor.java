// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum ChatColor
{
	DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GREEN('a'), RED('c'), BOLD('l');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00a7" + code;
	}
}
