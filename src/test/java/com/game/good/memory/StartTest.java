/*
 * One Robolectric test starts Memory and checks that it loads its bitmaps, runs the panel and
 * starts with an AI opponent and 2 cards.
 */
package com.game.good.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheTableWithSettingsLoaded() throws Exception
	{
		ActivityController<Memory> controller = Robolectric.buildActivity(Memory.class).setup().visible();
		Main main = controller.get().main;
		// bmpManager is not set by the time setup() returns, so the loop runs the main looper and
		// sleeps 50 ms, at most 20 times, before the assertions.
		for (int i = 0; i < 20 && main.bmpManager == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull(main.bmpManager);
		assertTrue(main.vPanel.running);
		assertEquals(GameSettings.OPPONENT_AI, main.settings.getOpponent());
		assertEquals(2, main.settings.getCards());
		controller.pause().stop().destroy();
	}
}
