/*
 * Abstract base activity for the game. It reads the stored settings to choose the theme and
 * full-screen mode, builds a title strip with three text parts above the Main game view, and
 * passes each lifecycle callback on to a do* hook and to Main. Options opens through
 * startActivityForResult, and its result either applies in place through doPreference, restarts
 * the activity, or starts a replay. Replay mode puts the logged game's settings into main.settings
 * and keeps the player's settings in backupSettings until leaveReplay puts them back. These swaps
 * happen while holding the Main lock that the panel's game loop also holds.
 */
package com.game.good.memory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the game activity: window, title strip, lifecycle, the Options round trip and replay mode.
 * The ad hooks and doPreference() are implemented by Memory.
 */
public abstract class GeneralActivity extends Activity
{
	static final String INTENT_KEY_RESTART = "restart";
	static final String INTENT_KEY_REPLAY = "replay";
	static final String INTENT_KEY_REPLAY_FILENAME = "replay_filename";
	static final int REQUEST_PREFERENCES = 1;

	Main main;
	Handler handler;
	volatile boolean replayMode = false;
	String replayFileName;
	// the player's own settings, kept while main.settings holds the replayed game's settings
	GameSettings backupSettings;

	LinearLayout titleBar;
	TextView titleLeft;
	TextView titleCenter;
	TextView titleRight;

	abstract void doCreate();
	abstract void doDestroy();
	abstract void doStart();
	abstract void doStop();
	abstract void doResume();
	abstract void doPause();
	abstract boolean doBackPressed();
	abstract void initAdView();
	public abstract void setShowBanner(boolean flg);
	public abstract void checkAd();
	public abstract void loadInterstitial();
	public abstract void showInterstitial();
	abstract boolean doPreference();
	abstract void initGame();
	abstract void setNet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The settings are read and the theme is set before super.onCreate and before any view
		// exists, so the theme applies to the window.
		GameSettings gs = new GameSettings(this);
		gs.load();
		Preferences.setLanguage(this);
		setTheme(getThemeResId(gs.getTheme()));
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (gs.getFullScreen())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The handler is bound to the main looper so other threads can post UI work to it, for
		// example the panel's online polling.
		handler = new Handler(Looper.getMainLooper());
		main = new Main(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleLeft = addTitleText(Gravity.START);
		titleCenter = addTitleText(Gravity.CENTER_HORIZONTAL);
		titleRight = addTitleText(Gravity.END);
		titleLeft.setText(R.string.app_name);
		titleBar.setVisibility(main.settings.getTitleBar() ? View.VISIBLE : View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the game view all the height the title strip leaves
		// free.
		root.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		setScreenOrientation();
		initAdView();
		doCreate();

		// a restart may carry a replay request; the panel starts it on its first init
		Intent intent = getIntent();
		if (intent.getBooleanExtra(INTENT_KEY_REPLAY, false))
		{
			// The flag is cleared on this Intent so that reading it again does not start the same
			// replay a second time.
			intent.putExtra(INTENT_KEY_REPLAY, false);
			startReplay(intent.getStringExtra(INTENT_KEY_REPLAY_FILENAME));
		}
	}

	TextView addTitleText(int gravity)
	{
		TextView tv = new TextView(this);
		tv.setGravity(gravity);
		tv.setSingleLine(true);
		tv.setPadding(8, 4, 8, 4);
		titleBar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	int getThemeResId(int theme)
	{
		switch (theme)
		{
		case GameSettings.THEME_DEFAULT_LIGHT:
			return android.R.style.Theme_DeviceDefault_Light;
		case GameSettings.THEME_DEFAULT_DAYNIGHT:
			// The DayNight style exists only from API 29, so older devices fall back to the plain
			// device-default theme.
			return (Build.VERSION.SDK_INT >= 29) ? android.R.style.Theme_DeviceDefault_DayNight : android.R.style.Theme_DeviceDefault;
		case GameSettings.THEME_BASE:
			return android.R.style.Theme;
		case GameSettings.THEME_HOLO:
			return android.R.style.Theme_Holo;
		case GameSettings.THEME_HOLO_LIGHT:
			return android.R.style.Theme_Holo_Light;
		case GameSettings.THEME_MATERIAL:
			return android.R.style.Theme_Material;
		case GameSettings.THEME_MATERIAL_LIGHT:
			return android.R.style.Theme_Material_Light;
		default:
			return android.R.style.Theme_DeviceDefault;
		}
	}

	void setScreenOrientation()
	{
		int o;
		switch (main.settings.getScreenOrientation())
		{
		case GameSettings.SCREEN_PORTRAIT1:
			o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case GameSettings.SCREEN_LANDSCAPE1:
			o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case GameSettings.SCREEN_PORTRAIT2:
			o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;
		case GameSettings.SCREEN_LANDSCAPE2:
			o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			break;
		default:
			o = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			break;
		}
		setRequestedOrientation(o);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		doStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		doResume();
		// Main resumes after the hook here and pauses before the hook in onPause, so the two calls
		// mirror each other.
		if (main != null) main.resume();
	}

	@Override
	protected void onPause()
	{
		if (main != null) main.pause();
		doPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		doStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		doDestroy();
		if (main != null) main.destroy();
		// Clearing main lets onResume, onPause and onActivityResult detect a destroyed activity.
		main = null;
		super.onDestroy();
	}

	public boolean isReplayMode()
	{
		return replayMode;
	}

	public void showTitleBarRightText(final String text)
	{
		setTitleText(titleRight, text);
	}

	public void showTitleBarCenterText(final String text)
	{
		setTitleText(titleCenter, text);
	}

	void setTitleText(final TextView tv, final String text)
	{
		// The title setters may run on the game-loop thread, so the TextView is updated on the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tv.setText(text);
			}
		});
	}

	void showPreferences()
	{
		showPreferences(false, null);
	}

	void showPreferences(boolean openLogData, String fileName)
	{
		// Replay ends before Options opens, so Options works on the player's own restored
		// settings.
		if (replayMode) leaveReplay();
		Intent intent = new Intent(this, Preferences.class);
		if (openLogData && fileName != null)
		{
			intent.putExtra(INTENT_KEY_REPLAY, true);
			intent.putExtra(INTENT_KEY_REPLAY_FILENAME, fileName);
		}
		startActivityForResult(intent, REQUEST_PREFERENCES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PREFERENCES) return;
		boolean restart = data != null && data.getBooleanExtra(INTENT_KEY_RESTART, false);
		boolean replay = data != null && data.getBooleanExtra(INTENT_KEY_REPLAY, false);
		String file = (data == null) ? null : data.getStringExtra(INTENT_KEY_REPLAY_FILENAME);
		// without a built panel doPreference() cannot apply anything
		if (main == null || main.bmpManager == null) restart = true;
		// A false return from doPreference means the changes could not be applied to the running
		// view, so the activity is restarted instead.
		if (!restart && !doPreference()) restart = true;
		if (restart)
		{
			restart(replay ? file : null);
			return;
		}
		if (replay && file != null) startReplay(file);
	}

	void restart(String replayFile)
	{
		Intent intent = new Intent(this, getClass());
		if (replayFile != null)
		{
			intent.putExtra(INTENT_KEY_REPLAY, true);
			intent.putExtra(INTENT_KEY_REPLAY_FILENAME, replayFile);
		}
		// The current instance finishes and a new instance of the same class starts. Any replay
		// request travels in the Intent and is picked up in onCreate.
		finish();
		startActivity(intent);
	}

	// Plays a logged game with its own settings; the player's settings are kept for endReplay().
	void startReplay(String fileName)
	{
		if (main == null || fileName == null) return;
		// If the log cannot be read as GameLogData, the method returns and nothing changes.
		GameLogData data = main.log.getGameLogData(fileName);
		if (data == null) return;
		// Any network session is stopped so a remote seat cannot act during the replay.
		if (main.net != null) main.net.stop();
		// keep the game in progress for leaveReplay() (or drop an outdated save)
		if (!replayMode && main.bmpManager != null) main.vPanel.saveGame();
		synchronized (main)
		{
			// The backup is taken only when entering replay from normal play. Starting another
			// replay from inside a replay therefore keeps the player's settings, not the previous
			// replay's.
			if (!replayMode) backupSettings = main.settings;
			GameSettings copy = data.getGameSettings(backupSettings);
			// The replay copy is marked as not networked.
			copy.setNetFlg(false);
			main.settings = copy;
			main.log.data = data;
			replayFileName = fileName;
			replayMode = true;
			// before the first layout the panel starts the replay itself (isReplayMode)
			if (main.bmpManager != null) initGame();
		}
	}

	void endReplay()
	{
		if (!replayMode) return;
		leaveReplay();
		// The replayed file name goes back to Options through the Intent extras.
		showPreferences(true, replayFileName);
	}

	// back to the player's settings and game (the game saved when Options opened, else a new one)
	void leaveReplay()
	{
		synchronized (main)
		{
			replayMode = false;
			main.settings = backupSettings;
			// load rereads the stored settings into the restored object.
			main.settings.load();
			// startGame resumes the game that startReplay saved, or starts a new one.
			if (main.bmpManager != null) main.vPanel.startGame();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The subclass can consume the back press first. Otherwise back ends a replay, and outside
		// replay it leads to quitting.
		if (doBackPressed()) return;
		if (replayMode)
		{
			endReplay();
			return;
		}
		quit();
	}

	void quit()
	{
		// Without Main or with confirmation turned off, the activity finishes without asking.
		if (main == null || !main.settings.getConfirm())
		{
			finish();
			return;
		}
		new AlertDialog.Builder(this)
		.setMessage(R.string.msg_quit)
		.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.setNegativeButton(R.string.str_no, null)
		.show();
	}
}
