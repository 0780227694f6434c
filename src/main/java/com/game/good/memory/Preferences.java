/*
 * Hosts the game's settings screen: a fragment built from the preferences XML resource, with every
 * value check, linked-field rule and summary refresh done by this activity. onCreate applies the
 * stored language, creates the log and stats readers, installs the fragment with a back-reference
 * to the activity, and prepares the result intent. Once the fragment is attached, it calls back to
 * install change validators and then setSummary. setSummary rewrites every summary, and it runs
 * again on resume and after each shared-preference change. Presets for difficulty, network AI,
 * animation, background and zoom fill in and enable or disable their detail fields. The result
 * intent tells the caller whether to restart for a new language or to replay a chosen game log.
 */
package com.game.good.memory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity also declares the listener interface, but its own overrides at the end do nothing.
 * All real callbacks arrive through MyPreferenceFragment, which forwards them to the methods here.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Thin host for the preference tree. It forwards its lifecycle events, shared-preference
	 * changes and tree clicks to the Preferences activity stored in pref, so the logic stays in
	 * one place.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment
	implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Set by setPreferences before the fragment transaction is committed. onActivityCreated
		 * guards against null, but the other callbacks call it directly and assume it is set.
		 */
		Preferences pref;
		
		public void setPreferences(Preferences p) {
			pref = p;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment instance across configuration changes instead of destroying and
			// rebuilding it.
			setRetainInstance(true);
			// Every key later passed to getPreference must exist in this resource. findPreference
			// returns null for an unknown key, and the casts that follow would then fail.
			addPreferencesFromResource(R.xml.preferences);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Without a back-reference there is nothing to wire, so listeners and summaries are
			// skipped.
			if (pref == null) return;
			// Validators are installed first so that later user edits are checked. setSummary then
			// fills summaries and enabled states from the values already stored.
			pref.setEventListener();
			pref.setSummary();
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// setSummary rebuilds every summary rather than only the changed key, so any single
			// change, including those made by setValue calls in this class, refreshes the whole
			// screen.
			pref.setSummary();
		}
		
		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference) {
			// Delegates to the activity, which opens a dialog for the four action keys and returns
			// true for every preference.
			return pref.setPreferenceClickEvent(preference);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Registration here is paired with the unregistration in onPause, so changes are only
			// tracked while the screen is visible. The summaries are refreshed right away to catch
			// changes made while paused.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			pref.setSummary();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	}
	
	/**
	 * Reader for saved game logs. It supplies the header list for the log dialog and the per-game
	 * score data.
	 */
	GameLog log;
	/**
	 * Source of games-played and games-won counts. setSummary reloads it each time so the counts
	 * stay current.
	 */
	GameStats stats;
	/**
	 * Result returned to the caller. setIntent creates it and registers it with setResult. The
	 * language and replay handlers add extras to this same object before calling finish, so the
	 * caller sees the latest extras.
	 */
	Intent intent;
	
	/**
	 * Parallel arrays filled by loadLogHeaderList: logItems[i] is the visible label and
	 * logValues[i] is the log file name behind it. Both stay null until the first load.
	 */
	String []logItems;
	String []logValues;
	/**
	 * File name of the log most recently opened in showDialogLogData. The Replay button reads it.
	 */
	String logFileName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Applied before anything is inflated, so the preference XML and dialogs resolve their
	    // strings in the chosen language.
	    setLanguage(this);
		
		log = new GameLog(this);
		stats = new GameStats(this);
	    
	    // Clears the cached log list so the first log dialog loads it fresh.
	    logItems = null;
	    logValues = null;
	    logFileName = null;
	    
		// The fragment gets its back-reference before commit. The commit runs later, so
		// getPreference only works once the fragment is attached and onActivityCreated has run.
		MyPreferenceFragment f = new MyPreferenceFragment();
		f.setPreferences(this);
		getFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
		// May open a log-detail dialog at once when the caller asked for a replay selection. That
		// path uses only the log reader and inflated views, not the preference tree.
		setIntent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Attaches a change listener to each editable preference. Returning false from a listener
	 * rejects the edit, so nothing is stored. For changeValue, the flags mean: (false, false)
	 * accepts any non-blank text, (true, false) a positive integer, and (true, true) a
	 * non-negative integer. The numbers 1 to 4 passed to the AI-level helpers select the s, w, n
	 * and e seats.
	 */
	void setEventListener() {
		((ListPreference) getPreference("difficulty")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A new difficulty preset copies its level into the three seat lists, or restores
				// the saved custom levels. It is always accepted.
				return setDifficulty(String.valueOf(newValue));
			}	
		});
		((ListPreference) getPreference("ai_level_w")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Seat 2 (w). The value is also saved as the custom level when difficulty is
				// custom.
				return changeAILevel(2, String.valueOf(newValue));
			}
		});
		((ListPreference) getPreference("ai_level_n")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeAILevel(3, String.valueOf(newValue));
			}
		});
		((ListPreference) getPreference("ai_level_e")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeAILevel(4, String.valueOf(newValue));
			}
		});
		
		((ListPreference) getPreference("net_ai_level")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Same linking as difficulty, but for the four network seats, including s.
				return setNetAILevel(String.valueOf(newValue));
			}	
		});
		((ListPreference) getPreference("net_ai_level_s")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Seat 1 (s) is used only by the network settings, which cover all four seats.
				return changeNetAILevel(1, String.valueOf(newValue));
			}
		});
		((ListPreference) getPreference("net_ai_level_w")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeNetAILevel(2, String.valueOf(newValue));
			}
		});
		((ListPreference) getPreference("net_ai_level_n")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeNetAILevel(3, String.valueOf(newValue));
			}
		});
		((ListPreference) getPreference("net_ai_level_e")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeNetAILevel(4, String.valueOf(newValue));
			}
		});
		
		((EditTextPreference) getPreference("player_name")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Names only need to be non-blank.
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference) getPreference("ai_name_w")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference) getPreference("ai_name_n")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference) getPreference("ai_name_e")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference) getPreference("player_name_size")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Size must be a positive integer without a leading zero; for example, "12" passes
				// while "0", "012" and "-3" fail.
				return changeValue(preference, newValue, true, false);
			}
		});
		
		((ListPreference) getPreference("animation")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Switching the animation preset can overwrite animation_rate, and it enables that
				// field only for the custom preset.
				return setAnimation(String.valueOf(newValue));
			}
		});
		((EditTextPreference) getPreference("animation_rate")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Bounds come from string resources and are checked inclusively by
				// changeValueRange.
				return changeValueRange(preference, newValue, R.string.pd_animation_rate_min, R.string.pd_animation_rate_max);
			}
		});
		((EditTextPreference) getPreference("animation_play")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Zero is allowed here. "0" passes, while "00" and "-1" fail.
				return changeValue(preference, newValue, true, true);
			}
		});
		((EditTextPreference) getPreference("frame_rate")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Must be a positive integer, so a frame rate of "0" is rejected.
				return changeValue(preference, newValue, true, false);
			}
		});
		
		((ListPreference) getPreference("bg_color")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// A colour preset copies its RGB into the three fields. The custom option unlocks
				// them, and image backgrounds lock them.
				return setBackgroundColor(String.valueOf(newValue));
			}
		});
		((EditTextPreference) getPreference("bg_color_red")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValueRange(preference, newValue, R.string.pd_bg_color_red_min, R.string.pd_bg_color_red_max);
			}
		});
		((EditTextPreference) getPreference("bg_color_green")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValueRange(preference, newValue, R.string.pd_bg_color_green_min, R.string.pd_bg_color_green_max);
			}
		});
		((EditTextPreference) getPreference("bg_color_blue")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValueRange(preference, newValue, R.string.pd_bg_color_blue_min, R.string.pd_bg_color_blue_max);
			}
		});
		
		((EditTextPreference) getPreference("sound_volume")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Volume is range-checked against resource bounds, the same way as the colour
				// channels.
				return changeValueRange(preference, newValue, R.string.pd_sound_volume_min, R.string.pd_sound_volume_max);
			}
		});
		
		((EditTextPreference) getPreference("zoom_width")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Width and height share the same bounds resources.
				return changeValueRange(preference, newValue, R.string.pd_zoom_min, R.string.pd_zoom_max);
			}
		});
		((EditTextPreference) getPreference("zoom_height")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValueRange(preference, newValue, R.string.pd_zoom_min, R.string.pd_zoom_max);
			}
		});
		
		((EditTextPreference) getPreference("port")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Port accepts zero but no leading zeros or negatives.
				return changeValue(preference, newValue, true, true);
			}
		});
		
		((EditTextPreference) getPreference("log_size")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Log size uses the same non-negative integer rule as port.
				return changeValue(preference, newValue, true, true);
			}
		});
		
		((EditTextPreference) getPreference("replay_interval")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				return changeValue(preference, newValue, true, false);
			}
		});
		
		((ListPreference) getPreference("language")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Flags the caller to restart and closes the screen. finish() only schedules the
				// close, so returning true still lets the new value be stored, and setLanguage
				// picks it up on the next onCreate.
				intent.putExtra(GeneralActivity.INTENT_KEY_RESTART, true);
				finish();
				return true;
			}
		});
	}
	
	/**
	 * Applies the stored "language" setting to the default locale and this context's resources.
	 * The value is parsed as an integer, so a non-numeric stored value throws. With the AUTO
	 * setting the device locale is kept, normalised to plain Japanese when its language is
	 * Japanese; for example, a device in fr_FR stays fr_FR. An unknown setting leaves the locale
	 * untouched. The method is static, so it needs only a Context.
	 */
	static void setLanguage(Context context) {
		String lng = context.getResources().getString(R.string.pd_language);
	    lng = PreferenceManager.getDefaultSharedPreferences(context).getString("language", lng);
	    // Resources.getSystem() gives the device-wide configuration, not this app's possibly
	    // overridden one, so AUTO always starts from the device locale.
	    Locale locale = Resources.getSystem().getConfiguration().locale;
	    switch (Integer.parseInt(lng)) {
	    case GameSettings.LANGUAGE_AUTO:
	    	if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) locale = Locale.JAPANESE;
	    	break;
	    case GameSettings.LANGUAGE_DEFAULT:
	    	locale = Locale.ENGLISH;
	    	break;
	    case GameSettings.LANGUAGE_JAPANESE:
	    	locale = Locale.JAPANESE;
	    	break;
	    default:
	    	locale = null;
	    	break;
	    }
	    // The default case of the switch lands here, leaving the current locale unchanged.
	    if (locale == null) return;
		// Only language codes are compared, so en_US against ENGLISH counts as a match and nothing
		// is updated.
		if (Locale.getDefault().getLanguage().equals(locale.getLanguage())) return;
		Locale.setDefault(locale);
		Configuration config = context.getResources().getConfiguration();
		config.locale = locale;
		// Rewrites this context's resource configuration in place so that string lookups made
		// afterwards use the new locale.
		context.getResources().updateConfiguration(config, null);
	}
	
	/**
	 * Prepares the result intent, defaulting to no replay, and registers it at once so that
	 * leaving by Back still returns RESULT_OK with it. When the launching intent asks for a
	 * replay, that flag is cleared on the launching intent object so it is not acted on twice. The
	 * log list is then loaded and the requested file's detail dialog is shown directly.
	 */
	void setIntent() {
		intent = new Intent();
		intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);
		
		Intent intentParent = getIntent();
		if (intentParent.getBooleanExtra(GeneralActivity.INTENT_KEY_REPLAY, false)) {
			intentParent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);
			// Loaded here because the detail dialog's Close button reopens the list dialog, which
			// needs logItems.
			loadLogHeaderList();
			showDialogLogData(intentParent.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));
		}
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Opens the dialog matching the clicked key. Every other key falls through, and true is
	 * returned in all cases.
	 */
	public boolean setPreferenceClickEvent(Preference preference) {
		if      (preference.getKey().equals("reset")) showDialogReset();
		else if (preference.getKey().equals("log")) showDialogLog();
		else if (preference.getKey().equals("games_played")) showDialogGamesPlayed();
		else if (preference.getKey().equals("games_won")) showDialogGamesWon();
		return true;
    }
    
    /**
     * Confirmation cannot be dismissed by Back or by touching outside. Only Yes resets, and No
     * just closes.
     */
    void showDialogReset() {
    	new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.p_reset)
        .setMessage(R.string.msg_reset)
        .setCancelable(false)
        .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resetSettings();
			}
        })
        .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
        })
        .show();
    }
    
    /**
     * Lists past games, newest first, and opens the detail for the tapped row through the parallel
     * logValues array. The arrays are built once and reused on later openings. Closing a detail
     * dialog calls this method again, so the user can move back and forth between the list and the
     * details.
     */
    void showDialogLog() {
    	if (logItems == null) loadLogHeaderList();
    	new AlertDialog.Builder(this)
    	.setTitle(R.string.p_log)
    	.setCancelable(false)
    	.setItems(logItems, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			showDialogLogData(logValues[which]);
    		}
    	})
    	.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	})
    	.show();
    }
    
	/**
	 * Shows one saved game as a score table and returns silently if the log cannot be read. Seats
	 * 1 to 4 fill the s, w, n and e rows. Rows for seats that CommonGame.checkValidPlayer rejects
	 * for the game's player count are removed, so a two-player log shows only the valid rows. The
	 * file name is kept in logFileName for the Replay button.
	 */
	void showDialogLogData(String fileName) {
		GameLogData data = log.getGameLogData(fileName);
		if (data == null) return;
		
		// Stored only after the data loads, so Replay always refers to a log that was actually
		// displayed.
		logFileName = fileName;
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.score2, (ViewGroup) findViewById(R.id.layout_root));
		TableLayout layout = (TableLayout) view.findViewById(R.id.score_table);
		
		// Player count recorded in the log itself, not the current setting. Old games therefore
		// show their own seat layout.
		int playerNumber = data.getPlayerNumber();
		
		if (CommonGame.checkValidPlayer(playerNumber, 1)) {
			((TextView) view.findViewById(R.id.name_s)).setText(data.getName(1));
			((TextView) view.findViewById(R.id.score_s)).setText(String.valueOf(data.getScore(1)));
			((TextView) view.findViewById(R.id.rank_s)).setText(getRankString(data.getRank(1)));
			((TextView) view.findViewById(R.id.winner_s)).setText(getWinnerString(data.getWinner(1)));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_score_s));
		}
		if (CommonGame.checkValidPlayer(playerNumber, 2)) {
			((TextView) view.findViewById(R.id.name_w)).setText(data.getName(2));
			((TextView) view.findViewById(R.id.score_w)).setText(String.valueOf(data.getScore(2)));
			((TextView) view.findViewById(R.id.rank_w)).setText(getRankString(data.getRank(2)));
			((TextView) view.findViewById(R.id.winner_w)).setText(getWinnerString(data.getWinner(2)));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_score_w));
		}
		if (CommonGame.checkValidPlayer(playerNumber, 3)) {
			((TextView) view.findViewById(R.id.name_n)).setText(data.getName(3));
			((TextView) view.findViewById(R.id.score_n)).setText(String.valueOf(data.getScore(3)));
			((TextView) view.findViewById(R.id.rank_n)).setText(getRankString(data.getRank(3)));
			((TextView) view.findViewById(R.id.winner_n)).setText(getWinnerString(data.getWinner(3)));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_score_n));
		}
		if (CommonGame.checkValidPlayer(playerNumber, 4)) {
			((TextView) view.findViewById(R.id.name_e)).setText(data.getName(4));
			((TextView) view.findViewById(R.id.score_e)).setText(String.valueOf(data.getScore(4)));
			((TextView) view.findViewById(R.id.rank_e)).setText(getRankString(data.getRank(4)));
			((TextView) view.findViewById(R.id.winner_e)).setText(getWinnerString(data.getWinner(4)));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_score_e));
		}
		
		// Non-cancelable: Close returns to the list and Replay ends the screen. Neither leaves the
		// user on the preferences without passing through the list.
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle(data.getDate())
		.setCancelable(false)
		.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDialogLog();
			}
    	})
    	.setNegativeButton(R.string.str_replay, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
				// Both extras go onto the intent already registered with setResult, so the caller
				// receives the replay request and the file name when finish completes.
				intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true);
				intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, logFileName);
				finish();
			}
    	})
		.show();
	}
    
    /**
     * Builds the label and file-name arrays from the log headers, writing item i to index
     * length-1-i. For example, with three headers, the last header in the list lands at index 0
     * and appears first. A label is the date followed by the winner text if that player won,
     * otherwise their rank text.
     */
    void loadLogHeaderList() {
		ArrayList<GameLogHeader> list = log.getGameLogHeaderList();
		logItems = new String[list.size()];
		logValues = new String[logItems.length];
		// entries are listed in reverse order
		for (int i = 0; i < logItems.length; i++) {
			GameLogHeader data = list.get(i);
			// A won game shows only the winner word, without the rank; a lost game shows a rank
			// such as the localized "second", or nothing for an unknown rank.
			String winnerString = (data.getWinner()) ? getWinnerString(true) : getRankString(data.getRank());
			logItems[logItems.length - i - 1] = data.getDate() + " " + winnerString;
			logValues[logItems.length - i - 1] = data.getFileName();
		}
	}
    
    /**
     * Summary text for the "log" entry: the date of the latest log, or an empty string when there
     * are no logs.
     */
    String getLogTextString() {
		GameLogHeader data = log.getGameLogHeaderLastData();
		return (data == null) ? "" : data.getDate();
	}
    
    /**
     * Shows how often the player finished in each place under the current
     * players/opponent/difficulty combination, plus the total. rank[0] fills the first-place cell
     * and so on. The third and fourth rows are removed when the current player count is below 3 or
     * 4; for example, with two players only the first and second rows remain.
     */
    void showDialogGamesPlayed() {
    	int gameID = getGameTypeIDForStats();
		long[] rank = stats.getRank(gameID);
		long total = stats.getTotal(gameID);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.stats_games1, (ViewGroup) findViewById(R.id.layout_root));
		TableLayout layout = (TableLayout) view.findViewById(R.id.game_table);
		
		int playerNumber = getPlayerNumber();
		
		String playerNumberStr = getPlayerNumberString(playerNumber);
		((TextView) view.findViewById(R.id.game_player_number)).setText(playerNumberStr);
		((TextView) view.findViewById(R.id.game_first)).setText(String.valueOf(rank[0]));
		((TextView) view.findViewById(R.id.game_second)).setText(String.valueOf(rank[1]));
		// The third-place and fourth-place rows are removed from the table rather than hidden, so
		// they take up no space.
		if (playerNumber >= 3) {
			((TextView) view.findViewById(R.id.game_third)).setText(String.valueOf(rank[2]));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_game_third));
		}
		if (playerNumber >= 4) {
			((TextView) view.findViewById(R.id.game_fourth)).setText(String.valueOf(rank[3]));
		} else {
			layout.removeView((TableRow) view.findViewById(R.id.tr_game_fourth));
		}
		((TextView) view.findViewById(R.id.game_total)).setText(String.valueOf(total));
		
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle("")
		.setCancelable(false)
		.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
    	})
		.show();
    }
    
    /**
     * Win counts for the current player count across fifteen game types, one per row. Following
     * the argument order used in getGameTypeIDForStats, each ID is built from the players index,
     * an opponent value and a difficulty value. The first ID feeds the network row, and the next
     * fourteen use difficulty 1 to 14 for levels 1 to 12, random and custom. The bottom line
     * aggregates all fifteen IDs through the array overloads of stats.
     */
    void showDialogGamesWon() {
    	LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.stats_games2, (ViewGroup) findViewById(R.id.layout_root));
		
		int playerNumber = getPlayerNumber();
		String playerNumberStr = getPlayerNumberString(playerNumber);
		((TextView) view.findViewById(R.id.game_player_number)).setText(playerNumberStr);
		
		// The raw players index from preferences, not the player count, because getGameTypeID
		// takes the same index that getGameTypeIDForStats passes.
		int playerIndex = getPlayerIndex();
		int []ids = {
			stats.getGameTypeID(playerIndex, 3, 0),
			stats.getGameTypeID(playerIndex, 1, 1),
			stats.getGameTypeID(playerIndex, 1, 2),
			stats.getGameTypeID(playerIndex, 1, 3),
			stats.getGameTypeID(playerIndex, 1, 4),
			stats.getGameTypeID(playerIndex, 1, 5),
			stats.getGameTypeID(playerIndex, 1, 6),
			stats.getGameTypeID(playerIndex, 1, 7),
			stats.getGameTypeID(playerIndex, 1, 8),
			stats.getGameTypeID(playerIndex, 1, 9),
			stats.getGameTypeID(playerIndex, 1, 10),
			stats.getGameTypeID(playerIndex, 1, 11),
			stats.getGameTypeID(playerIndex, 1, 12),
			stats.getGameTypeID(playerIndex, 1, 13),
			stats.getGameTypeID(playerIndex, 1, 14)
		};
		// Each row index in ids must stay aligned with its TextView ID; reordering one without the
		// other would put counts in the wrong row.
		setStatsGamesWon(view, R.id.game_difficulty_network, ids[0]);
		setStatsGamesWon(view, R.id.game_difficulty_1, ids[1]);
		setStatsGamesWon(view, R.id.game_difficulty_2, ids[2]);
		setStatsGamesWon(view, R.id.game_difficulty_3, ids[3]);
		setStatsGamesWon(view, R.id.game_difficulty_4, ids[4]);
		setStatsGamesWon(view, R.id.game_difficulty_5, ids[5]);
		setStatsGamesWon(view, R.id.game_difficulty_6, ids[6]);
		setStatsGamesWon(view, R.id.game_difficulty_7, ids[7]);
		setStatsGamesWon(view, R.id.game_difficulty_8, ids[8]);
		setStatsGamesWon(view, R.id.game_difficulty_9, ids[9]);
		setStatsGamesWon(view, R.id.game_difficulty_10, ids[10]);
		setStatsGamesWon(view, R.id.game_difficulty_11, ids[11]);
		setStatsGamesWon(view, R.id.game_difficulty_12, ids[12]);
		setStatsGamesWon(view, R.id.game_difficulty_random, ids[13]);
		setStatsGamesWon(view, R.id.game_difficulty_custom, ids[14]);
		
		long won = stats.getWins(ids);
		long total = stats.getTotal(ids);
		int rate = stats.getWinsRate(ids);
		((TextView) view.findViewById(R.id.game_total)).setText(won + "/" + total + " (" + rate + "%" + ")");
		
		new AlertDialog.Builder(this)
		.setView(view)
		.setTitle("")
		.setCancelable(false)
		.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
    	})
		.show();
    }
    
    /**
     * Writes "won/total (rate%)" for one game type into the given TextView. For example, 3 wins in
     * 10 games with a rate of 30 from stats shows "3/10 (30%)".
     */
    void setStatsGamesWon(View view, int textID, int gameID) {
    	long won = stats.getWins(gameID);
		long total = stats.getTotal(gameID);
		int rate = stats.getWinsRate(gameID);
		((TextView) view.findViewById(textID)).setText(won + "/" + total + " (" + rate + "%" + ")");
    }
    
	/**
	 * Localized label for 2, 3 or 4 players. Any other count, including the 0 that getPlayerNumber
	 * returns for an unknown index, gives an empty string.
	 */
	String getPlayerNumberString(int playerNumber) {
		String str = "";
    	switch (playerNumber) {
    	case 2:
    		str = getResources().getString(R.string.str_player_two);
    		break;
    	case 3:
    		str = getResources().getString(R.string.str_player_three);
    		break;
    	case 4:
    		str = getResources().getString(R.string.str_player_four);
    		break;
    	default:
    		break;
    	}
    	return str;
	}
    
	/**
	 * Localized place name for ranks 1 to 4. Other values give an empty string, so a missing rank
	 * shows as blank text rather than failing.
	 */
	String getRankString(int rank) {
		String rankStr = null;
		switch(rank) {
    	case 1:
    		rankStr = getDefaultStringValue(R.string.str_first);
    		break;
    	case 2:
    		rankStr = getDefaultStringValue(R.string.str_second);
    		break;
    	case 3:
    		rankStr = getDefaultStringValue(R.string.str_third);
    		break;
    	case 4:
    		rankStr = getDefaultStringValue(R.string.str_fourth);
    		break;
    	default:
    		rankStr = "";
    		break;
    	}
    	return rankStr;
	}
	
	/**
	 * Empty for losers, so it can be placed in a text cell unconditionally.
	 */
	String getWinnerString(boolean winner) {
		return (winner) ? getDefaultStringValue(R.string.str_winner) : "";
	}
	
	/**
	 * Rewrites every visible summary from the stored values and reapplies the linked enabled
	 * states. List entries show their chosen entry, text fields their text with a unit suffix
	 * where needed, and checkboxes an enable or disable string. Each sub-screen also gets a
	 * summary, and its root adapter is notified so that an open nested list redraws. The linking
	 * setters receive the value their list already holds, so they skip their copy step and only
	 * update enabled states. The method runs on every shared-preference change and on resume.
	 */
	void setSummary() {
		// Reloaded first so the games-played and games-won summaries at the end reflect games
		// finished since the last refresh.
		stats.load();
		
		ListPreference listPreference = null;
		
		listPreference = (ListPreference) getPreference("opponent");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("players");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("difficulty");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("ai_level_w");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference) getPreference("ai_level_n");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference) getPreference("ai_level_e");
		listPreference.setSummary(listPreference.getEntry());
		
		PreferenceScreen screen = null;
		
		// A parent PreferenceScreen caches its summary, so its root adapter is notified for the
		// nested list to redraw.
		screen = (PreferenceScreen) getPreference("pre_difficulty");
		screen.setSummary(((ListPreference) getPreference("difficulty")).getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		// The current value equals the list's own value, so setDifficulty only sets the seat
		// lists' enabled state and leaves their values alone.
		setDifficulty(((ListPreference) getPreference("difficulty")).getValue());
		
		EditTextPreference etPreference = null;
		
		etPreference = (EditTextPreference) getPreference("player_name");
		etPreference.setSummary(etPreference.getText());
		
		etPreference = (EditTextPreference) getPreference("ai_name_w");
		etPreference.setSummary(etPreference.getText());
		etPreference = (EditTextPreference) getPreference("ai_name_n");
		etPreference.setSummary(etPreference.getText());
		etPreference = (EditTextPreference) getPreference("ai_name_e");
		etPreference.setSummary(etPreference.getText());
		
		CheckBoxPreference chPreference = null;
		
		chPreference = (CheckBoxPreference) getPreference("showing_names");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_showing_names_show));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_showing_names_hide));
		}
		
		etPreference = (EditTextPreference) getPreference("player_name_size");
		etPreference.setSummary(etPreference.getText());
		
		chPreference = (CheckBoxPreference) getPreference("showing_arrows");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_showing_arrows_show));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_showing_arrows_hide));
		}
		
		screen = (PreferenceScreen) getPreference("pre_player_name");
		screen.setSummary(((EditTextPreference) getPreference("player_name")).getText());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		listPreference = (ListPreference) getPreference("first_player");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("cards");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("color");
		listPreference.setSummary(listPreference.getEntry());
		
		chPreference = (CheckBoxPreference) getPreference("one_flip");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_one_flip_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_one_flip_disable));
		}
		
		chPreference = (CheckBoxPreference) getPreference("face_down");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_face_down_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_face_down_disable));
		}
		
		listPreference = (ListPreference) getPreference("animation");
		listPreference.setSummary(listPreference.getEntry());
		
		etPreference = (EditTextPreference) getPreference("animation_rate");
		// The rate is a percentage, so for example "125" is shown as "125%".
		etPreference.setSummary(etPreference.getText() + "%");
		
		etPreference = (EditTextPreference) getPreference("animation_play");
		etPreference.setSummary(etPreference.getText() + getResources().getString(R.string.str_summary_msec));
		
		etPreference = (EditTextPreference) getPreference("frame_rate");
		etPreference.setSummary(etPreference.getText() + getResources().getString(R.string.str_summary_fps));
		
		// listPreference still holds "animation" here, because the preceding lines reassign only
		// etPreference.
		setAnimation(listPreference.getValue());
		
		screen = (PreferenceScreen) getPreference("pre_animation");
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		listPreference = (ListPreference) getPreference("bg_color");
		listPreference.setSummary(listPreference.getEntry());
		
		etPreference = (EditTextPreference) getPreference("bg_color_red");
		etPreference.setSummary(etPreference.getText());
		etPreference = (EditTextPreference) getPreference("bg_color_green");
		etPreference.setSummary(etPreference.getText());
		etPreference = (EditTextPreference) getPreference("bg_color_blue");
		etPreference.setSummary(etPreference.getText());
		
		screen = (PreferenceScreen) getPreference("pre_bg");
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		// listPreference is still "bg_color" here and at the pre_graphics summary below, so the
		// graphics screen summarises the background choice.
		setBackgroundColor(listPreference.getValue());
		
		screen = (PreferenceScreen) getPreference("pre_graphics");
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		listPreference = (ListPreference) getPreference("button_position");
		listPreference.setSummary(listPreference.getEntry());
		
		ListPreference listPreference2 = (ListPreference) getPreference("button_size");
		listPreference2.setSummary(listPreference2.getEntry());
		
		ListPreference listPreference3 = (ListPreference) getPreference("button_image");
		listPreference3.setSummary(listPreference3.getEntry());
		
		// Uses the button_position value. The summary below appends the size entry only when
		// buttons are not disabled; see getSummaryButton.
		setButton(listPreference.getValue());
		
		screen = (PreferenceScreen) getPreference("pre_button");
		screen.setSummary(getSummaryButton(listPreference, listPreference2));
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		chPreference = (CheckBoxPreference) getPreference("confirm");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_confirm_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_confirm_disable));
		}
		
		listPreference = (ListPreference) getPreference("card_back");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("card_face");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("graphics_quality");
		listPreference.setSummary(listPreference.getEntry());
		
		chPreference = (CheckBoxPreference) getPreference("save");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_save_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_save_disable));
		}
		
		
		listPreference = (ListPreference) getPreference("screen_orientation");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("screen_size");
		listPreference.setSummary(listPreference.getEntry());
		
		chPreference = (CheckBoxPreference) getPreference("sound");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_sound_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_sound_disable));
		}
		
		etPreference = (EditTextPreference) getPreference("sound_volume");
		etPreference.setSummary(etPreference.getText() + "%");
		
		
		// chPreference still refers to "sound" here, so the sound screen summary and setSound
		// follow that checkbox.
		screen = (PreferenceScreen) getPreference("pre_sound");
		if (chPreference.isChecked()) {
			screen.setSummary(getResources().getString(R.string.p_sound_enable));
		} else {
			screen.setSummary(getResources().getString(R.string.p_sound_disable));
		}
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		setSound(chPreference.isChecked());
		
		chPreference = (CheckBoxPreference) getPreference("title_bar");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_title_bar_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_title_bar_disable));
		}
		
		listPreference = (ListPreference) getPreference("theme");
		listPreference.setSummary(listPreference.getEntry());
		
		screen = (PreferenceScreen) getPreference("pre_display");
		// listPreference is "theme" at this point, so the display screen is summarised by the
		// theme entry.
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		chPreference = (CheckBoxPreference) getPreference("full_screen");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_full_screen_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_full_screen_disable));
		}
		
		listPreference = (ListPreference) getPreference("zoom");
		listPreference.setSummary(listPreference.getEntry());
		
		etPreference = (EditTextPreference) getPreference("zoom_width");
		etPreference.setSummary(etPreference.getText() + "%");
		
		etPreference = (EditTextPreference) getPreference("zoom_height");
		etPreference.setSummary(etPreference.getText() + "%");
		
		chPreference = (CheckBoxPreference) getPreference("zoom_stretch");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_zoom_stretch_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_zoom_stretch_disable));
		}
		
		screen = (PreferenceScreen) getPreference("pre_zoom");
		// listPreference is "zoom" here, and setZoom below enables or disables the custom zoom
		// fields to match.
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		setZoom(listPreference.getValue());
		
		listPreference = (ListPreference) getPreference("net_ai_level");
		listPreference.setSummary(listPreference.getEntry());
		
		listPreference = (ListPreference) getPreference("net_ai_level_s");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference) getPreference("net_ai_level_w");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference) getPreference("net_ai_level_n");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference) getPreference("net_ai_level_e");
		listPreference.setSummary(listPreference.getEntry());
		
		// Fetched again because listPreference was reassigned by the per-seat lookups above.
		listPreference = (ListPreference) getPreference("net_ai_level");
		
		screen = (PreferenceScreen) getPreference("pre_net_ai_level");
		screen.setSummary(listPreference.getEntry());
		((BaseAdapter) screen.getRootAdapter()).notifyDataSetChanged();
		
		// As with difficulty, the value equals the stored one, so only the four seat lists'
		// enabled states change.
		setNetAILevel(listPreference.getValue());
		
		chPreference = (CheckBoxPreference) getPreference("turning_on");
		if (chPreference.isChecked()) {
			chPreference.setSummary(getResources().getString(R.string.p_turning_on_enable));
		} else {
			chPreference.setSummary(getResources().getString(R.string.p_turning_on_disable));
		}
		
		listPreference = (ListPreference) getPreference("discoverable");
		listPreference.setSummary(listPreference.getEntry());
		
		etPreference = (EditTextPreference) getPreference("port");
		etPreference.setSummary(etPreference.getText());
		
		etPreference = (EditTextPreference) getPreference("online_name");
		etPreference.setSummary(etPreference.getText());
		
		listPreference = (ListPreference) getPreference("language");
		listPreference.setSummary(listPreference.getEntry());
		
		String logText = getLogTextString();
		((PreferenceScreen) getPreference("log")).setSummary(logText);
		
		etPreference = (EditTextPreference) getPreference("log_size");
		etPreference.setSummary(etPreference.getText());
		
		etPreference = (EditTextPreference) getPreference("replay_interval");
		etPreference.setSummary(etPreference.getText());
		
		// Counts use the same players/opponent/difficulty combination as the games-played dialog,
		// so summary and dialog agree.
		int gameID = getGameTypeIDForStats();
		String gamesPlayedText = String.valueOf(stats.getTotal(gameID));
		String gamesWonText = String.valueOf(stats.getWins(gameID));
		((PreferenceScreen) getPreference("games_played")).setSummary(gamesPlayedText);
		((PreferenceScreen) getPreference("games_won")).setSummary(gamesWonText + " (" + stats.getWinsRate(gameID) + "%)");
		
		// Redraws the top-level list so the summaries written above appear at once.
		getListView().invalidateViews();
	}
	
	/**
	 * Builds the button screen summary from the position and size lists. If the position is the
	 * disabled option, only that entry is shown. Otherwise the result is the position entry, the
	 * resource delimiter and the size entry, for example position, delimiter, then size. The image
	 * choice is not included.
	 */
	String getSummaryButton(ListPreference listPreference, ListPreference listPreference2) {
		int position = Integer.parseInt(listPreference.getValue());
		if (position == GameSettings.BUTTON_POSITION_DISABLE) {
			return (String) listPreference.getEntry();
		}
		String delim = getResources().getString(R.string.str_summary_delimiter);
		String button = (String) listPreference.getEntry();
		String size = (String) listPreference2.getEntry();
		return button + delim + size;
	}
	
	/**
	 * Reads players, opponent and difficulty straight from shared preferences, with resource
	 * defaults, and combines them into the stats game-type ID. Because it does not read the
	 * fragment, it works even before the fragment is attached.
	 */
	int getGameTypeIDForStats() {
		int index1 = getIntegerPreference("players", R.string.pd_players);
		int index2 = getIntegerPreference("opponent", R.string.pd_opponent);
		int index3 = getIntegerPreference("difficulty", R.string.pd_difficulty);
		return stats.getGameTypeID(index1, index2, index3);
	}
	
	/**
	 * Returns the stored string parsed as an int, using the resource default when the key is
	 * absent. A non-numeric stored value makes Integer.parseInt throw.
	 */
	int getIntegerPreference(String key, int defaultValueID) {
		String defaultValue = getResources().getString(defaultValueID);
		defaultValue = PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultValue);
		return Integer.parseInt(defaultValue);
	}
	
	/**
	 * Links the three AI seat lists to the difficulty. When called from the change listener, the
	 * list still holds the old value, so preValue != listValue marks a real change. On a switch to
	 * custom, the seats are loaded from the saved custom levels, or from resource defaults if none
	 * are saved. On a switch to a preset, all three seats get that preset's level; for example,
	 * level 3 sets w, n and e to AI_LEVEL3, and an unmatched value gives 0. Seats are editable
	 * only under custom.
	 */
	boolean setDifficulty(String value) {
		int preValue = Integer.parseInt(value);
		int listValue = Integer.parseInt(((ListPreference) getPreference("difficulty")).getValue());
		ListPreference listPreference1 = (ListPreference) getPreference("ai_level_w");
		ListPreference listPreference2 = (ListPreference) getPreference("ai_level_n");
		ListPreference listPreference3 = (ListPreference) getPreference("ai_level_e");
		
		if (value.equals(String.valueOf(GameSettings.DIFFICULTY_CUSTOM))) {
			// When called from setSummary the two values match, so the seat values are left
			// untouched and only the enabled states below are applied.
			if (preValue != listValue) {
				
				String key1 = null;
				String key2 = null;
				String key3 = null;
				String value1 = getDefaultStringValue(R.string.pd_ai_level_w);
				String value2 = getDefaultStringValue(R.string.pd_ai_level_n);
				String value3 = getDefaultStringValue(R.string.pd_ai_level_e);
				
				key1 = "custom_ai_level_w";
				key2 = "custom_ai_level_n";
				key3 = "custom_ai_level_e";
				
				value1 = GameSettings.getSysprefString(this, key1, value1);
				value2 = GameSettings.getSysprefString(this, key2, value2);
				value3 = GameSettings.getSysprefString(this, key3, value3);
				
				// ListPreference.setValue stores the value without calling the change listener, so
				// changeAILevel does not run and the saved custom levels stay as they are. Each
				// store still fires the shared-preference listener, which reruns setSummary.
				listPreference1.setValue(value1);
				listPreference2.setValue(value2);
				listPreference3.setValue(value3);
			}
			
			listPreference1.setEnabled(true);
			listPreference2.setEnabled(true);
			listPreference3.setEnabled(true);
		} else {
			if (preValue != listValue) {
				int level;
				if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL1))) level = GameSettings.AI_LEVEL1;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL2))) level = GameSettings.AI_LEVEL2;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL3))) level = GameSettings.AI_LEVEL3;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL4))) level = GameSettings.AI_LEVEL4;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL5))) level = GameSettings.AI_LEVEL5;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL6))) level = GameSettings.AI_LEVEL6;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL7))) level = GameSettings.AI_LEVEL7;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL8))) level = GameSettings.AI_LEVEL8;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL9))) level = GameSettings.AI_LEVEL9;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL10))) level = GameSettings.AI_LEVEL10;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL11))) level = GameSettings.AI_LEVEL11;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL12))) level = GameSettings.AI_LEVEL12;
				else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_RANDOM))) level = GameSettings.AI_LEVELX;
				else level = 0;
				
				listPreference1.setValue(String.valueOf(level));
				listPreference2.setValue(String.valueOf(level));
				listPreference3.setValue(String.valueOf(level));
			}
			
			listPreference1.setEnabled(false);
			listPreference2.setEnabled(false);
			listPreference3.setEnabled(false);
		}
		return true;
	}
	
	/**
	 * Saves a seat edit as that seat's custom level, but only while the stored difficulty is
	 * custom; edits under a preset are not remembered. Positions 2, 3 and 4 map to w, n and e, and
	 * any other position saves nothing. The method always returns true, so the seat value itself
	 * is stored.
	 */
	boolean changeAILevel(int position, String value) {
		if (((ListPreference) getPreference("difficulty")).getValue().equals(String.valueOf(GameSettings.DIFFICULTY_CUSTOM))) {
			switch (position) {
			case 2:
				GameSettings.putSysprefString(this, "custom_ai_level_w", value);
				break;
			case 3:
				GameSettings.putSysprefString(this, "custom_ai_level_n", value);
				break;
			case 4:
				GameSettings.putSysprefString(this, "custom_ai_level_e", value);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Puts the saved custom seat levels back to the resource defaults. resetSettings calls it
	 * because these keys sit outside the preference tree.
	 */
	void resetCustomAILevel() {
		GameSettings.putSysprefString(this, "custom_ai_level_w", getDefaultStringValue(R.string.pd_ai_level_w));
		GameSettings.putSysprefString(this, "custom_ai_level_n", getDefaultStringValue(R.string.pd_ai_level_n));
		GameSettings.putSysprefString(this, "custom_ai_level_e", getDefaultStringValue(R.string.pd_ai_level_e));
	}
	
	/**
	 * The network counterpart of setDifficulty, covering four seats including s. A real change to
	 * custom loads the saved custom network levels. A real change to a preset sets all four seats
	 * to the mapped AI level, or 0 if the value is unmatched. The seat lists are enabled only
	 * under custom.
	 */
	boolean setNetAILevel(String value) {
		int preValue = Integer.parseInt(value);
		int listValue = Integer.parseInt(((ListPreference) getPreference("net_ai_level")).getValue());
		ListPreference listPreference1 = (ListPreference) getPreference("net_ai_level_s");
		ListPreference listPreference2 = (ListPreference) getPreference("net_ai_level_w");
		ListPreference listPreference3 = (ListPreference) getPreference("net_ai_level_n");
		ListPreference listPreference4 = (ListPreference) getPreference("net_ai_level_e");
		
		if (value.equals(String.valueOf(GameSettings.NET_AI_CUSTOM))) {
			if (preValue != listValue) {
				
				String key1 = "custom_net_ai_level_s";
				String key2 = "custom_net_ai_level_w";
				String key3 = "custom_net_ai_level_n";
				String key4 = "custom_net_ai_level_e";
				
				String value1 = getDefaultStringValue(R.string.pd_ai_level_s);
				String value2 = getDefaultStringValue(R.string.pd_ai_level_w);
				String value3 = getDefaultStringValue(R.string.pd_ai_level_n);
				String value4 = getDefaultStringValue(R.string.pd_ai_level_e);
				
				value1 = GameSettings.getSysprefString(this, key1, value1);
				value2 = GameSettings.getSysprefString(this, key2, value2);
				value3 = GameSettings.getSysprefString(this, key3, value3);
				value4 = GameSettings.getSysprefString(this, key4, value4);
				
				// setValue bypasses the change listeners, so changeNetAILevel does not overwrite
				// the saved custom levels while they are being restored here.
				listPreference1.setValue(value1);
				listPreference2.setValue(value2);
				listPreference3.setValue(value3);
				listPreference4.setValue(value4);
			}
			
			listPreference1.setEnabled(true);
			listPreference2.setEnabled(true);
			listPreference3.setEnabled(true);
			listPreference4.setEnabled(true);
		} else {
			if (preValue != listValue) {
				int level;
				if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL1))) level = GameSettings.AI_LEVEL1;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL2))) level = GameSettings.AI_LEVEL2;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL3))) level = GameSettings.AI_LEVEL3;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL4))) level = GameSettings.AI_LEVEL4;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL5))) level = GameSettings.AI_LEVEL5;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL6))) level = GameSettings.AI_LEVEL6;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL7))) level = GameSettings.AI_LEVEL7;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL8))) level = GameSettings.AI_LEVEL8;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL9))) level = GameSettings.AI_LEVEL9;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL10))) level = GameSettings.AI_LEVEL10;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL11))) level = GameSettings.AI_LEVEL11;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_LEVEL12))) level = GameSettings.AI_LEVEL12;
				else if (value.equals(String.valueOf(GameSettings.NET_AI_RANDOM))) level = GameSettings.AI_LEVELX;
				else level = 0;
				
				listPreference1.setValue(String.valueOf(level));
				listPreference2.setValue(String.valueOf(level));
				listPreference3.setValue(String.valueOf(level));
				listPreference4.setValue(String.valueOf(level));
			}
			
			listPreference1.setEnabled(false);
			listPreference2.setEnabled(false);
			listPreference3.setEnabled(false);
			listPreference4.setEnabled(false);
		}
		return true;
	}
	
	/**
	 * Records a network seat edit as a custom level only when net_ai_level is custom. Positions 1
	 * to 4 map to s, w, n and e. It always returns true.
	 */
	boolean changeNetAILevel(int position, String value) {
		if (((ListPreference) getPreference("net_ai_level")).getValue().equals(String.valueOf(GameSettings.NET_AI_CUSTOM))) {
			switch (position) {
			case 1:
				GameSettings.putSysprefString(this, "custom_net_ai_level_s", value);
				break;
			case 2:
				GameSettings.putSysprefString(this, "custom_net_ai_level_w", value);
				break;
			case 3:
				GameSettings.putSysprefString(this, "custom_net_ai_level_n", value);
				break;
			case 4:
				GameSettings.putSysprefString(this, "custom_net_ai_level_e", value);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Restores the four saved custom network levels to the same resource defaults that the
	 * per-seat lists use.
	 */
	void resetCustomNetAILevel() {
		GameSettings.putSysprefString(this, "custom_net_ai_level_s", getDefaultStringValue(R.string.pd_ai_level_s));
		GameSettings.putSysprefString(this, "custom_net_ai_level_w", getDefaultStringValue(R.string.pd_ai_level_w));
		GameSettings.putSysprefString(this, "custom_net_ai_level_n", getDefaultStringValue(R.string.pd_ai_level_n));
		GameSettings.putSysprefString(this, "custom_net_ai_level_e", getDefaultStringValue(R.string.pd_ai_level_e));
	}
	
	@SuppressWarnings("unused")
	boolean setFirstDealer(String value) {
		int dealer = 0;
		switch (Integer.parseInt(value)) {
		case GameSettings.FIRST_DEALER_SOUTH:
			dealer = 1;
			break;
		case GameSettings.FIRST_DEALER_WEST:
			dealer = 2;
			break;
		case GameSettings.FIRST_DEALER_NORTH:
			dealer = 3;
			break;
		case GameSettings.FIRST_DEALER_EAST:
			dealer = 4;
			break;
		}
		
		if (dealer == 0) return true;
		
		if (!CommonGame.checkValidPlayer(getPlayerNumber(), dealer)) return false;
		return true;
	}
	
	/**
	 * On a real preset change, writes the preset's rate into animation_rate: very slow 150, slow
	 * 125, medium 100, fast 50, very fast 25, disabled 0. For example, choosing slow sets the
	 * field to "125", which setSummary shows as "125%". Custom keeps the existing rate. The rate
	 * field is editable only when custom is chosen; every other value, including an unmatched one,
	 * disables it.
	 */
	boolean setAnimation(String value) {
		int preValue = Integer.parseInt(value);
		EditTextPreference etPreference = (EditTextPreference) getPreference("animation_rate");
		
		// Compares against the stored value so that calls from setSummary, where the two match,
		// never overwrite a user-entered custom rate.
		if (preValue != Integer.parseInt(((ListPreference) getPreference("animation")).getValue())) {
			if (value.equals(String.valueOf(GameSettings.ANIMATION_VERY_SLOW))) {
				etPreference.setText(String.valueOf(150));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_SLOW))) {
				etPreference.setText(String.valueOf(125));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_MEDIUM))) {
				etPreference.setText(String.valueOf(100));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_FAST))) {
				etPreference.setText(String.valueOf(50));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_VERY_FAST))) {
				etPreference.setText(String.valueOf(25));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_DISABLE))) {
				etPreference.setText(String.valueOf(0));
			} else if (value.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM))) {
		    	;
			}
		}
	    
		if (value.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM))) {
	    	etPreference.setEnabled(true);
	    } else {
	    	etPreference.setEnabled(false);
	    }
		return true;
	}
	
	/**
	 * Controls the three RGB fields. Values at or above BACKGROUND_IMAGE1 are tested first and
	 * lock the fields, and custom unlocks them. Any other value is treated as a colour preset. On
	 * a real change, its channels from BackgroundColor are written into the fields, which stay
	 * locked.
	 */
	boolean setBackgroundColor(String value) {
		int preValue = Integer.parseInt(value);
	    EditTextPreference etPreference1 = (EditTextPreference) getPreference("bg_color_red");
	    EditTextPreference etPreference2 = (EditTextPreference) getPreference("bg_color_green");
	    EditTextPreference etPreference3 = (EditTextPreference) getPreference("bg_color_blue");
	    
	    if (preValue >= GameSettings.BACKGROUND_IMAGE1) {
	    	etPreference1.setEnabled(false);
	    	etPreference2.setEnabled(false);
	    	etPreference3.setEnabled(false);
	    } else if (preValue == GameSettings.BACKGROUND_CUSTOM) {
	    	etPreference1.setEnabled(true);
	    	etPreference2.setEnabled(true);
	    	etPreference3.setEnabled(true);
	    } else {
	    	// The RGB fields are overwritten only when the preset actually changes, not when
	    	// setSummary reapplies the stored value.
	    	if (preValue != Integer.parseInt(((ListPreference) getPreference("bg_color")).getValue())) {
	    		int r = BackgroundColor.getRed(preValue);
	    		int g = BackgroundColor.getGreen(preValue);
	    		int b = BackgroundColor.getBlue(preValue);
	    		etPreference1.setText(String.valueOf(r));
	    		etPreference2.setText(String.valueOf(g));
	    		etPreference3.setText(String.valueOf(b));
	    	}
	    	etPreference1.setEnabled(false);
	    	etPreference2.setEnabled(false);
	    	etPreference3.setEnabled(false);
	    }
		return true;
	}
	
	/**
	 * Size and image are enabled only when buttons have a position; the disabled position greys
	 * out both.
	 */
	boolean setButton(String value) {
		ListPreference list1 = (ListPreference) getPreference("button_size");
		ListPreference list2 = (ListPreference) getPreference("button_image");
		
	    if (value.equals(String.valueOf(GameSettings.BUTTON_POSITION_DISABLE))) {
	    	list1.setEnabled(false);
	    	list2.setEnabled(false);
	    } else {
	    	list1.setEnabled(true);
	    	list2.setEnabled(true);
	    }
		 return true;
	}
	
	/**
	 * Volume is editable only while sound is enabled. The stored volume itself is kept when sound
	 * is turned off.
	 */
	boolean setSound(boolean value) {
		EditTextPreference etPreference = (EditTextPreference) getPreference("sound_volume");
		if (value) {
	    	etPreference.setEnabled(true);
	    } else {
	    	etPreference.setEnabled(false);
	    }
		return true;
	}
	
	/**
	 * Disable and both stretch modes lock the width, height and stretch controls, and custom
	 * unlocks them. Any other value leaves their enabled states as they were.
	 */
	boolean setZoom(String value) {
	    EditTextPreference etPreference1 = (EditTextPreference) getPreference("zoom_width");
	    EditTextPreference etPreference2 = (EditTextPreference) getPreference("zoom_height");
	    CheckBoxPreference chPreference = (CheckBoxPreference) getPreference("zoom_stretch");
	    if (value.equals(String.valueOf(GameSettings.ZOOM_DISABLE))
	    		|| value.equals(String.valueOf(GameSettings.ZOOM_STRETCH1))
	    		|| value.equals(String.valueOf(GameSettings.ZOOM_STRETCH2))) {
	    	etPreference1.setEnabled(false);
	    	etPreference2.setEnabled(false);
	    	chPreference.setEnabled(false);
	    } else if (value.equals(String.valueOf(GameSettings.ZOOM_CUSTOM))) {
	    	etPreference1.setEnabled(true);
	    	etPreference2.setEnabled(true);
	    	chPreference.setEnabled(true);
	    }
		return true;
	}

	/**
	 * Validates a text edit and returns false to reject it. Blank or whitespace-only input always
	 * fails. With numeric set, the text must parse as an int with no leading zero: "07" and "00"
	 * fail, negatives fail, values beyond the int range fail because parseInt throws, and "0"
	 * passes only when zero is true. Surrounding spaces such as " 5" make parseInt throw, so they
	 * are rejected too.
	 */
	boolean changeValue(Preference preference, Object newValue, boolean numeric, boolean zero) {
    	String value = newValue.toString();
    	if (value == null || value.trim().equals("")) {
    		return false;
    	}
    	if (numeric) {
    		try {
    			// The length check lets a lone "0" reach the zero rule below, while any longer
    			// text starting with 0 is refused.
    			if (value.length() >= 2 && value.startsWith("0")) {
        			return false;
        		} else {
        			int n = 0;
        			n = Integer.parseInt(value);
        			if (n < 0) {
        				return false;
        			} else if (!zero && n == 0) {
        				return false;
        			}
        		}
			} catch (NumberFormatException e) {
				return false;
			}
    	}
    	return true;
    }
	
	/**
	 * Validates an integer against inclusive bounds parsed from two string resources. It applies
	 * the same blank and leading-zero rejections as changeValue. For a minimum of 0, "0" passes; n
	 * equal to the maximum passes and one more fails. Negative input is allowed only if the
	 * minimum resource is negative.
	 */
	boolean changeValueRange(Preference preference, Object newValue, int id_min, int id_max) {
    	String value = newValue.toString();
    	if (value == null || value.trim().equals("")) {
    		return false;
    	} else if (value.length() >= 2 && value.startsWith("0")) {
    		return false;
    	}
    	
		int n;
		try {
			n = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return false;
		}
    	
		// The bounds are read on every call, so the resource strings must hold plain integers or
		// parseInt throws.
		int min = Integer.parseInt(getResources().getString(id_min));
		if (min > n)  return false;
		
		int max = Integer.parseInt(getResources().getString(id_max));
		if (max < n) return false;
		
		return true;
    }
	
	/**
	 * Writes every resource default back through the preference objects, so each value is stored
	 * and the fragment's listener refreshes summaries and enabled states. setValue, setText and
	 * setChecked do not call the change listeners, so the validators and linking setters do not
	 * run during the reset. The language key is not among the keys reset here.
	 */
	void resetSettings() {
		((ListPreference) getPreference("opponent")).setValue(getDefaultStringValue(R.string.pd_opponent));
		((ListPreference) getPreference("players")).setValue(getDefaultStringValue(R.string.pd_players));
		((ListPreference) getPreference("difficulty")).setValue(getDefaultStringValue(R.string.pd_difficulty));
		((ListPreference) getPreference("ai_level_w")).setValue(getDefaultStringValue(R.string.pd_ai_level_w));
		((ListPreference) getPreference("ai_level_n")).setValue(getDefaultStringValue(R.string.pd_ai_level_n));
		((ListPreference) getPreference("ai_level_e")).setValue(getDefaultStringValue(R.string.pd_ai_level_e));
		
		((EditTextPreference) getPreference("player_name")).setText(getDefaultStringValue(R.string.pd_player_name));
		((EditTextPreference) getPreference("ai_name_w")).setText(getDefaultStringValue(R.string.pd_ai_name_w));
		((EditTextPreference) getPreference("ai_name_n")).setText(getDefaultStringValue(R.string.pd_ai_name_n));
		((EditTextPreference) getPreference("ai_name_e")).setText(getDefaultStringValue(R.string.pd_ai_name_e));
		((CheckBoxPreference) getPreference("showing_names")).setChecked(getDefaultBooleanValue(R.string.pd_showing_names));
		((EditTextPreference) getPreference("player_name_size")).setText(getDefaultStringValue(R.string.pd_player_name_size));
		((CheckBoxPreference) getPreference("showing_arrows")).setChecked(getDefaultBooleanValue(R.string.pd_showing_arrows));
		
		((ListPreference) getPreference("first_player")).setValue(getDefaultStringValue(R.string.pd_first_player));
		((ListPreference) getPreference("cards")).setValue(getDefaultStringValue(R.string.pd_cards));
		((ListPreference) getPreference("color")).setValue(getDefaultStringValue(R.string.pd_color));
		((CheckBoxPreference) getPreference("one_flip")).setChecked(getDefaultBooleanValue(R.string.pd_one_flip));
		((CheckBoxPreference) getPreference("face_down")).setChecked(getDefaultBooleanValue(R.string.pd_face_down));
		
		((ListPreference) getPreference("animation")).setValue(getDefaultStringValue(R.string.pd_animation));
		((EditTextPreference) getPreference("animation_rate")).setText(getDefaultStringValue(R.string.pd_animation_rate));
		((EditTextPreference) getPreference("animation_play")).setText(getDefaultStringValue(R.string.pd_animation_play));
		((EditTextPreference) getPreference("frame_rate")).setText(getDefaultStringValue(R.string.pd_frame_rate));
		
		((ListPreference) getPreference("bg_color")).setValue(getDefaultStringValue(R.string.pd_bg_color));
		((EditTextPreference) getPreference("bg_color_red")).setText(getDefaultStringValue(R.string.pd_bg_color_red));
		((EditTextPreference) getPreference("bg_color_green")).setText(getDefaultStringValue(R.string.pd_bg_color_green));
		((EditTextPreference) getPreference("bg_color_blue")).setText(getDefaultStringValue(R.string.pd_bg_color_blue));
		
		((ListPreference) getPreference("button_position")).setValue(getDefaultStringValue(R.string.pd_button_position));
		((ListPreference) getPreference("button_size")).setValue(getDefaultStringValue(R.string.pd_button_size));
		((ListPreference) getPreference("button_image")).setValue(getDefaultStringValue(R.string.pd_button_image));
		((CheckBoxPreference) getPreference("confirm")).setChecked(getDefaultBooleanValue(R.string.pd_confirm));
		
		((ListPreference) getPreference("card_back")).setValue(getDefaultStringValue(R.string.pd_card_back));
		((ListPreference) getPreference("card_face")).setValue(getDefaultStringValue(R.string.pd_card_face));
		((ListPreference) getPreference("graphics_quality")).setValue(getDefaultStringValue(R.string.pd_graphics_quality));
		
		((CheckBoxPreference) getPreference("save")).setChecked(getDefaultBooleanValue(R.string.pd_save));
		((ListPreference) getPreference("screen_orientation")).setValue(getDefaultStringValue(R.string.pd_screen_orientation));
		((ListPreference) getPreference("screen_size")).setValue(getDefaultStringValue(R.string.pd_screen_size));
		
		((CheckBoxPreference) getPreference("sound")).setChecked(getDefaultBooleanValue(R.string.pd_sound));
		((EditTextPreference) getPreference("sound_volume")).setText(getDefaultStringValue(R.string.pd_sound_volume));
		((CheckBoxPreference) getPreference("title_bar")).setChecked(getDefaultBooleanValue(R.string.pd_title_bar));
		((ListPreference) getPreference("theme")).setValue(getDefaultStringValue(R.string.pd_theme));
		((CheckBoxPreference) getPreference("full_screen")).setChecked(getDefaultBooleanValue(R.string.pd_full_screen));
		((ListPreference) getPreference("zoom")).setValue(getDefaultStringValue(R.string.pd_zoom));
		((EditTextPreference) getPreference("zoom_width")).setText(getDefaultStringValue(R.string.pd_zoom_width));
		((EditTextPreference) getPreference("zoom_height")).setText(getDefaultStringValue(R.string.pd_zoom_height));
		((CheckBoxPreference) getPreference("zoom_stretch")).setChecked(getDefaultBooleanValue(R.string.pd_zoom_stretch));
		
		((ListPreference) getPreference("net_ai_level")).setValue(getDefaultStringValue(R.string.pd_net_ai_level));
		((ListPreference) getPreference("net_ai_level_s")).setValue(getDefaultStringValue(R.string.pd_ai_level_s));
		((ListPreference) getPreference("net_ai_level_w")).setValue(getDefaultStringValue(R.string.pd_ai_level_w));
		((ListPreference) getPreference("net_ai_level_n")).setValue(getDefaultStringValue(R.string.pd_ai_level_n));
		((ListPreference) getPreference("net_ai_level_e")).setValue(getDefaultStringValue(R.string.pd_ai_level_e));
		
		((CheckBoxPreference) getPreference("turning_on")).setChecked(getDefaultBooleanValue(R.string.pd_turning_on));
		((ListPreference) getPreference("discoverable")).setValue(getDefaultStringValue(R.string.pd_discoverable));
		((EditTextPreference) getPreference("port")).setText(getDefaultStringValue(R.string.pd_port));
		((EditTextPreference) getPreference("online_name")).setText(getDefaultStringValue(R.string.pd_online_name));
		
		((EditTextPreference) getPreference("log_size")).setText(getDefaultStringValue(R.string.pd_log_size));
		((EditTextPreference) getPreference("replay_interval")).setText(getDefaultStringValue(R.string.pd_replay_interval));
		
		// The saved custom AI levels live in separate keys outside the preference tree, so they
		// are reset after the visible settings.
		resetCustomAILevel();
		resetCustomNetAILevel();
	}
	
	/**
	 * Looks up a key in the fragment currently shown in the content area. It works only after the
	 * fragment transaction from onCreate has run, and it returns null for an unknown key.
	 */
	Preference getPreference(String key) {
		return ((MyPreferenceFragment) getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}
	
	String getDefaultStringValue(int id) {
		return getResources().getString(id);
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true", ignoring case; any other resource text
	 * gives false.
	 */
	boolean getDefaultBooleanValue(int id) {
		return Boolean.parseBoolean(getResources().getString(id));
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key){}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
		return true;
	}
	
	/**
	 * The stored players option index, not the count; getPlayerNumber converts it.
	 */
	int getPlayerIndex() {
		return getIntegerPreference("players", R.string.pd_players);
	}
	
	int getPlayerNumber() {
		return getPlayerNumber(getPlayerIndex());
	}
	
	/**
	 * Maps the players option to a player count of 2, 3 or 4. An unrecognised index gives 0, which
	 * getPlayerNumberString turns into empty text and which hides the third-place and fourth-place
	 * rows in the games-played dialog.
	 */
	int getPlayerNumber(int playerIndex) {
		int playerNumber = 0;
    	switch (playerIndex) {
        case GameSettings.PLAYERS_TWO:
        	playerNumber = 2;
        	break;
        case GameSettings.PLAYERS_THREE:
        	playerNumber = 3;
        	break;
        case GameSettings.PLAYERS_FOUR:
        	playerNumber = 4;
        	break;
    	}
    	return playerNumber;
	}
}
