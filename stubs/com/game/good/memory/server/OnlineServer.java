/*
 * Stand-in for the game's online server, for local runs and tests only (not the real service).
 * It keeps rooms in memory, answers room counts and listings from the rooms it holds and relays
 * messages between the members of a room. Tab-separated lines, one request or notice per line.
 * Run: java stubs/com/game/good/memory/server/OnlineServer.java [port]   (default 14438)
 */
package com.game.good.memory.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OnlineServer implements Runnable
{
	final ServerSocket server;
	final List<Room> rooms = new ArrayList<Room>();
	int nextId = 1;

	public OnlineServer(int port) throws IOException
	{
		server = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException
	{
		OnlineServer s = new OnlineServer(args.length > 0 ? Integer.parseInt(args[0]) : 14438);
		System.out.println("online stand-in server on port " + s.server.getLocalPort());
		s.run();
	}

	public OnlineServer start()
	{
		Thread t = new Thread(this, "online-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException
	{
		server.close();
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				Thread t = new Thread(new Member(server.accept()));
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e)
		{
		}
	}

	class Room
	{
		int id, seats, humans;
		String game, type, code, password, owner, condition, info;
		Member host;
		Member[] members;
		boolean open = true;

		int free()
		{
			for (int i = 0; i < members.length; i++)
			{
				if (members[i] == null) return i;
			}
			return -1;
		}
	}

	List<Room> openRooms(String game, String type)
	{
		List<Room> list = new ArrayList<Room>();
		for (Room r : rooms)
		{
			if (r.open && r.game.equals(game) && r.type.equals(type) && r.free() >= 0) list.add(r);
		}
		return list;
	}

	Room findRoom(String game, String type, String key)
	{
		for (Room r : rooms)
		{
			if (r.game.equals(game) && r.type.equals(type) && (type.equals("1") ? r.code.equals(key) : String.valueOf(r.id).equals(key))) return r;
		}
		return null;
	}

	class Member implements Runnable
	{
		final Socket socket;
		Writer out;
		Room room;
		int index = -1;

		Member(Socket socket)
		{
			this.socket = socket;
		}

		// Owner is player type 1 (dealer), member i is type i + 2.
		int type()
		{
			return index + 2;
		}

		synchronized void send(String line)
		{
			try
			{
				out.write(line + "\n");
				out.flush();
			}
			catch (IOException e)
			{
			}
		}

		@Override
		public void run()
		{
			try (Socket s = socket)
			{
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null)
				{
					synchronized (rooms)
					{
						try
						{
							handle(line.split("\t", -1));
						}
						catch (RuntimeException e)
						{
							send("error\tbad request");
						}
					}
				}
			}
			catch (IOException e)
			{
			}
			synchronized (rooms)
			{
				leave();
			}
		}

		void handle(String[] f)
		{
			switch (f[0])
			{
			case "get room count":
				send(String.valueOf(openRooms(f[1], f[2]).size()));
				break;
			case "get room list":
				List<Room> list = openRooms(f[1], f[2]);
				send(String.valueOf(list.size()));
				for (Room r : list)
				{
					send(r.id + "\t" + r.code + "\t" + r.owner + "\t" + r.seats + "\t" + r.humans + "\t" + r.condition + "\t0\t" + r.info);
				}
				break;
			case "create room":
				create(f);
				break;
			case "join room":
				join(f);
				break;
			case "send":
				if (room == null) break;
				int to = Integer.parseInt(f[1]);
				Member m = (to < 0) ? room.host : (index < 0 && to < room.members.length) ? room.members[to] : null;
				if (m != null) m.send("recv\t" + index + "\t" + f[2]);
				break;
			case "state":
				if (room != null) others("state\t" + type() + "\t" + f[1]);
				break;
			case "leave":
				leave();
				break;
			default:
				send("error\tunknown request");
			}
		}

		// create room, game, type, code, password, owner, seats, humans, condition, info
		void create(String[] f)
		{
			if (room != null || (f[2].equals("1") && (f[3].isEmpty() || findRoom(f[1], f[2], f[3]) != null)))
			{
				send("error\t" + (room != null ? "in a room" : f[3].isEmpty() ? "no id" : "id in use"));
				return;
			}
			Room r = new Room();
			r.id = nextId++;
			r.game = f[1];
			r.type = f[2];
			r.code = f[3];
			r.password = f[4];
			r.owner = f[5];
			r.seats = Integer.parseInt(f[6]);
			r.humans = Integer.parseInt(f[7]);
			r.condition = f[8];
			r.info = f[9];
			r.host = this;
			r.members = new Member[r.humans - 1];
			rooms.add(r);
			room = r;
			index = -1;
			send("ok\t" + r.id);
		}

		// join room, game, type, id (public) or code (private), password, name
		void join(String[] f)
		{
			Room r = findRoom(f[1], f[2], f[3]);
			String error = (room != null) ? "in a room" : (r == null) ? "no such room"
					: (f[2].equals("1") && !r.password.equals(f[4])) ? "wrong password" : (!r.open || r.free() < 0) ? "room full" : null;
			if (error != null)
			{
				send("error\t" + error);
				return;
			}
			index = r.free();
			r.members[index] = this;
			room = r;
			if (r.free() < 0) r.open = false;
			send("ok\t" + index + "\t" + r.seats + "\t" + r.humans);
			r.host.send("joined\t" + index + "\t" + f[5]);
		}

		void others(String line)
		{
			if (room.host != this) room.host.send(line);
			for (Member m : room.members)
			{
				if (m != null && m != this) m.send(line);
			}
		}

		// The others hear "left"; a room whose owner leaves is closed.
		void leave()
		{
			if (room == null) return;
			Room r = room;
			others("left\t" + type());
			if (r.host == this)
			{
				rooms.remove(r);
				for (Member m : r.members)
				{
					if (m != null) m.room = null;
				}
			}
			else
			{
				r.members[index] = null;
			}
			room = null;
			index = -1;
		}
	}
}
