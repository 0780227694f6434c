package com.game.good.memory;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shared part of the network services: links with their own reader/writer threads and queues,
 * line framing, the host's relay of moves and the seat/type/name model. Subclasses only set up
 * connections. Links 0..2 are the clients on the host; link 0 is the host on a client.
 */
public abstract class NetStreamService implements NetService
{
	static final int[][] SEATS = {{1, 3}, {1, 2, 4}, {1, 2, 3, 4}};
	static final String END = new String("end");

	Main main;
	int connectionType = TYPE_CLIENT;
	int seats = 2;
	int humans = 2;
	int playerIndex;
	int[] playerType = new int[4];
	String[] playerName = new String[4];
	int resume = -1;
	final Link[] links = new Link[3];
	final List<Channel> channels = new ArrayList<Channel>();
	volatile boolean open;
	int session;
	AlertDialog dialog;
	// a host's listening socket, closed with the session
	Closeable listener;

	public NetStreamService(Main main)
	{
		this.main = main;
	}

	abstract int getTitleId();

	// Closes the listening socket of a host, if any.
	synchronized void closeServer()
	{
		close(listener);
		listener = null;
	}

	static void close(Closeable c)
	{
		try
		{
			if (c != null) c.close();
		}
		catch (IOException e)
		{
		}
	}

	// ---- framing: one message per line; backslash, tab, CR and LF are escaped ----

	static String escape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray())
		{
			if (c == '\\') sb.append("\\\\");
			else if (c == '\t') sb.append("\\t");
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else sb.append(c);
		}
		return sb.toString();
	}

	static String unescape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
			{
				c = s.charAt(++i);
				c = (c == 't') ? '\t' : (c == 'n') ? '\n' : (c == 'r') ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// Tab-separated line of escaped fields.
	static String encode(Object... fields)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
		{
			if (i > 0) sb.append('\t');
			sb.append(escape(String.valueOf(fields[i])));
		}
		return sb.toString();
	}

	static String[] decode(String line)
	{
		String[] fields = line.split("\t", -1);
		for (int i = 0; i < fields.length; i++)
		{
			fields[i] = unescape(fields[i]);
		}
		return fields;
	}

	// Line written for a message to link "to"; the online service wraps it for the server.
	String frame(int to, String s)
	{
		return escape(s);
	}

	// A line arrived on a channel; on a LAN link it is one message.
	void received(Channel channel, String line)
	{
		Link link = links[channel.linkIndex];
		if (link != null && link.channel == channel)
		{
			link.in.add(unescape(line));
		}
	}

	// ---- connections ----

	/** One stream with a reader thread and a writer thread. */
	class Channel
	{
		final BufferedReader in;
		final Writer out;
		final Closeable socket;
		final int linkIndex;
		final LinkedBlockingQueue<String> outQueue = new LinkedBlockingQueue<String>();
		volatile boolean dead;

		Channel(InputStream in, OutputStream out, Closeable socket, int linkIndex)
		{
			this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			this.socket = socket;
			this.linkIndex = linkIndex;
		}

		void start()
		{
			new Thread(this::readLoop, "net-read").start();
			new Thread(this::writeLoop, "net-write").start();
		}

		void readLoop()
		{
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					received(this, line);
				}
			}
			catch (IOException e)
			{
			}
			close();
		}

		void writeLoop()
		{
			try
			{
				while (true)
				{
					String s = outQueue.take();
					if (s == END) break;
					out.write(s);
					out.write('\n');
					if (outQueue.isEmpty()) out.flush();
				}
				out.flush();
			}
			catch (Exception e)
			{
			}
			dead = true;
			NetStreamService.close(socket);
		}

		void send(String line) throws IOException
		{
			if (dead) throw new IOException("connection closed");
			outQueue.add(line);
		}

		// Queued lines are still written, then the socket is closed.
		void close()
		{
			dead = true;
			outQueue.add(END);
		}
	}

	/** A peer: its incoming queue and the channel that reaches it. */
	class Link
	{
		final Channel channel;
		final int to;
		final LinkedBlockingQueue<String> in = new LinkedBlockingQueue<String>();
		volatile boolean left;

		Link(Channel channel, int to)
		{
			this.channel = channel;
			this.to = to;
		}

		boolean dead()
		{
			return left || channel.dead;
		}

		void send(String s) throws IOException
		{
			if (dead()) throw new IOException("connection closed");
			channel.send(frame(to, s));
		}

		String poll() throws IOException
		{
			String s = in.poll();
			if (s == null && dead()) throw new IOException("connection closed");
			return s;
		}
	}

	// Installs a stream as link i unless the session it was opened for is over.
	synchronized boolean addLink(int sessionId, int i, InputStream in, OutputStream out, Closeable socket)
	{
		if (sessionId != session)
		{
			close(socket);
			return false;
		}
		Channel channel = new Channel(in, out, socket, i);
		channels.add(channel);
		links[i] = new Link(channel, i);
		open = true;
		channel.start();
		return true;
	}

	/** Takes the next client from a host's listening socket and installs it as link i. */
	interface Accept
	{
		boolean link(int i) throws IOException;
	}

	// Host listening (from its thread): the session is up before its clients arrive; each client
	// becomes the next link, then the listening socket is closed.
	void listen(int sessionId, Closeable socket, Accept accept) throws IOException
	{
		synchronized (this)
		{
			if (sessionId != session)
			{
				socket.close();
				return;
			}
			open = true;
			listener = socket;
		}
		for (int i = 0; i < getClientCount(); i++)
		{
			if (!accept.link(i)) return;
		}
		closeServer();
	}

	// Starts a session as host (seats from the settings) or client.
	synchronized int startSession(int type)
	{
		releaseConnection();
		clean();
		connectionType = type;
		seats = main.settings.getPlayerNumber();
		if (type == TYPE_CLIENT || humans > seats) humans = seats;
		return session;
	}

	// ---- UI helpers ----

	void ui(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else main.context.handler.post(r);
	}

	void show(AlertDialog.Builder builder)
	{
		closeDialog();
		dialog = builder.setTitle(getTitleId()).setCancelable(false).show();
	}

	void message(String text)
	{
		show(new AlertDialog.Builder(main.context).setMessage(text).setPositiveButton(R.string.str_ok, null));
	}

	// Set-up cancelled or failed: close everything and leave the setup state.
	void cancelSetup()
	{
		releaseConnection();
		closeDialog();
		main.vPanel.netServerInitCancel();
	}

	// From a connecting thread: the client's link is up, the waiting dialog goes.
	void connected(final int sessionId)
	{
		ui(() -> {
			if (sessionId == session) closeDialog();
		});
	}

	// From a connecting thread: report a failure of that session.
	void fail(final int sessionId, final int resId)
	{
		ui(() -> {
			if (sessionId != session) return;
			cancelSetup();
			message(main.context.getString(resId));
		});
	}

	// Host: asks how many of the seats are people (rest AI), then runs host.
	void askHumans(final Runnable host)
	{
		int n = main.settings.getPlayerNumber();
		if (n <= 2)
		{
			humans = 2;
			host.run();
			return;
		}
		String[] items = new String[n - 1];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = main.context.getString(R.string.net_svc_humans, i + 2, n - i - 2);
		}
		show(new AlertDialog.Builder(main.context).setItems(items, (d, which) -> {
			dialog = null;
			humans = which + 2;
			host.run();
		}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	// Host waiting for its clients, or client connecting; Cancel ends the set-up.
	void showWaiting(String text)
	{
		show(new AlertDialog.Builder(main.context).setMessage(text)
				.setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	// Host: the table as seated; Start sends the seats, Cancel ends the session.
	@Override
	public void setServerSeatingDialog()
	{
		int[] dirs = {R.string.direction_s, R.string.direction_w, R.string.direction_n, R.string.direction_e};
		String[] names = getPlayerName();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < seats; i++)
		{
			int seat = SEATS[seats - 2][i];
			sb.append(main.context.getString(dirs[seat - 1])).append(": ").append(names[i]);
			if (playerType[i] >= PLAYER_TYPE_AI1)
			{
				sb.append(' ').append(main.vPanel.netGetAILevelString(main.settings.getNetAILevel(seat)));
			}
			sb.append('\n');
		}
		show(new AlertDialog.Builder(main.context).setMessage(sb.toString().trim())
				.setPositiveButton(R.string.net_svc_start, (d, w) -> {
					dialog = null;
					main.vPanel.netServerInitEnd();
				}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	// ---- NetService ----

	@Override
	public int getConnectionType()
	{
		return connectionType;
	}

	@Override
	public int getPlayerCount()
	{
		return humans - 2;
	}

	@Override
	public int getAICount()
	{
		return seats - humans;
	}

	@Override
	public int getPlayerIndex()
	{
		return playerIndex;
	}

	@Override
	public void setPlayerIndex(int index)
	{
		playerIndex = index;
	}

	// Seat (1 S, 2 W, 3 N, 4 E) to its position among count seats.
	@Override
	public int getPlayerIndex(int count, int seat)
	{
		if (count < 2 || count > 4) return -1;
		int[] list = SEATS[count - 2];
		for (int i = 0; i < list.length; i++)
		{
			if (list[i] == seat) return i;
		}
		return -1;
	}

	@Override
	public int getClientCount()
	{
		return (connectionType == TYPE_SERVER) ? humans - 1 : 0;
	}

	// Called with a player type: NET1..NET3 are clients 0..2.
	@Override
	public int getConnectionIndex(int type)
	{
		return (type >= PLAYER_TYPE_NET1 && type <= PLAYER_TYPE_NET3) ? type - PLAYER_TYPE_NET1 : -1;
	}

	@Override
	public int[] getPlayerType()
	{
		return playerType.clone();
	}

	@Override
	public int getPlayerType(int seat)
	{
		int i = getPlayerIndex(seats, seat);
		return (i < 0) ? PLAYER_TYPE_NONE : playerType[i];
	}

	@Override
	public void setPlayerType(int[] type)
	{
		playerType = new int[4];
		System.arraycopy(type, 0, playerType, 0, Math.min(4, type.length));
	}

	@Override
	public synchronized boolean checkAllConnect()
	{
		for (int i = 0; i < getClientCount(); i++)
		{
			if (links[i] == null || links[i].dead()) return false;
		}
		return true;
	}

	// Names arrive in connection order: host, clients, then AI names.
	@Override
	public void setPlayerName(String[] name)
	{
		playerName = new String[4];
		System.arraycopy(name, 0, playerName, 0, Math.min(4, name.length));
	}

	// Names in seat order, always four entries.
	@Override
	public String[] getPlayerName()
	{
		String[] ret = new String[4];
		for (int i = 0; i < seats; i++)
		{
			int type = playerType[i];
			int slot = (type >= PLAYER_TYPE_AI1) ? getClientCount() + 1 + type - PLAYER_TYPE_AI1 : type - PLAYER_TYPE_DEALER;
			ret[i] = (slot >= 0 && slot < 4) ? playerName[slot] : null;
		}
		return ret;
	}

	// The host stays at S; clients and AI seats are spread over the other seats at random.
	@Override
	public void shufflePlayer()
	{
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < getClientCount(); i++) list.add(PLAYER_TYPE_NET1 + i);
		for (int i = 0; i < getAICount(); i++) list.add(PLAYER_TYPE_AI1 + i);
		Collections.shuffle(list);
		playerType = new int[4];
		playerType[0] = PLAYER_TYPE_DEALER;
		for (int i = 0; i < list.size(); i++) playerType[i + 1] = list.get(i);
	}

	// Saved seats in seat order; each client goes back to the seat saved under its name, the
	// others to the client seats left, in connection order.
	@Override
	public void setResumingData(int[] type, String[] name)
	{
		setPlayerType(type);
		List<Integer> free = new ArrayList<Integer>();
		for (int i = 0; i < getClientCount(); i++) free.add(PLAYER_TYPE_NET1 + i);
		for (int i = 0; i < seats; i++)
		{
			if (getConnectionIndex(playerType[i]) < 0) continue;
			playerType[i] = PLAYER_TYPE_NONE;
			for (Integer t : free)
			{
				if (playerName[t - PLAYER_TYPE_DEALER] != null && playerName[t - PLAYER_TYPE_DEALER].equals(name[i]))
				{
					playerType[i] = t;
					free.remove(t);
					break;
				}
			}
		}
		for (int i = 0; i < seats; i++)
		{
			if (playerType[i] == PLAYER_TYPE_NONE) playerType[i] = free.remove(0);
		}
	}

	// Decided once per session: a saved, unfinished net game with the same seats and people.
	@Override
	public boolean checkResume()
	{
		if (resume < 0)
		{
			resume = RESUME_NO;
			int[] saved = main.vPanel.netSavedPlayerType;
			if (connectionType == TYPE_SERVER && main.vPanel.netSaveFlg && main.engine.getPlaying() && saved != null)
			{
				int net = 0, ai = 0, all = 0;
				for (int t : saved)
				{
					if (t != PLAYER_TYPE_NONE) all++;
					if (t >= PLAYER_TYPE_NET1 && t <= PLAYER_TYPE_NET3) net++;
					if (t >= PLAYER_TYPE_AI1) ai++;
				}
				if (all == seats && net == getClientCount() && ai == getAICount()) resume = RESUME_YES;
			}
		}
		return resume == RESUME_YES;
	}

	@Override
	public void writeToServer(String s) throws IOException
	{
		writeToClient(0, s);
	}

	@Override
	public String readFromServer() throws IOException
	{
		return readFromClient(0, false);
	}

	@Override
	public void writeToClient(int i, String s) throws IOException
	{
		Link link = links[i];
		if (link == null) throw new IOException("not connected");
		link.send(s);
	}

	@Override
	public String readFromClient(int i) throws IOException
	{
		return readFromClient(i, false);
	}

	@Override
	public String readFromClient(int i, boolean skiprec) throws IOException
	{
		Link link = links[i];
		return (link == null) ? null : link.poll();
	}

	// Host: to every client. Client: to the host.
	@Override
	public void write(String s) throws IOException
	{
		if (connectionType == TYPE_CLIENT)
		{
			writeToServer(s);
			return;
		}
		for (int i = 0; i < getClientCount(); i++)
		{
			writeToClient(i, s);
		}
	}

	@Override
	public String read() throws IOException
	{
		return read(false);
	}

	// Host: reads the move of the client whose turn it is and, unless skiprec, passes it on to
	// the other clients.
	@Override
	public String read(boolean skiprec) throws IOException
	{
		if (connectionType == TYPE_CLIENT) return readFromServer();
		int from = getConnectionIndex(getPlayerType(main.engine.getTurn()));
		// an AI seat is read only once a connection is lost (PanelView.checkAIPlayer)
		if (from < 0 && !isConnected()) throw new IOException("connection closed");
		if (from < 0) return null;
		String s = readFromClient(from);
		if (s != null && !skiprec)
		{
			for (int i = 0; i < getClientCount(); i++)
			{
				if (i != from) writeToClient(i, s);
			}
		}
		return s;
	}

	@Override
	public void showConnected()
	{
		ui(() -> Toast.makeText(main.context, R.string.net_svc_connected, Toast.LENGTH_SHORT).show());
	}

	// Posted, so that a panel reset right after errorNet, which closes the service's dialog, does
	// not take the message with it.
	@Override
	public void showLostConnectionMessage()
	{
		main.context.handler.post(() -> message(main.context.getString(R.string.net_svc_lost)));
	}

	@Override
	public synchronized boolean isConnected()
	{
		if (!open) return false;
		for (Channel c : channels)
		{
			if (c.dead) return false;
		}
		if (connectionType == TYPE_CLIENT) return links[0] != null && !links[0].dead();
		for (Link l : links)
		{
			if (l != null && l.dead()) return false;
		}
		return true;
	}

	@Override
	public void stop()
	{
		releaseConnection();
		closeDialog();
	}

	@Override
	public synchronized void releaseConnection()
	{
		session++;
		open = false;
		resume = -1;
		closeServer();
		for (Channel c : channels) c.close();
		channels.clear();
		for (int i = 0; i < links.length; i++) links[i] = null;
	}

	// The human-count code (PLAYER_COUNT_*) of the next session.
	@Override
	public void init(int playerCount)
	{
		humans = playerCount + 2;
	}

	@Override
	public void clean()
	{
		playerIndex = 0;
		playerType = new int[4];
		playerName = new String[4];
	}

	@Override
	public void closeDialog()
	{
		AlertDialog d = dialog;
		dialog = null;
		if (d != null) d.dismiss();
	}

	@Override
	public void changeState(int state)
	{
	}

	@Override
	public void next()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void end()
	{
		stop();
	}
}
