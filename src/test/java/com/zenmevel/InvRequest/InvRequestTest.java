/*
 * Drives the plugin through the Server stub, which enables it on construction and then runs one
 * text line at a time, returning what that line printed. Each test starts a fresh server with
 * three players: alice at the origin (accept, deny), bob at (3, -5, 4) (search, reload) and carol
 * at (9, 0, 0) (search only). The tests then follow search requests through sending, answering,
 * click blocking, config reload and admin search.
 */
package com.zenmevel.InvRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class InvRequestTest
{
	private static final Path CONFIG = Path.of("plugins", "InvRequest", "config.yml");
	private Server server;

	@BeforeEach
	public void start() throws Exception
	{
		// The config is deleted before the server is built, because the constructor enables the
		// plugin and the file each test sees must come from that enable, not from an earlier test.
		Files.deleteIfExists(CONFIG);
		server = new Server();
		server.line("join alice 0 0 0 invrequest.accept invrequest.deny");
		server.line("join bob 3 -5 4 invrequest.search invrequest.reload");
		server.line("join carol 9 0 0 invrequest.search");
	}

	private void expect(String line, String... start) throws Exception
	{
		String out = server.line(line);
		// Each expected line must match whole and in order at the start of the output; later lines
		// may follow, and a failure shows the full output.
		assertTrue(out.startsWith(String.join("\n", start) + "\n"), out);
	}

	@Test
	public void enableWritesConfigWithRadius() throws Exception
	{
		assertEquals("radius: 5\n", Files.readString(CONFIG));
	}

	@Test
	public void searchAloneShowsHelpPage() throws Exception
	{
		expect("bob /search", "bob: INVREQUEST HELP PAGE");
	}

	@Test
	public void requestWithinRadiusBlocksTargetsClicks() throws Exception
	{
		// bob is 3, 5 and 4 away from alice on the three axes, all within the default radius 5,
		// while carol is 9 away on x.
		expect("bob /search alice", "bob: Inventory search request sent to alice!", "alice: bob is requesting to look into your inventory.");
		expect("alice click", "alice click cancelled");
		expect("carol /search alice", "carol: The player 'alice' is too far away to search!");
		expect("bob /search Nobody", "bob: The player 'Nobody' could not be found!");
		expect("alice /search bob", "alice: You don't have permission to send a request!");
	}

	@Test
	public void acceptOpensInventoryAndBlocksViewerUntilClosed() throws Exception
	{
		server.line("bob /search alice");
		// A close by alice before she answers leaves the request pending, as the accept below
		// still works.
		server.line("alice close");
		expect("alice /search accept", "bob: alice has accepted the inventory search request!", "bob opens the inventory of alice", "alice: bob is now looking into your inventory!");
		expect("alice click", "alice click allowed");
		expect("bob click", "bob click cancelled");
		server.line("bob close");
		expect("bob click", "bob click allowed");
	}

	@Test
	public void denyFreesBothPlayers() throws Exception
	{
		server.line("bob /search alice");
		expect("alice /search deny", "bob: alice has denied the inventory search request!", "alice: bob has been denied looking into your inventory!");
		expect("alice click", "alice click allowed");
		expect("bob click", "bob click allowed");
	}

	@Test
	public void playerWithoutLiveRequestHasNoRequest() throws Exception
	{
		assertEquals("", server.line("carol close"));
		for (String answer : new String[] {"accept", "deny"})
		{
			expect("alice /search " + answer, "alice: Nobody has requested an inventory search on you!");
			server.line("bob /search alice");
			// With bob gone from the server's players, the request counts as dead: answering finds
			// none and alice's clicks are free again.
			server.players.remove("bob");
			expect("alice /search " + answer, "alice: Nobody has requested an inventory search on you!");
			expect("alice click", "alice click allowed");
			server.line("join bob 3 -5 4 invrequest.search");
		}
	}

	@Test
	public void reloadAppliesEditedConfig() throws Exception
	{
		// The edited radius takes effect only after the reload; at radius 10, carol's distance of
		// 9 passes.
		Files.writeString(CONFIG, "radius: 10\n");
		expect("carol /search alice", "carol: The player 'alice' is too far away to search!");
		expect("bob /search reload", "bob: Reloaded the config!");
		expect("carol /search alice", "carol: Inventory search request sent to alice!");
	}

	@Test
	public void adminSearchOpensAtOnceAndAllowsClicks() throws Exception
	{
		server.line("join admin 0 0 1 invrequest.search invrequest.adminsearch");
		server.line("admin /search alice");
		server.line("alice /search accept");
		// asearch reaches adminsearch as an alias from plugin.yml and opens the inventory at once,
		// with no request to the target.
		expect("admin /asearch bob", "admin: Searching the inventory of bob!", "admin opens the inventory of bob");
		expect("admin click", "admin click allowed");
		expect("admin /adminsearch alice", "admin: Searching the inventory of alice!", "admin opens the inventory of alice");
		expect("admin /asearch Nobody", "admin: The player 'Nobody' could not be found!");
	}
}
