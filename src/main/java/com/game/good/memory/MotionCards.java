package com.game.good.memory;

/**
 * Several animated cards moving from one area to another each (the same areas for a flip).
 */
public class MotionCards{
	int type;
	Card[] card;
	int[] fromX;
	int[] fromY;
	int[] toX;
	int[] toY;
	boolean reverse;

	MotionCards(int type, Card[] cards, DrawBitmap[] from, DrawBitmap[] to){
		this.type = type;
		card = cards;
		fromX = new int[cards.length];
		fromY = new int[cards.length];
		toX = new int[cards.length];
		toY = new int[cards.length];
		for(int i = 0; i < cards.length; i++){
			fromX[i] = from[i].getPosX();
			fromY[i] = from[i].getPosY();
			toX[i] = to[i].getPosX();
			toY[i] = to[i].getPosY();
		}
		reverse = cards.length > 0 && cards[0].getReverse();
	}
}
