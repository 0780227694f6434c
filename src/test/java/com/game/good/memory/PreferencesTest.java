/*
 * Drives the options screen, the stats dialogs and language switching through a Memory activity
 * under Robolectric with native graphics, so the panel can be drawn into a real bitmap and its
 * pixels checked. launch stores fast settings and waits for the bitmaps, and tap turns a
 * DrawBitmap's click area into a touch at its centre. openOptions, startPreferences and back
 * rebuild the activity round trip by hand: they pause the game, build Preferences from the
 * captured intent, and pass its result back with receiveResult. The last two tests call GameStats
 * and Common directly.
 */
package com.game.good.memory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.TextView;
import com.game.good.common.Common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest
{
	// ---- helpers shared with ReplayTest ----

	static void idle(int ms) throws InterruptedException
	{
		// Runs ms/10 rounds of idle plus a 10 ms sleep; idle(25) waits about 20 ms and values
		// under 10 do nothing.
		for (int i = 0; i < ms / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Fast animations, then the launcher start as Android does it. */
	static ActivityController<Memory> launch() throws Exception
	{
		// Stored before the activity is built so it starts with these values; then up to 50 rounds
		// of 20 ms are allowed for bmpManager.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString("animation", "60").putString("animation_play", "0").putString("frame_rate", "200").putString("cards", "1").commit();
		ActivityController<Memory> c = Robolectric.buildActivity(Memory.class).setup().visible();
		for (int i = 0; i < 50 && c.get().main.bmpManager == null; i++) idle(20);
		assertTrue(c.get().main.bmpManager != null);
		return c;
	}

	static void tap(Main main, DrawBitmap db)
	{
		// Centre of the click area: position plus start offset plus half the click size.
		float x = db.getPosX() + db.getStartX() + db.clickWidth / 2f;
		float y = db.getPosY() + db.getStartY() + db.clickHeight / 2f;
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Deals and plays the south seat by tapping face-down cards until the result dialog is closed; returns its scores. */
	static String playGame(Main main) throws Exception
	{
		// Reads the finished-game total first, so after the result closes exactly one more game
		// must be counted.
		long before = main.stats.getTotal(main.stats.getGameTypeID(main.settings));
		tap(main, main.vPanel.bmpAreaBtn1);
		// Up to 3000 rounds of about 20 ms before the game counts as stuck.
		for (int n = 0; n < 3000; n++) {
			idle(20);
			PanelView p = main.vPanel;
			if (p.dialogResult != null && p.dialogResult.isShowing()) {
				String scores = scores(p.dialogResult);
				p.dialogResult.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle(50);
				assertEquals(before + 1, main.stats.getTotal(main.stats.getGameTypeID(main.settings)));
				return scores;
			}
			// Moves only in panel state 6 with seat 1 on turn; in engine state 6 it taps the
			// button instead of a card.
			if (p.state != 6 || main.engine.getTurn() != 1) continue;
			if (main.engine.getState() == 6) {
				tap(main, p.bmpAreaBtn1);
				continue;
			}
			// Taps every face-down card, mapping grid cell i,j through getTableIndex, and rechecks
			// the panel state before each tap because a tap can end the turn.
			for (int i = 0; i < p.bmpAreaTable.length; i++)
				for (int j = 0; j < p.bmpAreaTable[i].length; j++) {
					Card card = main.engine.getCardLayout().getTable().getCardByIndex(main.engine.getTableIndex(i, j));
					if (p.state == 6 && card != null && card.getReverse()) tap(main, p.bmpAreaTable[i][j]);
				}
		}
		throw new AssertionError("game did not end");
	}

	/** Taps the Options button and starts the Preferences activity it asked for. */
	static ActivityController<Preferences> openOptions(ActivityController<Memory> c, int button)
	{
		// The tap must have asked for a result with REQUEST_PREFERENCES; its intent builds the
		// Preferences activity.
		Main main = c.get().main;
		tap(main, main.vPanel.getMenuButtons()[button]);
		ShadowActivity.IntentForResult req = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(GeneralActivity.REQUEST_PREFERENCES, req.requestCode);
		return startPreferences(c, req.intent);
	}

	/**
	 * The game is paused and stopped first, as when another activity covers it.
	 */
	static ActivityController<Preferences> startPreferences(ActivityController<Memory> c, Intent intent)
	{
		c.pause().stop();
		ActivityController<Preferences> p = Robolectric.buildActivity(Preferences.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	/** Back in Preferences: its result goes to the game activity, which comes back. */
	static void back(ActivityController<Preferences> p, ActivityController<Memory> c)
	{
		// Back sets the result, which is handed to the game activity. The game resumes unless it
		// is finishing, as after a language change.
		p.get().onBackPressed();
		Intent result = shadowOf(p.get()).getResultIntent();
		int code = shadowOf(p.get()).getResultCode();
		p.pause().stop().destroy();
		shadowOf(c.get()).receiveResult(new Intent(c.get(), Preferences.class), code, result);
		if (!c.get().isFinishing()) c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * performClick needs the fragment's root screen.
	 */
	static void click(Preferences prefs, String key)
	{
		PreferenceScreen root = ((Preferences.MyPreferenceFragment) prefs.getFragmentManager()
			.findFragmentById(android.R.id.content)).getPreferenceScreen();
		prefs.getPreference(key).performClick(root);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void chooseListValue(Preferences prefs, String key, String value)
	{
		ListPreference lp = (ListPreference) prefs.getPreference(key);
		click(prefs, key);
		// The dialog item is chosen by the index of the stored value.
		shadowOf((AlertDialog) lp.getDialog()).clickOnItem(lp.findIndexOfValue(value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void typeText(Preferences prefs, String key, String text)
	{
		// Sets the text and presses OK, so the preference's own handling of the value runs.
		EditTextPreference ep = (EditTextPreference) prefs.getPreference(key);
		click(prefs, key);
		ep.getEditText().setText(text);
		((AlertDialog) ((DialogPreference) ep).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog latestDialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	static String scores(Dialog d)
	{
		String s = "";
		for (int id : new int[] {R.id.score_s, R.id.score_w, R.id.score_n, R.id.score_e}) {
			TextView v = d.findViewById(id);
			// Seats missing from the dialog give "- ", so the string always has four tokens.
			s += (v == null) ? "- " : v.getText() + " ";
		}
		return s;
	}

	static String text(Dialog d, int id)
	{
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// ---- tests ----

	@Test
	public void optionsRoundTripAppliesChangedValues() throws Exception
	{
		ActivityController<Memory> c = launch();
		Main main = c.get().main;
		assertEquals(1, main.bmpManager.getCards());

		ActivityController<Preferences> p = openOptions(c, 2);
		Preferences prefs = p.get();
		chooseListValue(prefs, "cards", "2");
		chooseListValue(prefs, "bg_color", "5");
		// the preset copies its colour into the RGB fields
		assertEquals("130", ((EditTextPreference) prefs.getPreference("bg_color_red")).getText());
		typeText(prefs, "sound_volume", "150");
		// "150" is stored as "100", and the later "5a" leaves "100" in place.
		assertEquals("100", ((EditTextPreference) prefs.getPreference("sound_volume")).getText());
		typeText(prefs, "sound_volume", "5a");
		assertEquals("100", ((EditTextPreference) prefs.getPreference("sound_volume")).getText());
		typeText(prefs, "player_name", "Ann");
		back(p, c);

		assertFalse(c.get().isFinishing());
		assertEquals(2, main.settings.getCards());
		assertEquals(2, main.bmpManager.getCards());
		assertEquals(100, main.settings.getSoundVolume());
		// 24 cards dealt
		tap(main, main.vPanel.bmpAreaBtn1);
		idle(300);
		// Dealt cards are counted as table size minus empty slots.
		assertEquals(24, main.engine.getCardLayout().getTable().getSize() - countNull(main));
		assertTrue(c.get().titleRight.getText().toString().contains("Ann"));
		// the panel draws the new background colour
		Bitmap bmp = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (main.getHolder()) {
			main.vPanel.drawCanvas(new Canvas(bmp));
		}
		// Pixel (2, height/3) must carry the preset's colour, 130, 0, 0.
		assertEquals(Color.rgb(130, 0, 0), bmp.getPixel(2, main.getHeight() / 3));
		c.pause().stop().destroy();
	}

	static int countNull(Main main)
	{
		int n = 0;
		CardTable t = main.engine.getCardLayout().getTable();
		for (int i = 0; i < t.getSize(); i++) if (t.getCardByIndex(i) == null) n++;
		return n;
	}

	@Test
	public void statsDialogsCountFinishedGamesAndQuitAsks() throws Exception
	{
		ActivityController<Memory> c = launch();
		Main main = c.get().main;
		playGame(main);
		playGame(main);

		ActivityController<Preferences> p = openOptions(c, 2);
		Preferences prefs = p.get();
		assertEquals("2", prefs.getPreference("games_played").getSummary().toString());
		click(prefs, "games_played");
		Dialog d = latestDialog();
		assertEquals("2", text(d, R.id.game_total));
		// First and second places add up to 2, and there is no third-place row.
		assertEquals(2, Long.parseLong(text(d, R.id.game_first)) + Long.parseLong(text(d, R.id.game_second)));
		assertTrue(d.findViewById(R.id.tr_game_third) == null);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(prefs, "games_won");
		d = latestDialog();
		String won = text(d, R.id.game_difficulty_3);
		// Win fraction shown as wins/2 with a 0, 50 or 100 percent rate.
		assertTrue(won, won.matches("[0-2]/2 \\((0|50|100)%\\)"));
		assertEquals("0/0 (0%)", text(d, R.id.game_difficulty_network));
		assertEquals(won, text(d, R.id.game_total));
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(p, c);

		// quit asks first when "confirm" is on
		c.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.get().isFinishing());
		AlertDialog q = (AlertDialog) latestDialog();
		assertTrue(q.isShowing());
		q.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	/** Options → Language: the game restarts in that language. */
	static ActivityController<Memory> switchLanguage(ActivityController<Memory> c, String value) throws Exception
	{
		// Choosing a language finishes the game activity. The intent it started builds the
		// replacement, which gets up to about 1 s to load its bitmaps.
		ActivityController<Preferences> p = openOptions(c, 2);
		chooseListValue(p.get(), "language", value);
		back(p, c);
		assertTrue(c.get().isFinishing());
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		c.pause().stop().destroy();
		ActivityController<Memory> c2 = Robolectric.buildActivity(Memory.class, next).setup().visible();
		for (int i = 0; i < 50 && c2.get().main.bmpManager == null; i++) idle(20);
		return c2;
	}

	@Test
	public void languageJapaneseRestartsTheGameInJapanese() throws Exception
	{
		ActivityController<Memory> c = switchLanguage(launch(), "3");
		assertEquals("神経衰弱", c.get().titleLeft.getText().toString());
		ActivityController<Preferences> p = openOptions(c, 2);
		assertEquals("言語", p.get().getPreference("language").getTitle().toString());
		assertEquals("日本語", p.get().getPreference("language").getSummary().toString());
		back(p, c);

		c = switchLanguage(c, "2");
		assertEquals("Memory", c.get().titleLeft.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void gameStatsFoldNetworkOpponentsAndPersist()
	{
		GameStats stats = new GameStats(RuntimeEnvironment.getApplication());
		// With first argument 2, opponents 2 to 5 fold into one ID whatever the third argument.
		// Opponent 6, another first argument, or another third argument with opponent 1 each give
		// a different ID.
		int net = stats.getGameTypeID(2, 3, 0);
		for (int opponent = 2; opponent <= 5; opponent++) assertEquals(net, stats.getGameTypeID(2, opponent, 7));
		assertNotEquals(stats.getGameTypeID(2, 1, 3), stats.getGameTypeID(2, 1, 4));
		assertNotEquals(stats.getGameTypeID(1, 1, 3), stats.getGameTypeID(2, 1, 3));
		assertNotEquals(net, stats.getGameTypeID(2, 6, 0));

		GameStatsData d = new GameStatsData();
		// The same data object is stored twice: once as a rank 1 win, once as a rank 3 loss. After
		// save and load: total 2, win rate 50, rank counts {1, 0, 1, 0}.
		d.setGameTypeID(stats.getGameTypeID(2, 5, 3));
		d.setRank(1);
		d.setWinner(true);
		stats.setGameStatsData(d);
		d.setRank(3);
		d.setWinner(false);
		stats.setGameStatsData(d);
		assertTrue(stats.save());

		GameStats loaded = new GameStats(RuntimeEnvironment.getApplication());
		loaded.load();
		assertEquals(2, loaded.getTotal(net));
		assertEquals(50, loaded.getWinsRate(net));
		assertArrayEquals(new long[] {1, 0, 1, 0}, loaded.getRank(net));
		// Totals over several IDs add up; the second ID has no games.
		assertEquals(2, loaded.getTotal(new int[] {net, stats.getGameTypeID(2, 1, 3)}));
		// An ID with no games gives a rate of 0.
		assertEquals(0, loaded.getWinsRate(stats.getGameTypeID(3, 1, 1)));
	}

	@Test
	public void commonHelpersRoundTrip()
	{
		// With limit 1 only the first "=" splits; empty input gives two empty strings.
		assertArrayEquals(new String[] {"", ""}, Common.splitString("", "=", 1));
		assertArrayEquals(new String[] {"name", "a=b\tc"}, Common.splitString("name=a=b\tc", "=", 1));
		// Rotates the first n entries left by k: S W N E by 1 gives W N E S, and with n = 3 the
		// null fourth entry stays in place.
		assertArrayEquals(new String[] {"W", "N", "E", "S"}, Common.shiftLeftStringArray(new String[] {"S", "W", "N", "E"}, 1, 4));
		assertArrayEquals(new String[] {"N", "S", "W", null}, Common.shiftLeftStringArray(new String[] {"S", "W", "N", null}, 2, 3));
		// A null entry joins as an empty string.
		assertEquals("a,,", Common.joinStringArray(new String[] {"a", null, ""}, ","));
		assertArrayEquals(new int[] {3, -1}, Common.splitToIntegerArray(Common.joinIntegerArray(new int[] {3, -1}, ","), ","));
		// An empty string gives no integers.
		assertEquals(0, Common.splitToIntegerArray("", ",").length);
		assertArrayEquals(new boolean[] {true, false}, Common.splitToBooleanArray(Common.joinBooleanArray(new boolean[] {true, false}, ","), ","));

		String plain = "l:pile=1,2\nname\tÄnne 日本&x=y";
		String cipher = Common.encrypt(plain, PanelView.ENCRYPT_KEY);
		// The ciphertext is lowercase hex. Another key must not give the plaintext back, and
		// non-hex input decrypts to "".
		assertTrue(cipher.matches("[0-9a-f]+"));
		assertEquals(plain, Common.decrypt(cipher, PanelView.ENCRYPT_KEY));
		assertNotEquals(plain, Common.decrypt(cipher, "other"));
		assertEquals("", Common.decrypt(Common.encrypt("", "k"), "k"));
		assertEquals("", Common.decrypt("xyz", "k"));
	}
}
