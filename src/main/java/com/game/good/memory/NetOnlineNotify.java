/*
 * Runs one background query to the online start server and caches the returned room count in a
 * static field shared by all instances. doInBackground connects, sends one tab-separated request
 * line and reads one newline-terminated reply as an integer. The view is redrawn only when that
 * number differs from the cached one. Every failure is swallowed, the socket is always closed, and
 * the check flag then drops to false.
 */
package com.game.good.memory;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetOnlineNotify extends AsyncTask
{
	Main main;
	Socket socket;
	OutputStream outStream;
	InputStream inStream;
	static final String REQ_GET_ROOM_COUNT = "get room count";
	/**
	 * Shared across tasks, so getRoomCount returns the last successful result, or 0 before any
	 * result.
	 */
	static int roomCount = 0;
	boolean checkFlg;

	public NetOnlineNotify(Main main)
	{
		this.main = main;
		checkFlg = true;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		try
		{
			connect();
			request();
			// A non-numeric reply throws NumberFormatException, which is caught below and leaves
			// the cached count untouched.
			int newRoomCount = Integer.parseInt(read());
			if (newRoomCount != roomCount)
			{
				roomCount = newRoomCount;
				main.vPanel.forceDrawView();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			close();
		}
		// Cleared whether the query succeeded or failed, so a true flag means the task has not
		// finished.
		checkFlg = false;
		return null;
	}

	public static int getRoomCount()
	{
		return roomCount;
	}

	public boolean getCheckFlg()
	{
		return checkFlg;
	}

	void connect() throws IOException
	{
		InetSocketAddress endPoint = new InetSocketAddress(InetAddress.getByName(GameSettings.ONLINE_START_HOST), GameSettings.ONLINE_START_PORT);

		socket = new Socket();
		// Binding to null picks an ephemeral local address and port before connecting.
		socket.bind(null);
		socket.connect(endPoint);
		outStream	= socket.getOutputStream();
		inStream	= socket.getInputStream();
	}

	void request() throws IOException
	{
		String req = REQ_GET_ROOM_COUNT + "\tmemory\t0\n";

		outStream.write(req.getBytes());
		outStream.flush();
	}

	String read() throws IOException
	{
		StringBuilder sb = new StringBuilder();

		while (true)
		{
			int dat = inStream.read();
			// End of stream before a newline counts as an error, so a truncated reply is never
			// parsed.
			if (dat == -1)
				throw new IOException();

			byte byteDat = (byte)dat;
			if (byteDat == '\n')
				break;

			// Each byte is appended as one char, so only single-byte characters come through
			// intact.
			sb.append((char)dat);
		}

		return sb.toString();
	}

	/**
	 * Each stream is nulled after closing, so a second call does nothing.
	 */
	void close()
	{
		if (outStream != null)
		{
			try
			{
				outStream.close();
			}
			catch (IOException e)
			{
			}
			outStream = null;
		}
		if (inStream != null)
		{
			try
			{
				inStream.close();
			}
			catch (IOException e)
			{
			}
			inStream = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
			socket = null;
		}
	}
}
