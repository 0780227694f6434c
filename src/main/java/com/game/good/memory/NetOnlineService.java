/*
 * Runs online play through a relay server over one TCP socket. prepare opens either the
 * private-room dialog (ID and password, then create or join) or fetches the public room list on a
 * short-lived socket and lets the user pick a room or create one. create and join start a session
 * and call open. open sends the request on a new socket and, on an "ok" reply, keeps that socket
 * as the server channel; a client also gets link 0 over it. From then on received turns server
 * lines into link input, seat states and departures, while frame wraps outgoing messages as "send"
 * lines addressed to a peer.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Online play through the game server: one socket to the server carries a virtual link per peer
 * ("send"/"recv" lines). Public rooms (roomType 0) are listed and joined by id; private rooms
 * (roomType 1) are reached with an ID and a password.
 */
public abstract class NetOnlineService extends NetStreamService
{
	/**
	 * Milliseconds allowed for the TCP connect only; no read timeout is set here.
	 */
	static final int TIMEOUT = 10000;

	/**
	 * 1 selects private rooms; any other value gives the public room flow.
	 */
	int roomType;
	boolean saveId;
	String userID = "", userPassword = "";
	/**
	 * The current session's channel to the server. It is set in open and cleared in
	 * releaseConnection; received and left compare against it so that lines from an old connection
	 * are ignored.
	 */
	Channel server;

	public NetOnlineService(Main main)
	{
		super(main);
	}

	@Override
	int getTitleId()
	{
		return (roomType == 1) ? R.string.online_title_private : R.string.online_title_public;
	}

	@Override
	public void prepare()
	{
		if (roomType == 1) showPrivate();
		else showRooms();
	}

	// ---- private rooms: ID + password ----

	void showPrivate()
	{
		LinearLayout layout = new LinearLayout(main.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText id = new EditText(main.context);
		id.setSingleLine();
		id.setHint(R.string.online_svc_id);
		id.setText(userID);
		final EditText password = new EditText(main.context);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setHint(R.string.online_svc_password);
		password.setText(userPassword);
		final CheckBox save = new CheckBox(main.context);
		save.setText(R.string.online_svc_save_id);
		save.setChecked(saveId);
		layout.addView(id);
		layout.addView(password);
		layout.addView(save);
		show(new AlertDialog.Builder(main.context).setView(layout)
				.setPositiveButton(R.string.online_svc_create, (d, w) -> {
					keepId(id, password, save);
					// Only Create asks for the number of people; Join goes straight to the server.
					askHumans(() -> create(userID, userPassword));
				}).setNeutralButton(R.string.net_svc_join, (d, w) -> {
					keepId(id, password, save);
					join(userID, userPassword);
				}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void keepId(EditText id, EditText password, CheckBox save)
	{
		dialog = null;
		// The ID is trimmed, but the password is kept exactly as typed.
		userID = id.getText().toString().trim();
		userPassword = password.getText().toString();
		saveId = save.isChecked();
		main.save.saveSystemData();
	}

	// ---- public rooms: list, info, join or create ----

	void showRooms()
	{
		// Reads the current session without starting a new one. The list is shown only if the
		// session is unchanged when it arrives, so a Cancel in between discards it.
		final int id = session;
		showWaiting(main.context.getString(R.string.net_svc_connecting, GameSettings.ONLINE_START_HOST));
		new Thread(() -> {
			try (Socket s = connect())
			{
				InputStream in = s.getInputStream();
				send(s.getOutputStream(), encode("get room list", GameSettings.ONLINE_GAME_NAME, roomType));
				// The reply is a count line followed by one tab-separated line per room with eight
				// fields. A missing field or a bad number falls into the catch and fails the
				// session.
				int n = Integer.parseInt(readLine(in));
				final NetOnlineRoomData[] rooms = new NetOnlineRoomData[n];
				final String[] infos = new String[n];
				for (int i = 0; i < n; i++)
				{
					String[] f = decode(readLine(in));
					NetOnlineRoomData r = new NetOnlineRoomData();
					r.setID(Integer.parseInt(f[0]));
					r.setRoomCode(f[1]);
					r.setOwnerName(f[2]);
					r.setPlayerNumber(Integer.parseInt(f[3]));
					r.setConnectionNumber(Integer.parseInt(f[4]));
					r.setCondition(f[5]);
					r.setServerID(Integer.parseInt(f[6]));
					rooms[i] = r;
					infos[i] = f[7];
				}
				ui(() -> {
					if (id == session) showRoomList(rooms, infos);
				});
			}
			catch (Exception e)
			{
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	void showRoomList(final NetOnlineRoomData[] rooms, final String[] infos)
	{
		NetOnlineSettings settings = new NetOnlineSettings(main);
		String[] items = new String[rooms.length];
		for (int i = 0; i < rooms.length; i++)
		{
			items[i] = rooms[i].getOwnerName() + "\n" + settings.getConditionValue(rooms[i]);
		}
		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		// With no rooms a message replaces the list, but Create and Refresh are still offered.
		if (rooms.length == 0) b.setMessage(R.string.online_svc_no_room);
		else b.setItems(items, (d, which) -> {
			dialog = null;
			showRoomInfo(rooms[which], infos[which]);
		});
		show(b.setPositiveButton(R.string.online_svc_create, (d, w) -> {
			dialog = null;
			// A public room is created with an empty code and password.
			askHumans(() -> create("", ""));
		}).setNeutralButton(R.string.online_svc_refresh, (d, w) -> showRooms())
				.setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void showRoomInfo(final NetOnlineRoomData room, String info)
	{
		String text = room.getOwnerName() + "\n\n" + new NetOnlineSettings(main).getInfoValue(room, info);
		show(new AlertDialog.Builder(main.context).setMessage(text)
				.setPositiveButton(R.string.net_svc_join, (d, w) -> {
					dialog = null;
					// A public room is joined by its numeric id as text, for example id 12 is sent
					// as "12", with an empty password.
					join(String.valueOf(room.getID()), "");
				}).setNegativeButton(R.string.str_cancel, (d, w) -> showRooms()));
	}

	// ---- session ----

	void create(String code, String password)
	{
		int id = startSession(TYPE_SERVER);
		NetOnlineSettings settings = new NetOnlineSettings(main);
		showWaiting(main.context.getString(R.string.net_svc_waiting));
		// seats and humans come from startSession and askHumans; for a host, startSession caps
		// humans at seats.
		open(id, encode("create room", GameSettings.ONLINE_GAME_NAME, roomType, code, password, main.settings.getOnlineName(),
				seats, humans, settings.getConditionString(), settings.getInfoString()));
	}

	void join(String room, String password)
	{
		int id = startSession(TYPE_CLIENT);
		showWaiting(main.context.getString(R.string.net_svc_connecting, GameSettings.ONLINE_START_HOST));
		open(id, encode("join room", GameSettings.ONLINE_GAME_NAME, roomType, room, password, main.settings.getOnlineName()));
	}

	// Sends the create/join request; on "ok" the socket becomes this session's channel.
	void open(final int id, final String request)
	{
		new Thread(() -> {
			Socket s = null;
			try
			{
				s = connect();
				InputStream in = s.getInputStream();
				send(s.getOutputStream(), request);
				String[] reply = decode(readLine(in));
				// Any first field other than "ok" counts as a refusal.
				if (!reply[0].equals("ok"))
				{
					s.close();
					fail(id, R.string.online_svc_refused);
					return;
				}
				// Holds the same lock as releaseConnection, so a session cancelled while waiting
				// for the reply gets its socket closed instead of installed.
				synchronized (this)
				{
					if (id != session)
					{
						s.close();
						return;
					}
					// The read loop wraps this same InputStream in a BufferedReader, which is why
					// readLine must not read ahead. linkIndex is -1 because this one channel
					// carries every peer, and the overridden received never looks it up.
					server = new Channel(in, s.getOutputStream(), s, -1);
					channels.add(server);
					// A host gets no link here; its links appear later from "joined" lines.
					if (connectionType == TYPE_CLIENT) links[0] = new Link(server, -1);
					open = true;
					server.start();
				}
				// Only a client closes the waiting dialog now; a host keeps it while its clients
				// arrive.
				if (connectionType == TYPE_CLIENT) connected(id);
			}
			catch (Exception e)
			{
				close(s);
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	static Socket connect() throws IOException
	{
		Socket s = new Socket();
		s.connect(new InetSocketAddress(GameSettings.ONLINE_START_HOST, GameSettings.ONLINE_START_PORT), TIMEOUT);
		return s;
	}

	static void send(OutputStream out, String line) throws IOException
	{
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	// Reads one line byte by byte, so nothing after it is taken from the stream.
	static String readLine(InputStream in) throws IOException
	{
		// Raw bytes are collected and decoded once at the end, so a multi-byte UTF-8 character is
		// never split; a CR is not stripped.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n')
		{
			if (b < 0) throw new IOException("connection closed");
			buf.write(b);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	String frame(int to, String s)
	{
		// Example: "m\t3" sent to peer 1 becomes the fields send, 1 and the message escaped once
		// by encode. On the other side decode of "recv" restores the original text in field 2.
		return encode("send", to, s);
	}

	// Lines from the server: joined, recv, state, left.
	@Override
	void received(Channel channel, String line)
	{
		// Lines from any channel other than the current server channel are dropped.
		if (channel != server) return;
		String[] f = decode(line);
		try
		{
			if (f[0].equals("joined"))
			{
				int i = Integer.parseInt(f[1]);
				synchronized (this)
				{
					// The check is repeated under the lock because releaseConnection may have
					// replaced server meanwhile; only a host records joined peers.
					if (channel == server && connectionType == TYPE_SERVER) links[i] = new Link(channel, i);
				}
			}
			else if (f[0].equals("recv"))
			{
				// A host picks the link from the sender index in field 1, so "recv\t2\thello" goes
				// to links[2]; a client has only link 0.
				Link link = links[(connectionType == TYPE_SERVER) ? Integer.parseInt(f[1]) : 0];
				if (link != null) link.in.add(f[2]);
			}
			else if (f[0].equals("state"))
			{
				stateChanged(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			}
			else if (f[0].equals("left"))
			{
				left(Integer.parseInt(f[1]));
			}
		}
		catch (RuntimeException e)
		{
		}
	}

	// A state from another device; the dealer's 4 (new deal) clears every seat's rematch state.
	void stateChanged(final int type, final int value)
	{
		ui(() -> {
			// States are ignored while the panel has no net seating.
			if (main.vPanel.netPlayerType == null) return;
			if (type == PLAYER_TYPE_DEALER && value == 4)
			{
				for (int t = PLAYER_TYPE_DEALER; t <= PLAYER_TYPE_AI2; t++) main.vPanel.doNetOnlineChangeState(t, 4);
			}
			else
			{
				main.vPanel.doNetOnlineChangeState(type, value);
			}
		});
	}

	// Someone left the room: their link is dead; once the game has started the panel is told.
	void left(final int type)
	{
		// A host maps NET1..NET3 to its client links; a client tracks only the host, as link 0.
		// Setting left makes the link dead, so poll throws once its queue is empty.
		int i = (connectionType == TYPE_SERVER) ? getConnectionIndex(type) : (type == PLAYER_TYPE_DEALER) ? 0 : -1;
		Link link = (i >= 0) ? links[i] : null;
		if (link != null) link.left = true;
		// Captured before posting, so a session replaced before the UI runs is ignored.
		final Channel channel = server;
		ui(() -> {
			int[] types = main.vPanel.netPlayerType;
			if (channel != server || types == null) return;
			for (int k = 0; k < types.length; k++)
			{
				// Only the first seat holding that type is disconnected.
				if (types[k] == type)
				{
					main.vPanel.doNetOnlineDisconnect(k, type);
					return;
				}
			}
		});
	}

	// Publishes this device's state; the host's 4 also applies here.
	@Override
	public void changeState(int state)
	{
		Channel c = server;
		try
		{
			// A failed send is ignored, and the state is simply not published.
			if (c != null) c.send(encode("state", state));
		}
		catch (IOException e)
		{
		}
		if (connectionType == TYPE_SERVER && state == 4) stateChanged(PLAYER_TYPE_DEALER, 4);
	}

	// After a game: play again or leave.
	@Override
	public void next()
	{
		ui(() -> show(new AlertDialog.Builder(main.context).setMessage(R.string.online_svc_rematch)
				.setPositiveButton(R.string.online_svc_again, (d, w) -> {
					dialog = null;
					// Again publishes state 5 and Leave publishes state 6 before the panel is
					// told.
					changeState(5);
					main.vPanel.setOnlineRematch();
				}).setNegativeButton(R.string.online_svc_leave, (d, w) -> {
					dialog = null;
					changeState(6);
					main.vPanel.setOnlineRematchCancel();
				})));
	}

	@Override
	public synchronized void releaseConnection()
	{
		if (server != null)
		{
			try
			{
				// "leave" is queued before super closes the channels; Channel.close still writes
				// queued lines, so the server gets it before the socket closes.
				server.send("leave");
			}
			catch (IOException e)
			{
			}
			server = null;
		}
		super.releaseConnection();
	}
}
