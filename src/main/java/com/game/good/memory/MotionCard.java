package com.game.good.memory;

/**
 * One animated card. type 2: the card stays in a game layout and the panel draws it at the
 * animated place; other types: the base draws it.
 */
public class MotionCard{
	int type;
	Card card;
	int fromX;
	int fromY;
	boolean reverse;

	MotionCard(int type, Card card, DrawBitmap area){
		this.type = type;
		this.card = card;
		fromX = area.getPosX();
		fromY = area.getPosY();
		reverse = card.getReverse();
	}
}
