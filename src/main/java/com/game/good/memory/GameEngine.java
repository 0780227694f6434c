/*
 * Holds the rules and state of a pair-matching card game for two to four seats. newgame builds a
 * 52-card deck, trims it to the size the settings ask for, shuffles it into the CardLayout, and
 * then resets turn, scores and open-card slots through initGame. During play, clickCard records up
 * to two table indexes, checkMatchingOpenCards tests them under the color rule, and changeTurn
 * rotates through the seat list. At the end, setScore takes each pile size, getGameRanking turns
 * scores into dense ranks, and getGameWinner reports a sole first place.
 */
package com.game.good.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameEngine implements Cloneable {
	static final int CARD_SUIT_NUMBER = 4;
	static final int CARD_SEQ_NUMBER = 13;
	static final int CARD_NUMBER = 52;
	static final int SHUFFLE_NUMBER1 = 60000;
	static final int SHUFFLE_NUMBER2 = 1000;
	static final int MAX_PLAYER_NUMBER = 4;
	
	/**
	 * Seat ids, not array indexes; per-player arrays such as score are indexed by position in
	 * getAllPlayerList.
	 */
	static final int PLAYERS = 1;
	static final int PLAYERW = 2;
	static final int PLAYERN = 3;
	static final int PLAYERE = 4;

	static final int NOPLAYER = -1;
	static final int STATE_SETTINGS = -1;
	static final int STATE_NONE = 0;
	static final int STATE_DEAL = 1;
	static final int STATE_PLAY = 2;
	static final int STATE_OPEN = 3;
	static final int STATE_CLOSE = 4;
	static final int STATE_MOVE = 5;
	static final int STATE_CHECK = 6;
	static final int STATE_GAME_END = 7;

	static final int INDEX_NONE = -1;
	
	Main main;
	CardLayout layout;
	int checkPoint;
	int state;
	int firstPlayer, turn;
	int[] score;
	int indexOpen1, indexOpen2;
	boolean playing;
	
	public GameEngine(Main m) {
		main = m;
		layout = new CardLayout();
		playing = false;
	}
	
	@Override
	public GameEngine clone()  {
		try {
			// super.clone copies the score array reference, so both engines share one array until
			// initGame assigns a new one; only layout gets its own copy.
			GameEngine engine = (GameEngine)super.clone();
			engine.layout = layout.clone();
			return engine;
		}
		catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	public void initLayoutShuffle() {
		Card[] list = initCardList();
		shuffleCard(list);
		layout.setLayout(list);
	}
	
	/**
	 * Keys run 1 to 52 in suit-major order, with every card face down.
	 */
	public Card[] initCardList() {
		Card[] list = new Card[CARD_NUMBER];
		int key = 0;
		
		for (int suit = 1; suit <= CARD_SUIT_NUMBER; suit++) {
			for (int rank = 1; rank <= CARD_SEQ_NUMBER; rank++) {
				Card card = new Card();
				card.setKey(++key);
				card.setSuit(suit);
				card.setRank(rank);
				card.setReverse(true);
				list[key-1] = card;
			}
		}

		if (main.settings.getNetCards() == GameSettings.CARDS_52) {
			return list;
		}
		else if (main.settings.getNetCards() == GameSettings.CARDS_16 || main.settings.getNetCards() == GameSettings.CARDS_24
			|| main.settings.getNetCards() == GameSettings.CARDS_36) {
			// number of matching pairs to pick
			int sz = (main.settings.getNetCards() == GameSettings.CARDS_24) ? 12 : 8;
			// Each round removes a random card, a card that matches it, and then every other card
			// of that rank, so no rank supplies two pairs. Sixteen and thirty-six cards use 8
			// pairs and twenty-four uses 12. For thirty-six, 8 ranks of 4 cards leave 20 cards
			// that are appended as they are, giving 16 + 20 = 36.
			List<Card> tmp = new ArrayList<Card>();

			for (int i = 0; i < sz; i++) {
				// card0 is taken out of list before the search, so it cannot be its own match.
				Card card0 = popRandomCard(list);
				Card card1 = popMatchingCard(list, card0);

				tmp.add(card0);
				tmp.add(card1);
				removeCardByRank(list, card0.getRank());
			}
			
			if (main.settings.getNetCards() == GameSettings.CARDS_36) {
				for (int i = 0; i < CARD_NUMBER; i++) {
					if (list[i] != null) tmp.add(list[i]);
				}
			}

			return tmp.toArray(new Card[0]);
		}
		else {
			return list;
		}
	}

	Card popMatchingCard(Card[] list, Card cardTo) {
		List<Card> tmp = new ArrayList<Card>();

		for (int i = 0; i < list.length; i++) {
			if (list[i] == null) continue;
			if (checkMatching(cardTo, list[i])) {
				tmp.add(list[i]);
			}
		}

		// Returns null when nothing left in list matches cardTo.
		if (tmp.size() == 0)	return null;

		Card card = tmp.get(new Random().nextInt(tmp.size()));
		removeCard(list, card);
		return card;
	}
	
	Card popRandomCard(Card[] list) {
		// Picks the randomIndex-th non-null slot, so gaps left by earlier removals do not skew the
		// choice; with no cards left, nextInt(0) throws IllegalArgumentException.
		int sz = getCardCount(list);
		int randomIndex = new Random().nextInt(sz);
		int count = 0;
		
		for (int i = 0; i < list.length; i++) {
			if (list[i] == null) continue;
			if (count == randomIndex) {
				Card card = list[i];
				list[i] = null;
				return card;
			}
			else {
				count++;
			}
		}
		
		return null;
	}

	void removeCard(Card[] list, Card card) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == null) continue;
			if (list[i].equalKey(card)) {
				list[i] = null;
				return;
			}
		}
	}

	/**
	 * Clears every remaining card of that rank, not just the first.
	 */
	void removeCardByRank(Card[] list, int rank) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == null) continue;
			if (list[i].getRank() == rank) {
				list[i] = null;
			}
		}
	}

	public void shuffleCard(Card[] list) {
		shuffleCard(list, SHUFFLE_NUMBER1, SHUFFLE_NUMBER2);
	}
	
	public void shuffleCard(Card[] list, int swapNumber, int transferNumber) {
		int index1, index2, key;
		Card card;
		
		for (int j = 0; j < swapNumber; j++) {
			index1 = new Random().nextInt(list.length);
			index2 = new Random().nextInt(list.length);
			if (index1 != index2) {
				card = list[index1];
				list[index1] = list[index2];
				list[index2] = card;
			}

			// Runs at j = 0 and then every transferNumber swaps, 60 times with the defaults. The
			// first half of the array goes to even slots and the rest to odd slots, so [a,b,c,d]
			// becomes [a,c,b,d].
			if (j % transferNumber == 0) {
				Card[] tmp = new Card[list.length];
				key = 0;
				for (int i = 0; i < tmp.length; i+=2) {
					tmp[i] = list[key++];
				}
				for (int i = 1; i < tmp.length; i+=2) {
					tmp[i] = list[key++];
				}

				for (int i = 0; i < list.length; i++) {
					list[i] = tmp[i];
				}
			}
		}
	}
	
	public void setCardLayout(CardLayout value) {
		layout = value;
	}
	
	public CardLayout getCardLayout() {
		return layout;
	}
	
	public void newgame() {
		initLayoutShuffle();
		initGame();
	}

	public void initGame() {
		checkPoint = 1;
		state = STATE_NONE;

		firstPlayer = checkFirstPlayer();
		turn = firstPlayer;
		indexOpen1 = INDEX_NONE;
		indexOpen2 = INDEX_NONE;
		// score is sized and ordered like getAllPlayerList and is only allocated here, so setScore
		// and getScore rely on initGame having run.
		score = new int[getAllPlayerList().length];
		for (int i = 0; i < score.length; i++) {
			score[i] = 0;
		}
	}

	public boolean getPlaying() {
		return playing;
	}
	
	public void setPlaying(boolean b) {
		playing = b;
	}
	
	public int getCheckPoint() {
		return checkPoint;
	}
	
	public void setCheckPoint(int point) {
		checkPoint = point;
	}
	
	public void countCheckPoint() {
		checkPoint++;
	}

	public int getState() {
		return state;
	}

	public void setState(int value) {
		state = value;
	}
	
	public int getFirstPlayer() {
		return firstPlayer;
	}
	
	public void setFirstPlayer(int value) {
		firstPlayer = value;
	}

	public int checkFirstPlayer() {
		int index = main.settings.getFirstPlayer();
		// Rotates the starting seat with the stats total for this game type: with 3 players and a
		// total of 7, 7 % 3 + 1 = 2, the second seat in order, which is PLAYERW.
		if (index == GameSettings.FIRST_DEALER_CLOCKWISE) {
			int gameTypeID = main.stats.getGameTypeID(main.settings);
			long total = main.stats.getTotal(gameTypeID);
			int sz = getPlayerNumber();
			return getPlayerByOrder((int)(total % sz) + 1);
		}
		else if (index == GameSettings.FIRST_DEALER_SOUTH) {
			return PLAYERS;
		}
		else if (index == GameSettings.FIRST_DEALER_WEST) {
			// checkDealer falls back to PLAYERS when CommonGame rejects the seat for the current
			// player count.
			return checkDealer(PLAYERW);
		}
		else if (index == GameSettings.FIRST_DEALER_NORTH) {
			return checkDealer(PLAYERN);
		}
		else if (index == GameSettings.FIRST_DEALER_EAST) {
			return checkDealer(PLAYERE);
		}
		else if (index == GameSettings.FIRST_DEALER_RANDOM) {
			return getPlayerByOrder(new Random().nextInt(getPlayerNumber()) + 1);
		}
		
		return NOPLAYER;
	}
	
	public int checkDealer(int player) {
		if (checkValidPlayer(player) == true)
			return player;
		
		return PLAYERS;
	}
	
	public int getTurn() {
		return turn;
	}
	
	public void setTurn(int player) {
		turn = player;
	}

	public void changeTurn() {
		turn = getNextPlayer(turn);
	}
	
	public int getPlayerNumber() {
		int players = main.settings.getNetPlayers();
		int sz = main.settings.getPlayerNumber(players);
		// A positive count derived from the net players setting is used; otherwise the plain
		// player-number setting is used.
		if (sz > 0)	return sz;
		
		return main.settings.getPlayerNumber();
	}
	
	public int[] getAllPlayerList() {
		int[] list = null;
		int sz = getPlayerNumber();
		
		// Seating order starts at south and skips absent seats; any count other than 2, 3 or 4
		// yields null.
		if (sz == 2) {
			list = new int[2];
			list[0] = PLAYERS;
			list[1] = PLAYERN;
		}
		else if (sz == 3) {
			list = new int[3];
			list[0] = PLAYERS;
			list[1] = PLAYERW;
			list[2] = PLAYERE;
		}
		else if (sz == 4) {
			list = new int[4];
			list[0] = PLAYERS;
			list[1] = PLAYERW;
			list[2] = PLAYERN;
			list[3] = PLAYERE;
		}

		return list;
	}
	
	public int getPlayerListIndex(int player) {
		int[] list = getAllPlayerList();
		
		for (int i = 0; i < list.length; i++) {
			if (list[i] == player)	return i;
		}
		
		return NOPLAYER;
	}

	/**
	 * value is 1-based: 1 gives list[0], and each step beyond that moves one seat on through
	 * getNextPlayer.
	 */
	public int getPlayerByOrder(int value) {
		int player = getAllPlayerList()[0];
		for (int i = 0; i < value-1; i++) {
			player = getNextPlayer(player);
		}
		return player;
	}
	
	public int getNextPlayer(int player) {
		int[] list = getAllPlayerList();
		int i = getPlayerListIndex(player);
		// The last seat wraps to the first, and an unknown player's index of -1 advances to 0, so
		// it also maps to the first seat.
		if (i >= list.length - 1) {
			i = 0; 
		}
		else {
			i++;
		}
		
		return list[i];
	}
	
	public boolean checkValidPlayer(int player) {
		int sz = getPlayerNumber();
		return CommonGame.checkValidPlayer(sz, player);
	}
	
	public int getCardCount(Card[] list) {
		int sz = 0;
		
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null)	sz++;
		}
		
		return sz;
	}
	
	public CardPile getPlayerPile(int player) {
		int i = getPlayerListIndex(player);
		// Piles are indexed by seat-list position, the same order as score.
		return layout.getPlayerPile()[i];
	}
	
	public boolean checkGameEnd() {
		CardTable table = layout.getTable();
		// The game ends once the table holds no cards.
		return (table.getDataSize() == 0);
	}
	
	public void setScore() {
		int[] list = getAllPlayerList();
		for (int i = 0; i < list.length; i++) {
			int j = list[i];
			CardPile pile = getPlayerPile(j);
			// A player's score is the number of cards in their pile.
			score[i] = pile.size();
		}
	}
	
	public int getScore(int player) {
		int index = getPlayerListIndex(player);
		return score[index];
	}
	
	public int[] getGameRanking() {
		int[] set = new int[score.length];
		for (int i = 0; i < set.length; i++) {
			set[i] = score[i];
		}
		int[] list = getAllPlayerList();

		int t1,t2;
		int a,j,k;
		
		// Insertion sort by score, highest first, moving the seat list in step; an equal score
		// stops the inner loop, so tied players keep their seating order.
		for (int i = 1; i < set.length; i++) {
			for (j = i, k=j-1; j > 0; j--, k--) {
				if (set[j] <= set[k])
					break;

				t2 = set[j];
				set[j] = set[k];
				set[k] = t2;
				
				a = list[j];
				list[j] = list[k];
				list[k] = a;
			}
		}
		
		int rank = 0;
		// Dense ranking: t2 starts above the top score, and each lower score adds one to rank.
		// Scores S 5, W 3, N 5, E 1 sort to 5, 5, 3, 1 and rank 1, 1, 2, 3, stored by seat
		// position as S 1, W 2, N 1, E 3.
		t2 = set[0] + 1;
		
		int[] ranking = new int[list.length];
		
		for (int i = 0; i < list.length; i++) {
			t1 = set[i];
			if (t2 > t1) {
				t2 = t1;
				rank++;
			}
		
			ranking[getPlayerListIndex(list[i])] = rank;
		}

		return ranking;
	}
	
	public int getGameWinner(int[] ranking) {
		int[] list = getAllPlayerList();
		int winner = NOPLAYER;
		int count = 0;

		for (int i = 0; i < list.length; i++) {
			int j = getPlayerListIndex(list[i]);
			if (ranking[j] == 1) {
				winner = list[j];
				count++;
			}
		}
		// A shared first place returns NOPLAYER instead of a winner.
		if (count >= 2)	winner = GameEngine.NOPLAYER;
		
		return winner;
	}
	
	public int checkGameRank(int player, int[] ranking) {
		int index = getPlayerListIndex(player);
		return ranking[index];
	}

	public void initPlay() {
		indexOpen1 = INDEX_NONE;
		indexOpen2 = INDEX_NONE;
	}
	
	public boolean clickCard(int index) {
		// Clicking the card already open in the first slot is refused, while a click after both
		// slots are filled overwrites indexOpen2.
		if (index == indexOpen1) {
			return false;
		}
		
		if (indexOpen1 == INDEX_NONE) {
			indexOpen1 = index;
		}
		else {
			indexOpen2 = index;
		}
		
		return true;
	}
	
	public int getIndexOpen1() {
		return indexOpen1;
	}
	
	public int getIndexOpen2() {
		return indexOpen2;
	}
	
	public int[] getIndexOpen() {
		return new int[]{indexOpen1, indexOpen2};
	}
	
	public boolean checkOpen() {
		if ((indexOpen1 == INDEX_NONE) || (indexOpen2 == INDEX_NONE)) {
			return false;
		}
		
		return true;
	}
	
	public boolean checkClose() {
		if ((indexOpen1 == INDEX_NONE) && (indexOpen2 == INDEX_NONE)) {
			return true;
		}
		
		return false;
	}
	
	public boolean checkMatchingOpenCards() {
		if (!checkOpen())	return false;

		CardTable table = layout.getTable();
		Card card1 = table.getCardByIndex(indexOpen1);
		Card card2 = table.getCardByIndex(indexOpen2);
		
		return checkMatching(card1, card2);
	}
	
	public boolean checkMatching(Card card1, Card card2) {
		// Rank must match. COLOR_SAME also requires the same color and COLOR_ZEBRA the opposite
		// color, while any other color setting accepts any equal-rank pair.
		if (!card1.isSameRank(card2))	return false;

		if (main.settings.getNetColor() == GameSettings.COLOR_SAME) {
			if (!card1.isSameColor(card2)) return false;
		}
		else if (main.settings.getNetColor() == GameSettings.COLOR_ZEBRA) {
			if (card1.isSameColor(card2)) return false;
		}

		return true;
	}

	public int getTableIndex(int value1, int value2) {
		CardTable table = layout.getTable();
		return table.getIndex(value1, value2);
	}

	public boolean checkGameWinner(int winner, int checkPlayer) {
		return (winner == checkPlayer);
	}
}
