/*
 * Drives the game's network play under Robolectric. It starts with direct checks of the seat model
 * and the line framing, then plays whole games between two or three Memory activities in one JVM:
 * over loopback TCP, over Robolectric's shadowed Bluetooth, and against an OnlineServer started by
 * the test. Every activity built by start is kept in apps so tearDown can destroy it. The helpers
 * drive everything from the test thread: waitFor polls while running the main looper, dialog
 * fetches the service's current dialog, and play makes at most one move per call under the Main's
 * monitor. checkResult compares both devices by mapping each host seat onto the client's rotated
 * seat order.
 */
package com.game.good.memory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.game.good.memory.server.OnlineServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
public class NetTest
{
	/**
	 * Slot i holds the activity built by start(i). The resume tests destroy slot 0 themselves and
	 * then start(0) overwrites it, so tearDown never sees that activity again.
	 */
	ActivityController<?>[] apps = new ActivityController<?>[3];
	// the online tests' stand-in server
	OnlineServer server;

	/**
	 * Runs after each test. Null slots belong to tests that use fewer activities and are skipped;
	 * the server is closed only by the online tests that created it.
	 */
	@After
	public void tearDown() throws IOException
	{
		for (ActivityController<?> c : apps)
		{
			if (c != null) c.pause().stop().destroy();
		}
		if (server != null) server.close();
	}

	// ---- helpers ----

	interface Cond
	{
		/**
		 * May throw, so polled lambdas can call methods with checked exceptions such as
		 * host.read().
		 */
		boolean ok() throws Exception;
	}

	/**
	 * Checks done before each idle, so a condition that is already true returns without running
	 * the looper. Otherwise it runs posted main-thread work and sleeps 10 ms per round, and fails
	 * with "timed out: what" after 30 s.
	 */
	static void waitFor(String what, Cond done) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!done.ok())
		{
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Takes alternating keys and values, e.g. prefs("opponent", "3", "port", "5000") writes two
	 * strings. commit is synchronous, so the values are stored before the next activity reads
	 * them. An odd count throws ArrayIndexOutOfBoundsException at the last key.
	 */
	static void prefs(String... kv)
	{
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
		e.commit();
	}

	/**
	 * Waits for bmpManager because the tests read the panel and its bitmaps only after it is set.
	 */
	Main start(int i) throws Exception
	{
		apps[i] = Robolectric.buildActivity(Memory.class).setup().visible();
		Main main = ((Memory) apps[i].get()).main;
		waitFor("panel", () -> main.bmpManager != null);
		return main;
	}

	/**
	 * The cast means the current service must be a NetStreamService. Callers call this again after
	 * each click because the field can be replaced by a newer dialog, which openPublicRoom waits
	 * for.
	 */
	static AlertDialog dialog(Main main) throws Exception
	{
		waitFor("dialog", () -> ((NetStreamService) main.net).dialog != null);
		return ((NetStreamService) main.net).dialog;
	}

	/**
	 * Works only for message dialogs. On a list dialog the message view lookup gives null and
	 * getText throws.
	 */
	static String text(AlertDialog d)
	{
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Idling after the click lets the listener's posted follow-up work finish before the caller
	 * checks the result.
	 */
	static void click(AlertDialog d, int button)
	{
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The client constructor completes the handshake, so accept returns at once. The result is
	 * {accepted end, client end}, and the client end's 10 s timeout stops a test readLine from
	 * blocking forever.
	 */
	static Socket[] pair(ServerSocket ss) throws IOException
	{
		Socket a = new Socket("127.0.0.1", ss.getLocalPort());
		a.setSoTimeout(10000);
		return new Socket[]{ss.accept(), a};
	}

	/**
	 * Binding port 0 lets the system choose a free port; the socket is closed so the game can bind
	 * that number itself.
	 */
	static int freePort() throws IOException
	{
		try (ServerSocket ss = new ServerSocket(0))
		{
			return ss.getLocalPort();
		}
	}

	// ---- seat model, framing, relay ----

	@Test
	public void seatModel()
	{
		// The seat arithmetic needs no Main, so null is passed.
		NetTcpService s = new NetTcpService(null);
		assertEquals(1, s.getPlayerIndex(2, 3));
		assertEquals(2, s.getPlayerIndex(3, 4));
		assertEquals(-1, s.getPlayerIndex(3, 3));
		assertEquals(3, s.getPlayerIndex(4, 4));
		// getConnectionIndex maps a network player type to a link index; an AI type gives -1.
		assertEquals(2, s.getConnectionIndex(NetService.PLAYER_TYPE_NET3));
		assertEquals(-1, s.getConnectionIndex(NetService.PLAYER_TYPE_AI1));

		// 4 seats, 2 people: the host at S, one client and two AI seats shuffled over W, N, E
		s.connectionType = NetService.TYPE_SERVER;
		s.seats = 4;
		s.humans = 2;
		assertEquals(1, s.getClientCount());
		assertEquals(2, s.getAICount());
		// shufflePlayer is random, so only seat 0 is checked in place. The other seats are
		// compared as a sorted array, and its four distinct values show that each type appears
		// exactly once.
		s.shufflePlayer();
		int[] types = s.getPlayerType();
		assertEquals(NetService.PLAYER_TYPE_DEALER, types[0]);
		int[] sorted = types.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[]{1, 2, 5, 6}, sorted);

		// names come in connection order and go out in seat order, four entries
		s.setPlayerName(new String[]{"Host", "Cli", "AI1", "AI2"});
		String[] names = s.getPlayerName();
		// Indexed by player-type value (1 host, 2 client, 5 and 6 the two AI names). Each seat's
		// name must be the one its type selects.
		String[] byType = {null, "Host", "Cli", null, null, "AI1", "AI2"};
		for (int i = 0; i < 4; i++) assertEquals(byType[types[i]], names[i]);

		// 3 seats, 1 client: padded to four, the unused seat empty
		s.seats = 3;
		// Types {1, 5, 2} put the host at seat 0, the AI at seat 1 and the client at seat 2. Names
		// given as {Host, Cli, AI} therefore come back as {Host, AI, Cli}, and the fourth entry
		// stays null.
		s.setPlayerType(new int[]{1, 5, 2});
		s.setPlayerName(new String[]{"Host", "Cli", "AI", null});
		assertArrayEquals(new String[]{"Host", "AI", "Cli", null}, s.getPlayerName());
		assertEquals(NetService.PLAYER_TYPE_NET1, s.getPlayerType(4));
	}

	@Test
	public void framingAndRelay() throws Exception
	{
		// Contains tab, backslash, newline and carriage return. The escaped form must keep all of
		// them yet contain no newline, which would split the line.
		String msg = "E\tHost\tA\\B\nline2\r";
		assertEquals(msg, NetStreamService.unescape(NetStreamService.escape(msg)));
		assertFalse(NetStreamService.escape(msg).contains("\n"));
		// encode/decode carry a command, an index and the payload; the index comes back as the
		// string "-1".
		assertArrayEquals(new String[]{"send", "-1", msg}, NetStreamService.decode(NetStreamService.encode("send", -1, msg)));

		Main main = start(0);
		NetTcpService host = new NetTcpService(main);
		// The returned session id must be passed to each addLink call.
		int id = host.startSession(NetService.TYPE_SERVER);
		host.seats = 3;
		host.humans = 3;
		// Three seats, all human, so checkAllConnect holds only after both client links have been
		// added.
		host.setPlayerType(new int[]{1, 3, 2});
		Socket[][] c = new Socket[2][];
		BufferedReader[] in = new BufferedReader[2];
		// The listener exists only to make socket pairs and closes at the end of the try; the
		// accepted sockets stay open. Link i gets the accepted end, and the test reads the client
		// end through in[i].
		try (ServerSocket ss = new ServerSocket(0))
		{
			for (int i = 0; i < 2; i++)
			{
				c[i] = pair(ss);
				assertTrue(host.addLink(id, i, c[i][0].getInputStream(), c[i][0].getOutputStream(), c[i][0]));
				in[i] = new BufferedReader(new InputStreamReader(c[i][1].getInputStream(), StandardCharsets.UTF_8));
			}
		}
		assertTrue(host.isConnected() && host.checkAllConnect());
		// Nothing has been sent yet, so this returns null instead of blocking.
		assertNull(host.readFromClient(0));

		// a message with tabs and newlines arrives whole
		host.writeToClient(1, msg);
		assertEquals(msg, NetStreamService.unescape(in[1].readLine()));

		// E (seat 4) is NET1 = client 0: its move is returned and passed on to client 1 only
		main.engine.setTurn(4);
		OutputStream out = c[0][1].getOutputStream();
		out.write("play:3\n".getBytes(StandardCharsets.UTF_8));
		out.flush();
		String[] got = new String[1];
		// read() returns null until the line arrives, so the lambda keeps polling. got carries the
		// value out so it can be checked afterwards.
		waitFor("move", () -> (got[0] = host.read()) != null);
		assertEquals("play:3", got[0]);
		assertEquals("play:3", in[1].readLine());
		// No bytes are waiting for client 0, which shows the move was relayed only to the other
		// client.
		assertFalse(c[0][1].getInputStream().available() > 0);

		// a dead link: queued messages first, then IOException; no longer connected
		out.write("last\n".getBytes(StandardCharsets.UTF_8));
		// A last line is written and then the client end is closed. The host must still hand out
		// "last" before it reports the broken link.
		c[0][1].close();
		// isConnected is already false at this point, even though "last" has not been read yet.
		waitFor("dead link", () -> !host.isConnected());
		assertEquals("last", host.readFromClient(0));
		try
		{
			host.readFromClient(0);
			fail();
		}
		catch (IOException expected)
		{
		}
		// A second stop followed by end throws nothing. Afterwards client 1's link reads null, and
		// its socket sees end of stream (-1).
		host.stop();
		host.stop();
		host.end();
		assertNull(host.readFromClient(1));
		assertEquals(-1, in[1].read());
	}

	// ---- TCP: whole games between two activities ----

	@Test
	public void tcpGame() throws Exception
	{
		tcpGame("1");
	}

	// three seats, two people: the host plays the AI seat
	@Test
	public void tcpGameWithAI() throws Exception
	{
		tcpGame("2");
	}

	void tcpGame(String players) throws Exception
	{
		// A fresh port per game. The values are stored before either activity starts, so both read
		// the same settings.
		prefs("opponent", "3", "players", players, "cards", "1", "animation_rate", "0", "port", String.valueOf(freePort()));
		Main a = start(0), b = start(1);
		connect(a, players, b);
		playGame(a, b);
		// Seats are one more than players: "1" gives 2 seats and no AI; "2" gives 3 seats, one of
		// them AI, so the client's name list contains the AI name.
		int seats = Integer.parseInt(players) + 1;
		assertEquals(seats, b.engine.getAllPlayerList().length);
		assertEquals(seats - 2, a.net.getAICount());
		assertEquals(seats > 2, Arrays.asList(b.vPanel.netPlayerName).contains(b.context.getString(R.string.net_ai_name)));
	}

	// The host listens for as many people as it has clients; they join it at 127.0.0.1 in turn.
	static void connect(Main a, String players, Main... clients) throws Exception
	{
		// Item 0 of the network menu chooses hosting. For players other than "1", a second list
		// asks for the client count, and clickOnItem(clients.length - 1) picks it.
		a.context.setNet();
		shadowOf(dialog(a)).clickOnItem(0);
		if (!players.equals("1")) shadowOf(dialog(a)).clickOnItem(clients.length - 1);
		waitFor("host listening", () -> a.net.isConnected());
		for (int i = 0; i < clients.length; i++)
		{
			join(clients[i]);
			int link = i;
			// Each client's link must appear on the host before the next client joins, so link i
			// belongs to clients[i].
			waitFor("joined", () -> ((NetStreamService) a.net).links[link] != null);
		}
		// The host's seating dialog shows a message starting with the south label once every link
		// is in.
		waitFor("seating", () -> text(dialog(a)).startsWith(a.context.getString(R.string.direction_s)));
	}

	// The client joins a host at 127.0.0.1.
	static void join(Main b) throws Exception
	{
		// Item 1 of the network menu chooses joining. The next dialog's view is a single EditText
		// for the host address.
		b.context.setNet();
		shadowOf(dialog(b)).clickOnItem(1);
		AlertDialog d = dialog(b);
		((EditText) shadowOf(d).getView()).setText("127.0.0.1");
		click(d, DialogInterface.BUTTON_POSITIVE);
	}

	// The host starts the seated table and deals; both play to the end, to the same scores.
	static void playGame(Main a, Main b) throws Exception
	{
		// missed[i] becomes true after side i makes one deliberate wrong pick. Both must be set,
		// which shows the turn really passed between the devices.
		boolean[] missed = new boolean[2];
		startAndDeal(a, b);
		playUntil(missed, () -> a.engine.getState() == 7 && b.engine.getState() == 7, a, b);
		assertTrue(missed[0] && missed[1]);
		// All seat scores must add up to 16, and checkResult has already matched them seat by seat
		// on both devices.
		assertEquals(16, checkResult(a, b));
	}

	static void startAndDeal(Main a, Main b) throws Exception
	{
		waitFor("seating", () -> text(dialog(a)).startsWith(a.context.getString(R.string.direction_s)));
		// Deal is pressed only after the host panel reaches state 6 and the client's
		// netFirstPlayer has risen above 1.
		click(dialog(a), DialogInterface.BUTTON_POSITIVE);
		waitFor("client ready", () -> a.vPanel.state == 6 && b.vPanel.netFirstPlayer > 1);
		// Holds the Main's monitor, as every move made through playUntil does.
		synchronized (a)
		{
			a.vPanel.clickDeal();
		}
	}

	// each side passes the turn once with a miss, then takes pairs
	static void playUntil(boolean[] missed, Cond stop, Main... m) throws Exception
	{
		// In each poll, each side makes at most one move under its own monitor. stop is rechecked
		// before every move, so nothing is played once it holds.
		waitFor("play", () -> {
			for (int i = 0; i < m.length; i++)
			{
				synchronized (m[i])
				{
					if (stop.ok()) return true;
					play(m[i], missed, i);
				}
			}
			return stop.ok();
		});
	}

	/**
	 * Seats compared by position. k is the client's own seat's index in the host list
	 * (binarySearch assumes an ascending list). Example: seats {1, 3} with the client on 3 gives k
	 * = 1, so host index 0 maps to client index (0 - 1 + 2) % 2 = 1.
	 */
	static int checkResult(Main a, Main b)
	{
		// seat i of the host is seat i - k of the client (k = the client's seat on the host): same name, same score
		int[] seats = a.engine.getAllPlayerList();
		int n = seats.length, k = Arrays.binarySearch(seats, b.vPanel.netPlayerDirection), total = 0;
		assertArrayEquals(seats, b.engine.getAllPlayerList());
		for (int i = 0; i < n; i++)
		{
			assertEquals(a.vPanel.netPlayerName[i], b.vPanel.netPlayerName[(i - k + n) % n]);
			assertEquals(a.engine.getScore(seats[i]), b.engine.getScore(seats[(i - k + n) % n]));
			total += a.engine.getScore(seats[i]);
		}
		return total;
	}

	/**
	 * Acts only when the panel is in state 6 and seat 1 has the turn. In engine state 6 the move
	 * is clickClose; card picks happen only in state 2.
	 */
	static void play(Main m, boolean[] missed, int i)
	{
		PanelView p = m.vPanel;
		GameEngine e = m.engine;
		if (p.state != 6 || e.getTurn() != 1) return;
		if (e.getState() == 6)
		{
			p.clickClose();
			return;
		}
		if (e.getState() != 2) return;
		CardTable t = e.getCardLayout().getTable();
		int open = e.getIndexOpen1();
		// Skips empty slots, face-up cards and the card already open.
		for (int j = 0; j < t.getWidth() * t.getHeight(); j++)
		{
			Card c = t.getCardByIndex(j);
			if (c == null || !c.getReverse() || j == open) continue;
			// With no card open, it takes the first card that has a partner. With one open, match
			// != !missed[i] picks a non-matching card while missed is false, records the miss, and
			// so passes the turn once. After that it picks only matches.
			boolean match = (open < 0) ? hasMatch(e, t, j) : e.checkMatching(t.getCardByIndex(open), c);
			if (open < 0 || match != !missed[i])
			{
				if (open >= 0 && !match) missed[i] = true;
				p.clickTableByIndex(j);
				return;
			}
		}
	}

	/**
	 * True if any other face-down card matches the card at j, so a first pick always has a
	 * partner.
	 */
	static boolean hasMatch(GameEngine e, CardTable t, int j)
	{
		for (int k = 0; k < t.getWidth() * t.getHeight(); k++)
		{
			Card c = t.getCardByIndex(k);
			if (k != j && c != null && c.getReverse() && e.checkMatching(t.getCardByIndex(j), c)) return true;
		}
		return false;
	}

	// The host stops a game in the middle and its app is closed; reopened, it holds the game, and a
	// new session with the same client resumes it from the same table and pairs on both screens.
	@Test
	public void tcpResume() throws Exception
	{
		prefs("opponent", "3", "players", "1", "cards", "1", "animation_rate", "0", "port", String.valueOf(freePort()));
		Main a = start(0), b = start(1);
		connect(a, "1", b);
		startAndDeal(a, b);
		boolean[] missed = new boolean[2];
		playUntil(missed, () -> a.engine.getPlayerPile(1).size() >= 4 && a.vPanel.state == 6 && a.engine.getState() == 2
				&& a.engine.getIndexOpen1() < 0, a, b);
		// Pairs and table layout are captured before the host stops, to be compared after the
		// resume.
		int pairs = a.engine.getPlayerPile(1).size();
		String table = a.engine.getCardLayout().getTable().getDataString();
		a.net.stop();
		waitFor("lost", () -> b.vPanel.errorNetFlg);
		assertEquals(b.context.getString(R.string.net_svc_lost), text(dialog(b)));
		apps[0].pause().stop().destroy();

		// the saved game waits (no seat moves) until the host opens a session
		Main h = start(0);
		// Gives the reopened activity time to act; state 0 afterwards shows it stayed idle with
		// the saved game loaded.
		Thread.sleep(200);
		assertEquals(0, h.vPanel.state);
		assertEquals(pairs, h.engine.getPlayerPile(1).size());
		connect(h, "1", b);
		// The reopened host offers to resume once the same client has joined again.
		assertTrue(h.net.checkResume());
		click(dialog(h), DialogInterface.BUTTON_POSITIVE);
		waitFor("resumed", () -> b.engine.getState() == 2 && b.vPanel.state == 5);
		assertEquals(6, h.vPanel.state);
		// The host's seat 1 is seat 3 on the client. The saved pairs must show there, and the
		// client's seat 1 and the host's seat 3 must both be empty.
		assertEquals(pairs, b.engine.getPlayerPile(3).size());
		assertEquals(0, b.engine.getPlayerPile(1).size() + h.engine.getPlayerPile(3).size());
		assertEquals(table, b.engine.getCardLayout().getTable().getDataString());
		// Both move logs must match entry for entry.
		assertEquals(h.log.data.dataList, b.log.data.dataList);
		// the host misses once more, so the client plays on the resumed table too
		missed[0] = false;
		playUntil(missed, () -> h.engine.getState() == 7 && b.engine.getState() == 7, h, b);
		assertTrue(b.engine.getScore(1) > 0);
		assertEquals(16, checkResult(h, b));

		// An empty log string must give an empty list.
		NetResumeData empty = new NetResumeData(h);
		empty.setDataStringLog("");
		assertTrue(empty.logData.getDataList().isEmpty());
	}

	// Four seats, three people: the two clients come back in the other order, and each gets back the
	// seat (and so the pairs) saved under its name.
	@Test
	public void tcpResumeSeats() throws Exception
	{
		prefs("opponent", "3", "players", "3", "cards", "1", "animation_rate", "0", "port", String.valueOf(freePort()));
		Main a = start(0), b = start(1), c = start(2);
		b.settings.playerName = "Bea";
		c.settings.playerName = "Cy";
		connect(a, "3", b, c);
		startAndDeal(a, b);
		boolean[] missed = new boolean[3];
		// Stops only after both clients have missed once, so each has already had the turn.
		playUntil(missed, () -> missed[1] && missed[2] && a.vPanel.state == 6 && a.engine.getState() == 2 && a.engine.getIndexOpen1() < 0, a, b, c);
		int seatB = b.vPanel.netPlayerDirection, seatC = c.vPanel.netPlayerDirection;
		int pilesB = a.engine.getPlayerPile(seatB).size(), pilesC = a.engine.getPlayerPile(seatC).size();
		a.net.stop();
		waitFor("lost", () -> b.vPanel.errorNetFlg && c.vPanel.errorNetFlg);
		apps[0].pause().stop().destroy();

		Main h = start(0);
		// The clients rejoin in the order c, b, swapping link order. Seats are expected to follow
		// the saved names "Bea" and "Cy", not the link order.
		connect(h, "3", c, b);
		assertTrue(h.net.checkResume());
		click(dialog(h), DialogInterface.BUTTON_POSITIVE);
		waitFor("resumed", () -> b.engine.getState() == 2 && c.engine.getState() == 2);
		assertEquals(seatB, b.vPanel.netPlayerDirection);
		assertEquals(seatC, c.vPanel.netPlayerDirection);
		assertEquals(pilesB, h.engine.getPlayerPile(seatB).size());
		assertEquals(pilesC, h.engine.getPlayerPile(seatC).size());
		playUntil(missed, () -> h.engine.getState() == 7 && b.engine.getState() == 7 && c.engine.getState() == 7, h, b, c);
		assertEquals(16, checkResult(h, b));
		assertEquals(16, checkResult(h, c));
	}

	// The client goes away while the host's AI seat has the turn: the host reports it and can start
	// again.
	@Test
	public void tcpClientLeavesOnAITurn() throws Exception
	{
		prefs("opponent", "3", "players", "2", "cards", "1", "animation_rate", "0", "port", String.valueOf(freePort()));
		Main a = start(0), b = start(1);
		connect(a, "2", b);
		startAndDeal(a, b);
		playUntil(new boolean[2], () -> {
			synchronized (a)
			{
				// The stop condition itself cuts the link. Under the host's monitor, once the
				// panel is in state 5, the engine in state 2 and an AI seat has the turn, the
				// client stops, and the test waits until the host sees it.
				if (a.vPanel.state != 5 || a.engine.getState() != 2 || !a.vPanel.checkNetAI(a.engine.getTurn())) return false;
				b.net.stop();
				while (a.net.isConnected()) Thread.sleep(10);
				return true;
			}
		}, a, b);
		waitFor("lost", () -> a.vPanel.errorNetFlg);
		assertEquals(a.context.getString(R.string.net_svc_lost), text(dialog(a)));
		// Connecting again shows the host can open a new session after the loss.
		connect(a, "2", b);
	}

	@Test
	public void tcpNoHost() throws Exception
	{
		// No one listens on the fresh port, so the join must end in the service error with the
		// panel still at state 0.
		prefs("opponent", "3", "port", String.valueOf(freePort()));
		Main b = start(1);
		join(b);
		waitFor("error", () -> text(dialog(b)).equals(b.context.getString(R.string.net_svc_error)));
		assertEquals(0, b.vPanel.state);
		assertFalse(b.net.isConnected());
	}

	// ---- Bluetooth under Robolectric's shadows ----

	@Test
	public void bluetooth() throws Exception
	{
		prefs("opponent", "2", "players", "1", "cards", "1", "animation_rate", "0");
		Main a = start(0), b = start(1);
		// With no adapter, setNet shows the no-adapter message and leaves the panel idle.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		b.context.setNet();
		assertEquals(b.context.getString(R.string.bt_svc_no_adapter), text(dialog(b)));
		assertEquals(0, b.vPanel.state);

		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		// Permissions, an enabled adapter and one bonded device are set up first. The host then
		// listens (item 0); the client picks item 1 and then the bonded device.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		a.context.setNet();
		shadowOf(dialog(a)).clickOnItem(0);
		NetBluetoothService host = (NetBluetoothService) a.net;
		waitFor("listening", () -> host.listener != null);
		b.context.setNet();
		shadowOf(dialog(b)).clickOnItem(1);
		shadowOf(dialog(b)).clickOnItem(0);
		waitFor("connected", () -> b.net.isConnected());

		// the radio: what one side's socket writes, the other side's socket reads
		BluetoothSocket hs = shadowOf((BluetoothServerSocket) host.listener).deviceConnected(device);
		BluetoothSocket cs = (BluetoothSocket) ((NetStreamService) b.net).links[0].channel.socket;
		pipe(shadowOf(hs).getOutputStreamSink(), shadowOf(cs).getInputStreamFeeder());
		pipe(shadowOf(cs).getOutputStreamSink(), shadowOf(hs).getInputStreamFeeder());
		playGame(a, b);
	}

	/**
	 * Copies on a daemon thread until read returns 0 or -1 or throws, flushing each chunk so the
	 * peer sees it at once. The daemon flag keeps it from holding the JVM open.
	 */
	static void pipe(InputStream in, OutputStream out)
	{
		Thread t = new Thread(() -> {
			try
			{
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; )
				{
					out.write(buf, 0, n);
					out.flush();
				}
			}
			catch (IOException e)
			{
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// ---- online against the stand-in server ----

	@Test
	public void onlinePrivate() throws Exception
	{
		// Listens on the app's first online port; tearDown closes it.
		server = new OnlineServer(GameSettings.ONLINE_START_PORT).start();
		prefs("opponent", "4", "players", "1", "cards", "1", "animation_rate", "0");
		Main a = start(0), b = start(1);
		a.context.setNet();
		// The host saves ID and password, and a freshly built activity loads them as "key/pw".
		privateRoom(a, "pw", true, DialogInterface.BUTTON_POSITIVE);
		waitFor("room open", () -> a.net.isConnected());
		Main r = restart();
		assertEquals("key/pw", r.onlinePrivate.userID + "/" + r.onlinePrivate.userPassword);

		// a wrong password is refused; the ID kept with save-ID off is gone after a restart
		b.context.setNet();
		privateRoom(b, "bad", false, DialogInterface.BUTTON_NEUTRAL);
		waitFor("refused", () -> text(dialog(b)).equals(b.context.getString(R.string.online_svc_refused)));
		// The refused client keeps "key" for now, but save was off, so a rebuilt activity loads an
		// empty ID.
		assertEquals("key", b.onlinePrivate.userID);
		assertEquals("", restart().onlinePrivate.userID);
		b.context.setNet();
		privateRoom(b, "pw", false, DialogInterface.BUTTON_NEUTRAL);
		playGame(a, b);

		// both close the result and ask for a rematch; the host deals again
		for (Main m : new Main[]{b, a})
		{
			// The client closes its result first, then the host; each must be asked about a
			// rematch and confirm it.
			waitFor("result", () -> m.vPanel.dialogResult != null);
			click(m.vPanel.dialogResult, DialogInterface.BUTTON_POSITIVE);
			assertEquals(m.context.getString(R.string.online_svc_rematch), text(dialog(m)));
			click(dialog(m), DialogInterface.BUTTON_POSITIVE);
		}
		// The host deals again only once its rematch entry 1 is 5 and no game is in progress.
		// Afterwards the client's engine must be back in state 2 with rematch state 4.
		waitFor("rematch", () -> a.vPanel.netOnlineStateRematch[1] == 5 && a.vPanel.checkGameStateNone());
		synchronized (a)
		{
			a.vPanel.clickDeal();
		}
		waitFor("next deal", () -> b.engine.getState() == 2 && b.vPanel.netOnlineStateRematch[1] == 4);
	}

	static void privateRoom(Main m, String password, boolean save, int button) throws Exception
	{
		// The form's first three children are the ID field, the password field and the save
		// checkbox; the ID is always "key".
		LinearLayout form = (LinearLayout) shadowOf(dialog(m)).getView();
		((EditText) form.getChildAt(0)).setText("key");
		((EditText) form.getChildAt(1)).setText(password);
		((CheckBox) form.getChildAt(2)).setChecked(save);
		click(dialog(m), button);
	}

	// A new activity, as after a restart, with the ID and password it loaded.
	static Main restart()
	{
		// Built and destroyed at once; the returned Main still holds the ID and password it
		// loaded.
		ActivityController<Memory> c = Robolectric.buildActivity(Memory.class).setup();
		Main m = c.get().main;
		c.pause().stop().destroy();
		return m;
	}

	@Test
	public void onlinePublic() throws Exception
	{
		server = new OnlineServer(GameSettings.ONLINE_START_PORT).start();
		prefs("opponent", "5", "players", "1", "cards", "1", "animation_rate", "0");
		Main a = start(0);
		openPublicRoom(a);

		// a device not yet in a room polls the server's count of open rooms
		Main b = start(1);
		// Waits until the notifier has finished its check (getCheckFlg false) before reading the
		// count.
		waitFor("room count", () -> b.vPanel.onlineNotify != null && !b.vPanel.onlineNotify.getCheckFlg());
		assertEquals(1, NetOnlineNotify.getRoomCount());

		// the room is listed and joined; the host seats and deals
		joinPublicRoom(b);
		playGame(a, b);
		assertArrayEquals(new int[]{2, 1}, Arrays.copyOf(b.vPanel.netPlayerType, 2));

		// a departure reaches the other device
		b.net.end();
		// The client's end() must show up on the host as the lost-connection message.
		waitFor("left", () -> a.vPanel.errorNetFlg);
		assertEquals(a.context.getString(R.string.net_svc_lost), text(dialog(a)));
	}

	// The room's owner leaves after the deal: the message stays on the other device until closed.
	@Test
	public void onlineOwnerLeaves() throws Exception
	{
		server = new OnlineServer(GameSettings.ONLINE_START_PORT).start();
		prefs("opponent", "5", "players", "1", "cards", "1", "animation_rate", "0");
		Main a = start(0), b = start(1);
		openPublicRoom(a);
		joinPublicRoom(b);
		startAndDeal(a, b);
		a.net.end();
		waitFor("left", () -> b.vPanel.errorNetFlg);
		AlertDialog d = dialog(b);
		// After a second of main-looper work the dialog must still be showing; only the positive
		// click closes it.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isShowing());
		assertEquals(b.context.getString(R.string.net_svc_lost), text(d));
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
	}

	static void openPublicRoom(Main a) throws Exception
	{
		a.context.setNet();
		AlertDialog d = dialog(a);
		// The first dialog is replaced once the room list arrives; positive on the new one opens
		// the room.
		waitFor("room list", () -> ((NetStreamService) a.net).dialog != d);
		click(dialog(a), DialogInterface.BUTTON_POSITIVE);
		waitFor("room open", () -> a.net.isConnected());
	}

	static void joinPublicRoom(Main b) throws Exception
	{
		b.context.setNet();
		// Waits for a list holding exactly one room, then picks it and confirms.
		waitFor("list", () -> ((NetStreamService) b.net).dialog != null && ((NetStreamService) b.net).dialog.getListView() != null
				&& ((NetStreamService) b.net).dialog.getListView().getCount() == 1);
		shadowOf(dialog(b)).clickOnItem(0);
		click(dialog(b), DialogInterface.BUTTON_POSITIVE);
	}
}
