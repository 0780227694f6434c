/*
 * Static helpers for seats and text: seat rotation between player positions, short labels for
 * cards and directions, a two-part version comparison, and a seat check per table type. Seats are
 * numbered 1 to 4 and labelled S, W, N and E. Table type 4 uses all four seats, type 3 uses 1, 2
 * and 4, and type 2 uses 1 and 3.
 */
package com.game.good.memory;

public class CommonGame {

	public static int getActualDirection(int tableType, int fromPlayerPos, int toPlayerPos) {
		return convertDirection(tableType, fromPlayerPos, toPlayerPos, true);
	}

	public static int convertDirection(int tableType, int fromPlayerPos, int toPlayerPos) {
		return convertDirection(tableType, fromPlayerPos, toPlayerPos, false);
	}

	// rotates toPlayerPos by fromPlayerPos's offset among the seats of the table type
	public static int convertDirection(int tableType, int fromPlayerPos, int toPlayerPos, boolean isActualDirection) {
		// Seat 1 is the reference seat, so its view needs no rotation.
		if (fromPlayerPos == 1)
			return toPlayerPos;

		int[] gameArr = null;
		int pos = 0;
		// pos is fromPlayerPos's index in this table's seat list; a seat the table does not use
		// leaves pos at 0, so toPlayerPos comes back unchanged.
		if (tableType == 4) {
			gameArr = new int[] { 1, 2, 3, 4 };
			if (fromPlayerPos == 2)
				pos = 1;
			else if (fromPlayerPos == 3)
				pos = 2;
			else if (fromPlayerPos == 4)
				pos = 3;
		} else if (tableType == 3) {
			gameArr = new int[] { 1, 2, 4 };
			if (fromPlayerPos == 2)
				pos = 1;
			else if (fromPlayerPos == 4)
				pos = 2;
		} else if (tableType == 2) {
			gameArr = new int[] { 1, 3 };
			if (fromPlayerPos == 3)
				pos = 1;
		}

		// toPlayerPos -> convertedPlayerPos
		int convertedPlayerPos = -1;
		// A toPlayerPos the table type does not use returns -1, e.g. type 2 with seat 2.
		for (int i = 0; i < gameArr.length; i++) {
			if (gameArr[i] == toPlayerPos)
				convertedPlayerPos = i;
		}
		if (convertedPlayerPos == -1) {
			return -1;
		}

		// Example with type 4, from 2 (pos 1) and to 1 (index 0): the actual direction moves
		// forward to index 1, seat 2, while the converted direction moves back to index -1, which
		// wraps to 3, seat 4.
		if (isActualDirection) {
			int newIndex = convertedPlayerPos + pos;
			if (newIndex >= gameArr.length)
				newIndex = newIndex - gameArr.length;
			return gameArr[newIndex];
		} else {
			int newIndex = convertedPlayerPos - pos;
			if (newIndex < 0)
				newIndex = newIndex + gameArr.length;
			return gameArr[newIndex];
		}

	}

	public static String getHandString(Card[] deck) {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < deck.length; i++) {
			Card card = deck[i];
			if (card == null)
				continue;
			// Null cards are skipped and the rest are joined by commas as suit letter plus rank,
			// e.g. spade 10 and heart 1 give "S10,H1"; an unknown suit gets no letter.
			if (str.length() > 0) {
				str.append(",");
			}
			str.append(getCardString(card));
		}

		return str.toString();

	}

	public static String getCardString(Card card) {
		return getSuitString(card.getSuit()) + card.getRank();
	}

	public static String getSuitString(int suit) {
		switch (suit) {
			case Card.SUIT_CLUB:
				return "C";
			case Card.SUIT_DIAMOND:
				return "D";
			case Card.SUIT_HEART:
				return "H";
			case Card.SUIT_SPADE:
				return "S";
		}
		return "";
	}

	public static String getDirectionString(int dir) {
		switch (dir) {
			case 1:
				return "S";
			case 2:
				return "W";
			case 3:
				return "N";
			case 4:
				return "E";
		}
		return "";
	}

	public static  int compareVersion(String a, String b) {
		// Compares only the first two parts, as numbers rather than text, so "1.81" is greater
		// than "1.9" because 81 > 9. Text without a dot throws ArrayIndexOutOfBoundsException.
		String[] aa = a.split("\\.", -1);
		int a0 = Integer.parseInt(aa[0]);
		int a1 = Integer.parseInt(aa[1]);

		String[] bb = b.split("\\.", -1);
		int b0 = Integer.parseInt(bb[0]);
		int b1 = Integer.parseInt(bb[1]);

		if (a0 > b0)
			return 1;
		else if (a0 < b0)
			return -1;
		else {
			if (a1 > b1)
				return 1;
			else if (a1 < b1)
				return -1;
			else
				return 0;
		}
	}

	public static boolean checkValidPlayer(int tableType, int player) {
		// Seat 1 is valid for every table type, including types other than 2, 3 and 4.
		if (player == 1) {
			return true;
		}else if (player == 2) {
			if (tableType == 3 || tableType == 4)
				return true;
		}else if (player == 3) {
			if (tableType == 2 || tableType == 4)
				return true;
		}else if (player == 4) {
			if (tableType == 3 || tableType == 4)
				return true;
		}

		return false;
	}

}
