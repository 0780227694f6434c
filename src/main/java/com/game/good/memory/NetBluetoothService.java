/*
 * Sets up Bluetooth play over RFCOMM. prepare checks the adapter, permissions and power, then
 * offers host or join. A host starts a server session, can ask to be discoverable, and listens on
 * a background thread, passing each accepted socket to the shared listen and addLink code as the
 * next link. A client picks a bonded device and connects on its own thread, and that socket
 * becomes link 0. Each thread carries the id returned by startSession, so a session that was
 * cancelled or replaced drops late sockets and failures.
 */
package com.game.good.memory;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth play over RFCOMM: the host listens on a fixed service UUID, a client picks the host
 * among the bonded devices.
 */
public class NetBluetoothService extends NetStreamService
{
	/**
	 * The host listens and the client connects with this same UUID, so both sides must use this
	 * value.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("6b1e0c52-3f4a-4d8e-9a57-2c81f0d7e4b3");
	static final String SERVICE_NAME = "memory";
	/**
	 * Milliseconds: waitEnabled checks every 200 ms and gives up when t reaches 15000, after 75
	 * sleeps.
	 */
	static final int ENABLE_WAIT = 15000;

	public NetBluetoothService(Main main)
	{
		super(main);
	}

	@Override
	int getTitleId()
	{
		return R.string.bt_title;
	}

	@Override
	public void prepare()
	{
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Holds a string resource id; 0 means no problem and setup goes on.
		int error = 0;
		if (adapter == null)
		{
			error = R.string.bt_svc_no_adapter;
		}
		else if (Build.VERSION.SDK_INT >= 31 && (main.context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
				|| main.context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED))
		{
			// The permissions are requested, but this attempt still stops with a message, so setup
			// must be started again once they are granted.
			main.context.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE}, 0);
			error = R.string.bt_svc_permission;
		}
		else if (!adapter.isEnabled())
		{
			// When the turning-on setting is off, a disabled adapter ends setup. When it is on,
			// setup goes on even if enable() refuses and the system enable screen is opened;
			// waitEnabled later waits for the adapter.
			if (!main.settings.getTurningOn())
			{
				error = R.string.bt_svc_off;
			}
			else if (!adapter.enable())
			{
				main.context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			}
		}
		if (error != 0)
		{
			cancelSetup();
			message(main.context.getString(error));
			return;
		}
		String[] items = {main.context.getString(R.string.net_svc_host), main.context.getString(R.string.net_svc_join)};
		show(new AlertDialog.Builder(main.context).setItems(items, (d, which) -> {
			dialog = null;
			// Item 0 hosts after asking how many seats are people; item 1 lists the bonded
			// devices.
			if (which == 0) askHumans(() -> host(adapter));
			else askDevice(adapter);
		}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void host(final BluetoothAdapter adapter)
	{
		final int id = startSession(TYPE_SERVER);
		int duration = main.settings.getDiscoverableDuration();
		// A duration of 0 or less skips the discoverable request.
		if (duration > 0)
		{
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
			main.context.startActivity(intent);
		}
		showWaiting(main.context.getString(R.string.net_svc_waiting));
		new Thread(() -> {
			try
			{
				waitEnabled(adapter);
				BluetoothServerSocket ss = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
				// Each pass takes one client with a blocking accept, up to getClientCount. Any
				// exception, including a timeout in waitEnabled, reports a failure of this session
				// only.
				listen(id, ss, i -> {
					BluetoothSocket s = ss.accept();
					return addLink(id, i, s.getInputStream(), s.getOutputStream(), s);
				});
			}
			catch (Exception e)
			{
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	void askDevice(final BluetoothAdapter adapter)
	{
		// Only bonded devices are offered; no discovery scan is made here.
		final BluetoothDevice[] devices = adapter.getBondedDevices().toArray(new BluetoothDevice[0]);
		if (devices.length == 0)
		{
			cancelSetup();
			message(main.context.getString(R.string.bt_svc_no_device));
			return;
		}
		String[] names = new String[devices.length];
		for (int i = 0; i < devices.length; i++)
		{
			// Devices without a name are listed by their address.
			names[i] = (devices[i].getName() != null) ? devices[i].getName() : devices[i].getAddress();
		}
		show(new AlertDialog.Builder(main.context).setItems(names, (d, which) -> {
			dialog = null;
			join(adapter, devices[which], names[which]);
		}).setNegativeButton(R.string.str_cancel, (d, w) -> cancelSetup()));
	}

	void join(final BluetoothAdapter adapter, final BluetoothDevice device, String name)
	{
		final int id = startSession(TYPE_CLIENT);
		showWaiting(main.context.getString(R.string.net_svc_connecting, name));
		new Thread(() -> {
			BluetoothSocket s = null;
			try
			{
				waitEnabled(adapter);
				s = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				s.connect();
				// addLink returns false when the session has changed and has already closed the
				// socket, so connected runs only for a live session.
				if (addLink(id, 0, s.getInputStream(), s.getOutputStream(), s)) connected(id);
			}
			catch (Exception e)
			{
				// s is still null if waitEnabled or socket creation threw.
				close(s);
				fail(id, R.string.net_svc_error);
			}
		}).start();
	}

	// The adapter may still be turning on (turning_on setting).
	static void waitEnabled(BluetoothAdapter adapter) throws IOException, InterruptedException
	{
		for (int t = 0; !adapter.isEnabled(); t += 200)
		{
			if (t >= ENABLE_WAIT) throw new IOException("bluetooth off");
			Thread.sleep(200);
		}
	}
}
