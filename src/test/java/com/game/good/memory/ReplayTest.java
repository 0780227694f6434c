/*
 * Robolectric tests that start a replay from the Options log list and check what the replay shows
 * and what leaving it restores. The first test plays two games, starts a third, replays the older
 * game and checks Play, Back and Next on its checkpoints and its final scores. It then checks that
 * pressing back restores the own settings, statistics and unfinished table and reopens Options on
 * the same log entry. The second test clicks title_bar first and expects Memory to finish and
 * restart with an intent that carries the replay. Both tests reach the replay through
 * chooseReplay.
 */
package com.game.good.memory;

import static com.game.good.memory.PreferencesTest.back;
import static com.game.good.memory.PreferencesTest.click;
import static com.game.good.memory.PreferencesTest.idle;
import static com.game.good.memory.PreferencesTest.latestDialog;
import static com.game.good.memory.PreferencesTest.launch;
import static com.game.good.memory.PreferencesTest.openOptions;
import static com.game.good.memory.PreferencesTest.playGame;
import static com.game.good.memory.PreferencesTest.startPreferences;
import static com.game.good.memory.PreferencesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest
{
	/** Log list → entry → Replay; returns the log file name chosen. */
	static String chooseReplay(Preferences prefs, int item)
	{
		click(prefs, "log");
		AlertDialog list = (AlertDialog) latestDialog();
		// The main looper is idled after the item click so that its queued work runs before
		// latestDialog is read again for the entry dialog.
		shadowOf(list).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog entry = (AlertDialog) latestDialog();
		assertTrue(entry.isShowing());
		// The negative button acts as Replay, so Preferences must be finishing afterwards, and
		// logFileName is read only then, when it names the chosen entry.
		entry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.isFinishing());
		return prefs.logFileName;
	}

	@Test
	public void replayFromLogPlaysTheGameAndReturnsToItsEntry() throws Exception
	{
		// The interval is written to the default preferences before launch(), so the activity
		// already finds it stored when it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("replay_interval", "2").commit();
		ActivityController<Memory> c = launch();
		Memory memory = c.get();
		Main main = memory.main;
		// The score string of this first game is kept, because the replayed result dialog must
		// show the same scores.
		String first = playGame(main);
		playGame(main);
		GameSettings own = main.settings;
		// The total for the own game type must be the same after the replay, which shows that the
		// replay recorded no game.
		long played = main.stats.getTotal(main.stats.getGameTypeID(own));
		// a new game in progress, to be restored after the replay
		tap(main, main.vPanel.bmpAreaBtn1);
		// Polls at most 100 times with idle(20) until the panel and the engine reach the checked
		// states, so that the table snapshot comes from a settled deal.
		for (int i = 0; i < 100 && !(main.vPanel.state == 6 && main.engine.getState() == 2); i++) idle(20);
		String table = main.engine.getCardLayout().getTable().getDataString();

		// both games are listed, newest first; the first game is replayed
		ActivityController<Preferences> p = openOptions(c, 2);
		// Item 1 is the older entry because the list is newest first, so the replayed game is the
		// one whose scores are held in first.
		String file = chooseReplay(p.get(), 1);
		assertEquals(2, p.get().logItems.length);
		back(p, c);

		assertTrue(memory.isReplayMode());
		assertNotSame(own, main.settings);
		assertEquals(1, main.settings.getOpponent());
		PanelView panel = main.vPanel;
		// All three replay controls are off until Play is tapped.
		assertFalse(panel.checkReplayPlay() || panel.checkReplayBack() || panel.checkReplayNext());
		// Play deals and plays the logged moves by itself; Back and Next step between checkpoints
		tap(main, panel.bmpAreaBtn1);
		// The loop waits at most about 3000 one-millisecond sleeps for the replay to reach index
		// 3, so that there are checkpoints behind it for Back.
		for (int i = 0; i < 3000 && panel.replayData.getIndex() < 3; i++) Thread.sleep(1);
		// Other code that also locks on main cannot run between these reads and taps, so the three
		// checkpoints are compared within one sequence.
		synchronized (main) {
			int at = main.engine.getCheckPoint();
			tap(main, panel.getMenuButtons()[1]);
			int back = main.engine.getCheckPoint();
			assertTrue(back + " < " + at, back < at);
			tap(main, panel.getMenuButtons()[2]);
			assertTrue(main.engine.getCheckPoint() > back);
		}
		// The loop waits for the result dialog, whose scores must match the first game's.
		for (int i = 0; i < 300 && !(panel.dialogResult != null && panel.dialogResult.isShowing()); i++) idle(20);
		assertEquals(first, PreferencesTest.scores(panel.dialogResult));
		assertEquals(main.log.data.getMaxCheckPoint(), main.engine.getCheckPoint());
		assertFalse(panel.checkReplayNext());
		assertTrue(memory.titleCenter.getText().toString().startsWith("Replay"));

		// back leaves the replay: own settings, nothing recorded, Options reopened on that entry
		memory.onBackPressed();
		assertFalse(memory.isReplayMode());
		assertSame(own, main.settings);
		assertEquals(played, main.stats.getTotal(main.stats.getGameTypeID(own)));
		assertTrue(main.engine.getPlaying());
		assertEquals(table, main.engine.getCardLayout().getTable().getDataString());
		// Leaving the replay starts Options again with the replay flag set and the same file name.
		Intent reopen = shadowOf(memory).getNextStartedActivityForResult().intent;
		assertTrue(reopen.getBooleanExtra(GeneralActivity.INTENT_KEY_REPLAY, false));
		assertEquals(file, reopen.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));
		// Starting Preferences with that intent selects the same log file and shows a dialog.
		p = startPreferences(c, reopen);
		assertEquals(file, p.get().logFileName);
		assertTrue(latestDialog().isShowing());
		back(p, c);
		assertFalse(memory.isReplayMode());
		c.pause().stop().destroy();
	}

	@Test
	public void layoutChangeRestartsTheActivityCarryingTheReplay() throws Exception
	{
		ActivityController<Memory> c = launch();
		playGame(c.get().main);

		ActivityController<Preferences> p = openOptions(c, 2);
		click(p.get(), "title_bar");
		String file = chooseReplay(p.get(), 0);
		back(p, c);

		// Finishing the activity and starting a new Memory is how the layout change takes effect.
		assertTrue(c.get().isFinishing());
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Memory.class.getName(), next.getComponent().getClassName());
		c.pause().stop().destroy();

		// The new activity is built from the captured intent, and the loop waits until its bitmaps
		// exist before the replay state is checked.
		ActivityController<Memory> c2 = Robolectric.buildActivity(Memory.class, next).setup().visible();
		for (int i = 0; i < 50 && c2.get().main.bmpManager == null; i++) idle(20);
		assertTrue(c2.get().isReplayMode());
		assertEquals(file, c2.get().replayFileName);
		assertEquals(android.view.View.GONE, c2.get().titleBar.getVisibility());
		assertTrue(c2.get().main.vPanel.menuReplay);
		c2.pause().stop().destroy();
	}
}
