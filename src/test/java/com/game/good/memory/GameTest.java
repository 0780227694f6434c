/*
 * Robolectric tests that drive the real Memory activity the way a player would. Taps are sent with
 * dispatchTouchEvent at the centre of a DrawBitmap area, and waits are bounded polling loops that
 * idle the main looper and sleep. Each test follows the same order: setUp writes the preferences,
 * start builds the activity, and deal taps the deal button. After that, helpers such as
 * waitMyTurn, playMismatch and playPairs play South's moves while the engine and AI move the other
 * seats. tearDown destroys the activity, so every test begins from a new one.
 */
package com.game.good.memory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Games played through the real activity: the panel's loop thread runs for real, the test taps
 * like a player and waits with bounded loops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest{
	ActivityController<Memory> controller;
	Main main;
	Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1234, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp(){
		// 3 players (S, W, E), 16 cards, south starts, short animations and waits
		prefs("opponent", "1", "players", "2", "cards", "1", "first_player", "2", "animation", "70",
				"animation_rate", "10", "animation_play", "20", "frame_rate", "100");
		// prefs only writes strings, so the two boolean settings are committed separately here.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("sound", false).putBoolean("face_down", true).commit();
	}

	@After
	public void tearDown(){
		if(controller != null){
			// Skipped when a test never reached start.
			controller.pause().stop().destroy();
		}
	}

	void prefs(String... kv){
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// kv is read as key, value pairs; an odd count throws on the last key.
		for(int i = 0; i < kv.length; i += 2){
			e.putString(kv[i], kv[i + 1]);
		}
		e.commit();
	}

	Main start(){
		// setup takes the activity through create, start and resume, and visible attaches its
		// window.
		controller = Robolectric.buildActivity(Memory.class).setup().visible();
		main = controller.get().main;
		idle(300);
		return main;
	}

	void idle(int ms){
		// Counts in 20 ms steps, so idle(300) runs 15 rounds of looper idling, each followed by a
		// sleep.
		for(int t = 0; t < ms; t += 20){
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	static void sleep(int ms){
		try{
			Thread.sleep(ms);
		}catch(InterruptedException e){
		}
	}

	void tap(DrawBitmap area){
		// The tap point is the area's centre: its start offset plus its position, plus half its
		// size.
		int x = area.getStartX() + area.getPosX() + area.getWidth() / 2;
		int y = area.getStartY() + area.getPosY() + area.getHeight() / 2;
		// Only ACTION_DOWN is sent; no ACTION_UP follows.
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void tapCard(int index){
		CardTable table = main.engine.getCardLayout().getTable();
		// The flat card index is turned into the table's column and row to pick the matching
		// screen area.
		tap(main.vPanel.bmpAreaTable[table.getXFromIndex(index)][table.getYFromIndex(index)]);
	}

	//waits until the local player may touch a card (or the result shows)
	boolean waitMyTurn(){
		// Bounded at 1500 rounds of at least 10 ms each, about 15 seconds, before the test fails.
		for(int i = 0; i < 1500; i++){
			shadowOf(Looper.getMainLooper()).idle();
			// A shown dialog means the game has ended, so false stops the playPairs loop.
			if(main.vPanel.isShowingDialog){
				return false;
			}
			if(main.vPanel.state == 6 && main.engine.getState() == 2 && main.engine.getTurn() == 1){
				return true;
			}
			synchronized(main){
				main.vPanel.drawCanvas(canvas);
			}
			sleep(10);
		}
		fail("no turn for the player, panel state " + main.vPanel.state + " engine state " + main.engine.getState());
		return false;
	}

	//face-down card matching the card at index (or the first face-down card when index is -1)
	int findCard(int index){
		CardTable table = main.engine.getCardLayout().getTable();
		for(int i = 0; i < table.getSize(); i++){
			Card c = table.getCardByIndex(i);
			// A card qualifies when it is face down (getReverse), is not the card at index itself,
			// and matches that card; with -1, matching is not checked, so the first face-down card
			// is returned.
			if(c != null && c.getReverse() && i != index
					&& (index < 0 || main.engine.checkMatching(c, table.getCardByIndex(index)))){
				return i;
			}
		}
		return -1;
	}

	int findMismatch(int index){
		CardTable table = main.engine.getCardLayout().getTable();
		for(int i = 0; i < table.getSize(); i++){
			Card c = table.getCardByIndex(i);
			// Unlike findCard, this does not require the card to be face down, and index must
			// point at a real card.
			if(c != null && i != index && !main.engine.checkMatching(c, table.getCardByIndex(index))){
				return i;
			}
		}
		return -1;
	}

	void deal(){
		assertEquals(0, main.engine.getState());
		tap(main.vPanel.bmpAreaBtn1);
		assertTrue(waitMyTurn());
		// With the cards setting used in setUp, 16 cards are dealt.
		assertEquals(16, main.engine.getCardLayout().getTable().getDataSize());
	}

	//the player opens two cards that do not match; the turn passes to West
	void playMismatch(){
		int a = findCard(-1);
		int b = findMismatch(a);
		tapCard(a);
		assertTrue(waitMyTurn());
		assertFalse(main.engine.getCardLayout().getTable().getCardByIndex(a).getReverse());
		tapCard(b);
		// Polls for up to about 2.5 seconds (500 × 5 ms) until the turn leaves South.
		for(int i = 0; i < 500 && main.engine.getTurn() == 1; i++){
			sleep(5);
		}
		assertEquals(2, main.engine.getTurn());
		// A mismatch takes no pair, so South's pile stays empty.
		assertEquals(0, main.engine.getPlayerPile(1).size());
	}

	//the player takes pairs until the game ends; returns how many pairs the player took
	int playPairs(){
		int pairs = 0;
		while(waitMyTurn()){
			// When getIndexOpen1 is 0 or more, one card is already open and findCard(open) taps
			// its partner; when it is negative, the first face-down card is opened.
			int open = main.engine.getIndexOpen1();
			int before = main.engine.getPlayerPile(1).size();
			tapCard(findCard(open));
			if(open >= 0){
				pairs++;
				// Waits until the pair lands in South's pile, which should grow by exactly two
				// cards.
				for(int i = 0; i < 500 && main.engine.getPlayerPile(1).size() == before; i++){
					sleep(5);
				}
				assertEquals(before + 2, main.engine.getPlayerPile(1).size());
			}
			else{
				// After the first card of a pair, either South keeps the turn or the game has
				// ended with the result dialog.
				assertTrue(waitMyTurn() || main.vPanel.isShowingDialog);
			}
		}
		return pairs;
	}

	String text(AlertDialog dialog, int id){
		return ((TextView)dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void gameAgainstTwoAIPlayedToTheResult(){
		start();
		assertNotNull("size reached Main", main.bmpManager);
		assertNotNull("loop runs", main.vPanel.thread);
		assertEquals(0, main.vPanel.state);
		deal();
		assertEquals(1, main.engine.getTurn());
		playMismatch();
		int pairs = playPairs();

		// Gives the result dialog time to appear before it is read.
		idle(200);
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		int s = Integer.parseInt(text(dialog, R.id.score_s));
		int w = Integer.parseInt(text(dialog, R.id.score_w));
		int e = Integer.parseInt(text(dialog, R.id.score_e));
		// Each pair is two cards, so 5 pairs give a score of 10.
		assertEquals(pairs * 2, s);
		assertEquals(16, s + w + e);
		assertEquals(7, main.engine.getState());
		String winner = main.context.getString(R.string.str_winner);
		// The winner label appears only when South has a strict lead; a tie leaves it empty.
		assertEquals(s > Math.max(w, e) ? winner : "", text(dialog, R.id.winner_s));
		// By contrast, the first rank is shown on a tie as well (greater than or equal).
		assertEquals(s >= Math.max(w, e), text(dialog, R.id.rank_s).equals(main.context.getString(R.string.str_first)));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0, main.engine.getState());
		// After OK, one game is logged and no saved game remains.
		assertEquals(1, main.log.getGameLogHeaderList().size());
		assertFalse(main.save.existData());
	}

	@Test
	public void oneFlipPassesTheTurnAfterAMatch(){
		start();
		// Set directly after start and before the deal, so it applies to this game.
		main.settings.oneFlip = true;
		deal();
		int a = findCard(-1);
		tapCard(a);
		assertTrue(waitMyTurn());
		// The second tap opens the partner card: the pair is taken, and the turn still passes on
		// to West.
		tapCard(findCard(a));
		for(int i = 0; i < 500 && main.engine.getTurn() == 1; i++){
			sleep(5);
		}
		assertEquals(2, main.engine.getPlayerPile(1).size());
		assertEquals(2, main.engine.getTurn());
	}

	@Test
	public void ranksShareFirstPlaceOnATie(){
		start();
		GameEngine engine = main.engine;
		Card[] cards = engine.initCardList();
		// Piles of 4, 2 and 4 cards: South and East tie at 4, so both rank 1, West ranks 2, and
		// getGameWinner gives NOPLAYER.
		engine.getPlayerPile(1).pushCardList(new Card[]{cards[0], cards[1], cards[2], cards[3]});
		engine.getPlayerPile(2).pushCardList(new Card[]{cards[4], cards[5]});
		engine.getPlayerPile(4).pushCardList(new Card[]{cards[6], cards[7], cards[8], cards[9]});
		engine.setScore();
		int[] ranking = engine.getGameRanking();
		assertEquals(1, engine.checkGameRank(1, ranking));
		assertEquals(2, engine.checkGameRank(2, ranking));
		assertEquals(1, engine.checkGameRank(4, ranking));
		assertEquals(GameEngine.NOPLAYER, engine.getGameWinner(ranking));
	}

	@Test
	public void aiTakesARememberedPair(){
		start();
		deal();
		int a = findCard(-1);
		int b = findCard(a);
		BrainManager brain = new BrainManager(main);
		// A fresh brain at level 12 is shown only the two positions of one matching pair, so check
		// should pick one of them.
		brain.initLevel(12);
		brain.initGame();
		brain.memoryOpen(a);
		brain.memoryOpen(b);
		int pick = brain.check();
		assertTrue(pick == a || pick == b);
	}

	@Test
	public void suspendedGameResumesInANewActivity(){
		start();
		deal();
		playMismatch();
		assertTrue(waitMyTurn());
		// Pile sizes for South, West and East are captured before the pause.
		int[] piles = {main.engine.getPlayerPile(1).size(), main.engine.getPlayerPile(2).size(), main.engine.getPlayerPile(4).size()};
		// Pausing the activity writes the save, which existData confirms below.
		controller.pause();
		String table = main.engine.getCardLayout().getTable().getDataString();
		assertTrue(main.save.existData());
		controller.stop().destroy();

		start();
		assertEquals(table, main.engine.getCardLayout().getTable().getDataString());
		assertEquals(piles[0], main.engine.getPlayerPile(1).size());
		// West's and East's piles are compared only as a sum.
		assertEquals(piles[1] + piles[2], main.engine.getPlayerPile(2).size() + main.engine.getPlayerPile(4).size());
		assertEquals(6, main.vPanel.state);
		assertEquals(1, main.engine.getTurn());
		assertTrue(main.engine.getPlaying());
		//the resumed game goes on to its end
		playPairs();
		idle(200);
		assertEquals(7, main.engine.getState());
	}

	@Test
	public void topButtonsLeaveNorthsNameAndTheTableBelowThem(){
		prefs("button_position", "1", "players", "1");
		start();
		deal();
		DrawBitmap button = main.vPanel.getMenuButtons()[0];
		// The y coordinate of the first menu button's bottom edge.
		int bottom = button.getStartY() + button.getPosY() + button.getHeight();
		float[] north = {-1};
		Canvas probe = new Canvas(Bitmap.createBitmap(720, 1234, Bitmap.Config.ARGB_8888)){
			@Override
			public void drawText(String text, float x, float y, Paint paint){
				// The baseline y plus the paint's ascent, which is negative, gives the top of the
				// text that equals getPlayerName(3).
				north[0] = text.equals(main.vPanel.getPlayerName(3)) ? y + paint.ascent() : north[0];
			}
		};
		synchronized(main){
			main.vPanel.drawCanvas(probe);
		}
		assertTrue("North's name top " + north[0] + ", buttons end at " + bottom, north[0] >= bottom);
		DrawBitmap topRow = main.vPanel.bmpAreaTable[0][0];
		// The first table row must also start below the top of that name.
		assertTrue(topRow.getStartY() + topRow.getPosY() > north[0]);
		int a = findCard(-1);
		// The card tapped lies in row 0, so a successful flip shows the top row is not hidden
		// under the buttons.
		assertEquals(0, main.engine.getCardLayout().getTable().getYFromIndex(a));
		tapCard(a);
		assertTrue(waitMyTurn());
		assertFalse(main.engine.getCardLayout().getTable().getCardByIndex(a).getReverse());
	}

	//a bitmap kept as the source at 100% is not recycled with the shown one on a turn or resize
	@Test
	public void keptSourceOutlivesARotateAtFullSize(){
		start();
		// Built at a scale of 1.0 with the keep flag set to true.
		BasicBitmap b = new BasicBitmap(main, R.drawable.s100_btn_deal, 1.0f, 1.0f, true);
		b.rotate(90.0f);
		b.resize(10, 10);
		assertFalse(b.getSrcBitmap().isRecycled());
		// The kept source still has its base width after the rotate and the resize.
		assertEquals(b.getBaseWidth(), b.getSrcBitmap().getWidth());
	}

	AlertDialog latest(){
		// Idling first lets a dialog posted to the main looper show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	//the Opponents menu: a choice, then the players dialog; OK or Cancel
	void chooseOpponents(int opponent, int players, int button){
		tap(main.vPanel.getMenuButtons()[1]);
		AlertDialog d = latest();
		shadowOf(d).clickOnItem(opponent);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d = latest();
		shadowOf(d).clickOnItem(players);
		// button is BUTTON_POSITIVE or BUTTON_NEGATIVE, and selects OK or Cancel in the players
		// dialog.
		d.getButton(button).performClick();
		idle(60);
	}

	@Test
	public void opponentsCancelKeepsTheGameAndRulesShowTheSettings(){
		start();
		deal();
		String table = main.engine.getCardLayout().getTable().getDataString();
		int level = main.settings.getAILevel(2);
		// Picks opponent item 4 and players item 2, then cancels the players dialog.
		chooseOpponents(4, 2, DialogInterface.BUTTON_NEGATIVE);
		//Cancel in the players dialog goes back to the opponent choice; Cancel there keeps all
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(60);
		// pauseFlg is false again, so the game goes on.
		assertFalse(main.vPanel.pauseFlg);
		assertEquals(2, main.settings.getPlayers());
		assertEquals(level, main.settings.getAILevel(2));
		assertEquals(table, main.engine.getCardLayout().getTable().getDataString());
		assertTrue(waitMyTurn());

		tap(main.vPanel.getMenuButtons()[4]);
		String rules = shadowOf(latest()).getMessage().toString();
		assertTrue(rules, rules.contains(main.context.getString(R.string.str_player_three)) && rules.contains("16 cards"));
	}

	@Test
	public void offlineThreeSeatsFromTheOpponentsMenu(){
		prefs("players", "1");
		start();
		// Opponent item 18 with players item 1 gives opponent setting 6 and three players.
		chooseOpponents(18, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, main.settings.getOpponent());
		assertEquals(3, main.engine.getPlayerNumber());
		//the seating list S, W, E: W stays human, E becomes AI
		AlertDialog seats = latest();
		assertTrue(seats.isShowing());
		// Item 2 of the seating list is East.
		shadowOf(seats).clickOnItem(2);
		AlertDialog item = latest();
		shadowOf(item).clickOnItem(1);
		item.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(OfflineManager.PLAYER_TYPE_HUMAN, main.offline.getPlayerType(2));
		assertEquals(OfflineManager.PLAYER_TYPE_AI, main.offline.getPlayerType(4));

		deal();
		//S and W miss once, then take pairs; E is never touched and plays by itself
		int misses = 0;
		boolean[] played = new boolean[5];
		// Stops when the result dialog shows, or after 3000 rounds of at least 5 ms each.
		for(int n = 0; n < 3000 && !main.vPanel.isShowingDialog; n++){
			shadowOf(Looper.getMainLooper()).idle();
			sleep(5);
			synchronized(main){
				int turn = main.engine.getTurn();
				played[turn] = true;
				// Only South and West are tapped, and only in the panel and engine states where a
				// tap is accepted; turn 4 (East) is left to the AI.
				if(turn != 4 && (main.vPanel.state == 5 || main.vPanel.state == 6) && main.engine.getState() == 2){
					int open = main.engine.getIndexOpen1();
					// The first two times a card is already open, the test taps a mismatch (misses
					// 0 and 1); from misses 2 on, it takes the pair.
					tapCard(open < 0 ? findCard(-1) : (misses++ < 2 ? findMismatch(open) : findCard(open)));
				}
			}
		}
		assertTrue(played[2] && played[4]);
		// Waits up to 100 rounds of idle(20) for the result dialog.
		for(int i = 0; i < 100 && main.vPanel.dialogResult == null; i++){
			idle(20);
		}
		AlertDialog dialog = main.vPanel.dialogResult;
		int s = Integer.parseInt(text(dialog, R.id.score_s));
		int w = Integer.parseInt(text(dialog, R.id.score_w));
		int e = Integer.parseInt(text(dialog, R.id.score_e));
		assertEquals(16, s + w + e);
		// A seat's score in the dialog is its pile size, so West's score equals pile 2.
		assertEquals(main.engine.getPlayerPile(2).size(), w);
		assertEquals(main.engine.getPlayerPile(4).size(), e);
	}

	@Test
	public void saveOffStartsANewGame(){
		// With saving turned off, destroying the activity must not leave a saved game behind.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("save", false).commit();
		start();
		deal();
		playMismatch();
		controller.pause().stop().destroy();
		assertFalse(main.save.existData());
		start();
		assertEquals(0, main.engine.getState());
		// The new activity starts at state 0 with no game being played.
		assertFalse(main.engine.getPlaying());
	}
}
