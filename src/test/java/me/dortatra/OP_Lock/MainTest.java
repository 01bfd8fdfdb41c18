/*
 * Drives the plugin end to end through console lines and compares the exact text printed. start
 * builds a new Server on the shared buffer and loads the plugin from this class loader's
 * plugin.yml; run then feeds lines to that same server, so it needs start first. run empties the
 * buffer after reading it, so each assertion sees only the output of its own lines. The config
 * file is removed before and after every test, so each test begins from the plugin's defaults.
 */
package me.dortatra.OP_Lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plugin in the console server stand-in, loaded through plugin.yml
 */
public class MainTest {
	
	File conf = new File("plugins/OP_Lock/config.yml");
	/**
	 * Kept for the whole test, so a second start in one test prints into the same buffer as the
	 * first server did.
	 */
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;
	
	@Before
	@After
	public void removeConfig() {
		// The file goes first because File.delete removes a directory only when it is empty; both
		// calls just return false when nothing exists, so a clean start does not fail.
		conf.delete();
		conf.getParentFile().delete();
	}
	
	// Starts a server with the plugin, then runs the console lines
	private String start(String... lines) throws Exception {
		// Autoflush makes each println reach the buffer at once, and UTF-8 here matches the
		// decoding in run, which the German message with an umlaut depends on.
		server = new Server(new PrintStream(printed, true, "UTF-8"));
		server.load(getClass().getClassLoader());
		return run(lines);
	}
	
	// Runs console lines and gives what was printed since the last call
	private String run(String... lines) throws Exception {
		for(String line : lines) {
			server.console(line);
		}
		String out = printed.toString("UTF-8");
		printed.reset();
		return out;
	}
	
	private String readConfig() throws Exception {
		return new String(Files.readAllBytes(conf.toPath()), "UTF-8");
	}
	
	@Test
	public void enableCreatesDefaultsAndDisableBroadcasts() throws Exception {
		// start returns everything printed since the server was built, so one call sees both the
		// enable message from load and the disable message from stop.
		assertEquals("OP_Lock enabled.\nOP_Lock disabled.\n", start("stop"));
		String defaults = "canPlace: false\ncanDestroy: false\ncanChat: false\ncanDropItem: false\ncanPickUpItem: false\n"
				+ "canConsumeItem: false\ncanOpenInventory: false\ncanUseBed: false\ncanMove: true\nenglish: true\n"
				+ "showEnablingMessage: true\nshowDisablingMessage: true\n";
		assertEquals(defaults, readConfig());
		
		// An existing config is loaded, not overwritten
		String edited = defaults.replace("showEnablingMessage: true", "showEnablingMessage: false");
		Files.write(conf.toPath(), edited.getBytes("UTF-8"));
		assertEquals("OP_Lock disabled.\n", start("stop"));
		assertEquals(edited, readConfig());
	}
	
	@Test
	public void contactReachesOnlineOperatorsOnly() throws Exception {
		String out = start("join alice", "join bob", "join carol", "join dave", "op bob", "op dave", "op erin",
				"alice /contact help me", "bob /contact hi");
		for(String op : new String[] {"[bob] ", "[dave] "}) {
			assertTrue(out.contains(op + "The player alice sent this message to all OP's:\n" + op + "#############\n"
					+ op + "help me \n" + op + "#############\n" + op + "You can answer it via /msg alice <message>\n"));
		}
		// carol is online but not an operator, and erin is an operator who never joined, so
		// neither gets the message; bob's own /contact reaches nobody.
		assertFalse(out.contains("[carol]") || out.contains("[erin]") || out.contains("[alice]") || out.contains("player bob"));
		assertTrue(out.contains("[bob] You don't have to use this command. You are an OP.\n"));
	}
	
	@Test
	public void msgIsForOperatorsOnly() throws Exception {
		String out = start("join alice", "join bob", "op bob", "bob /msg", "bob /msg alice hello there", "alice /msg bob psst");
		assertEquals("OP_Lock enabled.\n[alice] The operator bob has sent you following message:\n[alice] hello there \n", out);
	}
	
	@Test
	public void oplockSetsGetsAndReloadsConfig() throws Exception {
		start("join alice", "join bob", "op bob");
		assertEquals("[bob] [OP_Lock] canChat has been set to true.\n", run("bob /oplock set canChat true"));
		assertTrue(readConfig().contains("canChat: true\n"));
		assertEquals("[bob] [OP_Lock] canChat has the value true.\n", run("bob /oplock get canChat"));
		// Lines with missing arguments print nothing at all.
		assertEquals("", run("bob /oplock", "bob /oplock set canChat", "bob /oplock get"));
		
		// A non-operator changes nothing
		assertEquals("", run("alice /oplock set canMove false", "alice /oplock get canMove"));
		assertTrue(readConfig().contains("canMove: true\n"));
		
		// reload takes an edit by hand, which onDisable reads without loading the file
		Files.write(conf.toPath(), readConfig().replace("showDisablingMessage: true", "showDisablingMessage: false").getBytes("UTF-8"));
		assertEquals("[bob] [OP_Lock] Config reloaded.\n", run("bob /oplock reload", "stop"));
	}
	
	@Test
	public void locksHoldNonOperatorsUnlessAllowed() throws Exception {
		start("join alice", "join bob", "op bob");
		assertEquals("[alice] You are not allowed to place a block. Please contact an admin via /contact to tell him your problem!\n"
				+ "alice place: cancelled\nbob place: allowed\n", run("alice place", "bob place"));
		run("bob /oplock set canPlace true", "bob /oplock set english false");
		assertEquals("alice place: allowed\n", run("alice place"));
		assertEquals("[alice] Du kannst den Chat nicht brauchen. Bitte kontaktiere einen Admin via /contact um ihm von deinem Problem zu erzählen!\n"
				+ "alice chat: cancelled\nbob chat: allowed\n", run("alice chat", "bob chat"));
		// endsWith skips whatever comes first; the close line precedes the result because the
		// listener runs inside callEvent before the server prints the outcome.
		assertTrue(run("alice inventory").endsWith("[alice] (inventory closed)\nalice inventory: cancelled\n"));
	}
}
