/*
 * Sets up a two-way TCP game link, either as host or as client, from dialogs shown by prepare.
 * Choosing Host asks for the human players and then runs host, which opens a ServerSocket on the
 * port setting in a background thread and gives listen a callback that accepts one socket for each
 * link index. Choosing Join goes through askAddress to join, which connects on a background thread
 * and calls connected only when addLink accepts the socket. Each step clears the shared dialog
 * field before opening the next one, and both paths report any exception through fail with their
 * session id.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.widget.EditText;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

/**
 * TCP/IP play: the host listens on the port setting, a client connects to the host's address on
 * the same port.
 */
public class NetTcpService extends NetStreamService
{
	/**
	 * Preference key for the last address typed in askAddress, which also pre-fills the address
	 * box the next time.
	 */
	static final String KEY_ADDRESS = "net_tcp_address";
	/**
	 * Connect timeout in milliseconds, so a join attempt blocks for at most 10 seconds.
	 */
	static final int TIMEOUT = 10000;

	public NetTcpService(Main main)
	{
		super(main);
	}

	@Override
	int getTitleId()
	{
		return R.string.tcp_title;
	}

	@Override
	public void prepare()
	{
		String[] items = {main.context.getString(R.string.net_svc_host), main.context.getString(R.string.net_svc_join)};
		// Item 0 is Host and item 1 is Join, following the order of the items array.
		show(new AlertDialog.Builder(main.context).setItems(items, (d, which) -> {
			dialog = null;
			if (which == 0) askHumans(this::host);
			else askAddress();
		}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void host()
	{
		final int id = startSession(TYPE_SERVER);
		final int port = main.settings.getPort();
		showWaiting(main.context.getString(R.string.net_svc_waiting_tcp, port, getAddresses()));
		// Socket calls block, and Android throws NetworkOnMainThreadException for network I/O on
		// the main thread, so this work runs on its own thread.
		new Thread(() -> {
			try
			{
				ServerSocket ss = new ServerSocket(port);
				// Each call to the callback blocks in accept until one client connects, then
				// registers that socket as link i of this session.
				listen(id, ss, i -> {
					Socket s = ss.accept();
					return addLink(id, i, s.getInputStream(), s.getOutputStream(), s);
				});
			}
			catch (Exception e)
			{
				// Any exception, including a port that is already bound, ends the session with the
				// generic error.
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	void askAddress()
	{
		final EditText edit = new EditText(main.context);
		edit.setSingleLine();
		edit.setText(GameSettings.getSysprefString(main.context, KEY_ADDRESS, ""));
		show(new AlertDialog.Builder(main.context).setMessage(R.string.net_svc_address).setView(edit)
				.setPositiveButton(R.string.str_ok, (d, w) -> {
					dialog = null;
					join(edit.getText().toString().trim());
				}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void join(final String address)
	{
		// The address is saved before connecting, so the box is pre-filled next time even if this
		// attempt fails.
		GameSettings.putSysprefString(main.context, KEY_ADDRESS, address);
		final int id = startSession(TYPE_CLIENT);
		final int port = main.settings.getPort();
		showWaiting(main.context.getString(R.string.net_svc_connecting, address));
		new Thread(() -> {
			Socket s = new Socket();
			try
			{
				s.connect(new InetSocketAddress(address, port), TIMEOUT);
				if (addLink(id, 0, s.getInputStream(), s.getOutputStream(), s)) connected(id);
			}
			catch (Exception e)
			{
				// The socket is created outside the try block, so it is closed here when either
				// the connect or addLink throws.
				close(s);
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	// This device's IPv4 addresses, one a line, for the host's waiting message.
	static String getAddresses()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
				{
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
					{
						// A newline is added only between addresses, so the result has no trailing
						// line break.
						if (sb.length() > 0) sb.append('\n');
						sb.append(a.getHostAddress());
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// Returns an empty string when no address is found; if enumeration throws partway through,
		// it returns the addresses gathered so far.
		return sb.toString();
	}
}
