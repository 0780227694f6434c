/*
 * Takes a snapshot of the running game's layout, engine values, scores and log into fields, and
 * turns those fields into text and back again. setData fills the fields from the live engine, and
 * getDataString writes them as newline-separated key=value lines. On the receiving side,
 * setDataString parses such text back into the fields, and loadData writes them into the engine
 * and log. So loadData needs the fields filled first by setData or setDataString. While loading,
 * it rotates per-player values (player piles, scores, first player and turn) to the resuming
 * player's point of view, then rebuilds the view.
 */
package com.game.good.memory;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetResumeData {
	/**
	 * setDataString matches each line's key against these constants one by one, and a line whose
	 * key matches none of them is skipped without error.
	 */
	static final String KEY_LAYOUT_PILE = "layout_pile";
	static final String KEY_LAYOUT_PLAYER_PILE = "layout_player_pile";
	static final String KEY_LAYOUT_TABLE = "layout_table";
	static final String KEY_PLAYING = "playing";
	static final String KEY_CHECK_POINT = "check_point";
	static final String KEY_STATE = "state";
	static final String KEY_FIRST_PLAYER = "first_player";
	static final String KEY_TURN = "turn";
	static final String KEY_INDEX_OPEN1 = "index_open1";
	static final String KEY_INDEX_OPEN2 = "index_open2";
	static final String KEY_SCORE = "score";
	static final String KEY_LOG_DATA = "log_data";
	/**
	 * Log entries are joined with a tab inside the single log_data value, and each key=value pair
	 * ends at a newline. So an entry must not contain a tab, and no value may contain a newline,
	 * or the parse splits it in the wrong place.
	 */
	static final String DELIM_LOG = "\t";
	static final String DELIM_GAME_LIST = "\t";
	static final String DELIM_DATA = "\n";
	static final String DELIM_VALUE = "=";

	Main main;
	CardPile layoutPile;
	/**
	 * Kept in the saving side's seat order; loadData reorders it through convertPlayerPile rather
	 * than using it directly.
	 */
	CardPile[] layoutPlayerPile;
	CardTable layoutTable;
	boolean playing;
	int checkPoint;
	int state;
	int firstPlayer;
	int turn;
	int indexOpen1;
	int indexOpen2;
	int[] score;
	GameLogData logData;

	public NetResumeData(Main main) {
		this.main = main;
	}

	// データ設定
	public void setData() {
		GameEngine engine = main.engine;
		CardLayout layout = main.engine.layout;
		GameLog log = main.log;
		// These are plain reference assignments, so the snapshot shares the pile, table, score
		// array and log objects with the engine. Changes made to the engine after setData but
		// before getDataString still appear in the text.
		layoutPile = layout.pile;
		layoutPlayerPile = layout.playerPile;
		layoutTable = layout.table;

		playing = engine.playing;
		checkPoint = engine.checkPoint;
		state = engine.state;
		firstPlayer = engine.firstPlayer;
		turn = engine.turn;
		indexOpen1 = engine.indexOpen1;
		indexOpen2 = engine.indexOpen2;
		score = engine.score;
		logData = log.data;
	}

	// データ読込
	public void loadData(int resumePlayerIndex) {
		GameEngine engine = main.engine;
		CardLayout layout = main.engine.layout;
		GameLog log = main.log;

		// Passed as the first argument to convertDirection for firstPlayer and turn, while the
		// pile and score rotations pass the length of getAllPlayerList instead.
		int seat = main.engine.getPlayerNumber();

		// The shared pile and table are restored as they are; only the per-player values below are
		// rotated.
		layout.pile = layoutPile;
		layout.playerPile = convertPlayerPile(engine, resumePlayerIndex, layoutPlayerPile);
		layout.table = layoutTable;

		engine.playing = playing;
		engine.checkPoint = checkPoint;
		// convertState returns the state unchanged, so state is not rotated the way turn and
		// firstPlayer are.
		engine.state = convertState(resumePlayerIndex, state);
		engine.firstPlayer = CommonGame.convertDirection(seat, resumePlayerIndex, firstPlayer);
		engine.turn = CommonGame.convertDirection(seat, resumePlayerIndex, turn);
		engine.indexOpen1 = indexOpen1;
		engine.indexOpen2 = indexOpen2;
		engine.score = convertScore(engine, resumePlayerIndex, score);
		// Only the entry list is replaced; log.data stays the same object.
		log.data.dataList = logData.dataList;

		// Runs after every field is written, so the layout is rebuilt from the restored state.
		main.vPanel.initLayout();
	}

	/**
	 * Builds a new array of the same length, filled with empty piles. It then maps each player id
	 * through convertDirection and moves that player's pile from its old list index to the new
	 * player's list index. Any slot that no player maps onto keeps its fresh empty pile.
	 */
	CardPile[] convertPlayerPile(GameEngine engine, int resumePlayerIndex, CardPile[] pile) {
		int size = pile.length;
		CardPile[] newPile = new CardPile[size];
		for (int i = 0; i < size; i++) {
			newPile[i] = new CardPile();
		}

		int[] allPlayerList = engine.getAllPlayerList();
		for (int i = 0; i < allPlayerList.length; i++) {
			int oldPlayer = allPlayerList[i];
			int newPlayer = CommonGame.convertDirection(allPlayerList.length, resumePlayerIndex, oldPlayer);

			int oldIndex = engine.getPlayerListIndex(oldPlayer);
			int newIndex = engine.getPlayerListIndex(newPlayer);
			newPile[newIndex] = pile[oldIndex];
		}
		return newPile;
	}

	/**
	 * Uses the same player-id mapping as convertPlayerPile. Any slot that no player maps onto
	 * stays 0, the Java default for a new int array.
	 */
	int[] convertScore(GameEngine engine, int resumePlayerIndex, int[] score) {
		int[] newScore = new int[score.length];
		int[] allPlayerList = engine.getAllPlayerList();

		for (int i = 0; i < allPlayerList.length; i++) {
			int oldPlayer = allPlayerList[i];
			int newPlayer = CommonGame.convertDirection(allPlayerList.length, resumePlayerIndex, oldPlayer);

			int oldIndex = engine.getPlayerListIndex(oldPlayer);
			int newIndex = engine.getPlayerListIndex(newPlayer);
			newScore[newIndex] = score[oldIndex];
		}
		return newScore;
	}

	// ゲーム状態取得
	public String getDataString() {
		ArrayList<String> rtList = new ArrayList<String>();
		rtList.add(getDataValue(KEY_LAYOUT_PILE, convertCardPileToString(layoutPile)));
		rtList.add(getDataValue(KEY_LAYOUT_PLAYER_PILE, convertCardPileArrayToString(layoutPlayerPile)));
		rtList.add(getDataValue(KEY_LAYOUT_TABLE, convertCardTableToString(layoutTable)));
		rtList.add(getDataValue(KEY_PLAYING, Common.convertBooleanToString(playing)));
		rtList.add(getDataValue(KEY_CHECK_POINT, String.valueOf(checkPoint)));
		rtList.add(getDataValue(KEY_STATE, String.valueOf(state)));
		rtList.add(getDataValue(KEY_FIRST_PLAYER, String.valueOf(firstPlayer)));
		rtList.add(getDataValue(KEY_TURN, String.valueOf(turn)));
		rtList.add(getDataValue(KEY_INDEX_OPEN1, String.valueOf(indexOpen1)));
		rtList.add(getDataValue(KEY_INDEX_OPEN2, String.valueOf(indexOpen2)));
		rtList.add(getDataValue(KEY_SCORE, convertIntegerArrayToString(score)));
		rtList.add(getDataValue(KEY_LOG_DATA, getDataStringLog()));
		return Common.joinStringArray(rtList.toArray(new String[0]), DELIM_DATA);
	}

	/**
	 * Collects every entry from getData(0) up to the list size, then joins them with DELIM_LOG
	 * into one value for the log_data line.
	 */
	String getDataStringLog() {
		ArrayList<String> rtList = new ArrayList<String>();
		for (int i = 0, l = logData.getDataList().size(); i < l; i++) {
			rtList.add(logData.getData(i));
		}

		return Common.joinStringArray(rtList.toArray(new String[0]), DELIM_LOG);
	}

	String getDataValue(String key, String value) {
		return key + DELIM_VALUE + value;
	}

	// ゲーム状態設定
	public void setDataString(String dataString) {
		// The limit of -1 keeps trailing empty strings, so a blank final line is still passed to
		// the key lookup instead of being dropped.
		String[] dataList = dataString.split(DELIM_DATA, -1);
		for (int i = 0; i < dataList.length; i++) {
			String[] dataValue = Common.splitString(dataList[i], DELIM_VALUE, 1);
			String key = dataValue[0];
			String value = dataValue[1];

			if (key.equals(KEY_LAYOUT_PILE)) {
				layoutPile = convertStringToCardPile(value);
			} else if (key.equals(KEY_LAYOUT_PLAYER_PILE)) {
				layoutPlayerPile = convertStringToCardPileArray(value);
			} else if (key.equals(KEY_LAYOUT_TABLE)) {
				layoutTable = convertStringToCardTable(value);
			} else if (key.equals(KEY_PLAYING)) {
				playing = Common.convertStringToBoolean(value);
			} else if (key.equals(KEY_CHECK_POINT)) {
				checkPoint = Integer.parseInt(value);
			} else if (key.equals(KEY_STATE)) {
				state = Integer.parseInt(value);
			} else if (key.equals(KEY_FIRST_PLAYER)) {
				firstPlayer = Integer.parseInt(value);
			} else if (key.equals(KEY_TURN)) {
				turn = Integer.parseInt(value);
			} else if (key.equals(KEY_INDEX_OPEN1)) {
				indexOpen1 = Integer.parseInt(value);
			} else if (key.equals(KEY_INDEX_OPEN2)) {
				indexOpen2 = Integer.parseInt(value);
			} else if (key.equals(KEY_SCORE)) {
				score = convertStringToIntegerArray(value);
			} else if (key.equals(KEY_LOG_DATA)) {
				setDataStringLog(value);
			}
		}
	}

	void setDataStringLog(String dataString) {
		// A new GameLogData replaces any earlier one on every call. The -1 limit keeps empty
		// trailing entries, so the number of entries survives the round trip.
		String[] dataList = dataString.split(DELIM_LOG, -1);
		logData = new GameLogData();
		for (int i = 0; i < dataList.length; i++) {
			logData.setDataString(dataList[i]);
		}
	}

	/**
	 * A null array is written as the literal text "null", and convertStringToIntegerArray turns
	 * exactly that text back into null; any other text is split on commas.
	 */
	String convertIntegerArrayToString(int[] intArray) {
		if (intArray == null) {
			return "null";
		} else {
			return Common.joinIntegerArray(intArray, ",");
		}
	}

	int[] convertStringToIntegerArray(String intArrayString) {
		if (intArrayString.equals("null")) {
			return null;
		} else {
			return Common.splitToIntegerArray(intArrayString, ",");
		}
	}

	String convertBooleanArrayToString(boolean[] booleanArray) {
		if (booleanArray == null) {
			return "null";
		} else {
			return Common.joinBooleanArray(booleanArray, ",");
		}
	}

	boolean[] convertStringToBooleanArray(String booleanArrayString) {
		if (booleanArrayString.equals("null")) {
			return null;
		} else {
			return Common.splitToBooleanArray(booleanArrayString, ",");
		}
	}

	/**
	 * Both CardTable helpers use the same literal "null" for a missing table. Any other text goes
	 * to a new CardTable's setDataString.
	 */
	String convertCardTableToString(CardTable data) {
		if (data == null) {
			return "null";
		} else {
			return data.getDataString();
		}
	}

	CardTable convertStringToCardTable(String cardTableString) {
		if (cardTableString.equals("null")) {
			return null;
		} else {
			CardTable data = new CardTable();
			data.setDataString(cardTableString);
			return data;
		}
	}

	String convertCardPileToString(CardPile data) {
		if (data == null) {
			return "null";
		} else {
			return data.getDataString();
		}
	}

	/**
	 * Builds a new CardPile and lets it parse its own text, so the CardPile format is defined by
	 * CardPile.getDataString and setDataString.
	 */
	CardPile convertStringToCardPile(String cardPileString) {
		if (cardPileString.equals("null")) {
			return null;
		} else {
			CardPile data = new CardPile();
			data.setDataString(cardPileString);
			return data;
		}
	}

	String convertCardArrayToString(Card[] cardArray) {
		if (cardArray == null) {
			return "null";
		} else {
			String[] rtList = new String[cardArray.length];
			for (int i = 0; i < cardArray.length; i++) {
				Card o = cardArray[i];
				if (o == null) {
					rtList[i] = "null";
				} else {
					rtList[i] = o.getDataString();
				}
			}
			return Common.joinStringArray(rtList, "&");
		}
	}

	Card[] convertStringToCardArray(String cardArrayString) {
		if (cardArrayString.equals("null")) {
			return null;
		} else {
			String[] cardList = cardArrayString.split("&", -1);
			Card[] rtList = new Card[cardList.length];
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i].equals("null")) {
					rtList[i] = null;
				} else {
					Card o = new Card();
					o.setDataString(cardList[i]);
					rtList[i] = o;
				}
			}
			return rtList;
		}
	}

	/**
	 * Joins the piles with "&", writing "null" for a missing element. For example, {pileA, null}
	 * becomes "<A text>&null". This works only while a pile's own text contains no "&".
	 */
	String convertCardPileArrayToString(CardPile[] dataArray) {
		if (dataArray == null) {
			return "null";
		} else {
			String[] rtList = new String[dataArray.length];
			for (int i = 0; i < dataArray.length; i++) {
				CardPile o = dataArray[i];
				if (o == null) {
					rtList[i] = "null";
				} else {
					rtList[i] = o.getDataString();
				}
			}
			return Common.joinStringArray(rtList, "&");
		}
	}

	/**
	 * The -1 limit keeps empty pieces, so "X&" yields two elements and the empty second one is
	 * handed to CardPile.setDataString instead of being dropped.
	 */
	CardPile[] convertStringToCardPileArray(String dataArrayString) {
		if (dataArrayString.equals("null")) {
			return null;
		} else {
			String[] dataList = dataArrayString.split("&", -1);
			CardPile[] rtList = new CardPile[dataList.length];
			for (int i = 0; i < dataList.length; i++) {
				if (dataList[i].equals("null")) {
					rtList[i] = null;
				} else {
					CardPile o = new CardPile();
					o.setDataString(dataList[i]);
					rtList[i] = o;
				}
			}
			return rtList;
		}
	}

	String convertArrayListToString(ArrayList<Integer> arrayList) {
		if (arrayList == null) {
			return "null";
		} else {
			String[] rtList = new String[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				Integer data = arrayList.get(i);
				if (data == null) {
					rtList[i] = "null";
				} else {
					rtList[i] = String.valueOf(data);
				}
			}
			return Common.joinStringArray(rtList, "&");
		}
	}

	ArrayList<Integer> convertStringToArrayList(String arrayListString) {
		if (arrayListString.equals("null")) {
			return null;
		} else {
			String[] dataList = arrayListString.split("&", -1);
			ArrayList<Integer> rtList = new ArrayList<Integer>();
			for (int i = 0; i < dataList.length; i++) {
				if (dataList[i].equals("null")) {
					rtList.add(null);
				} else {
					rtList.add(Integer.parseInt(dataList[i]));
				}
			}
			return rtList;
		}
	}

	/**
	 * Returns state as stored; resumePlayerIndex is not used here.
	 */
	int convertState(int resumePlayerIndex, int state) {
		return state;
	}
}
