package com.game.good.memory;

/**
 * Where several animated cards are drawn in the current frame.
 */
public class MotionCardsLayout{
	Card[] card;
	int[] posX;
	int[] posY;
	float rate = 1;
	boolean reverse;
	boolean[] rotation;
	float[] angle;

	MotionCardsLayout(Card[] cards){
		card = cards;
		posX = new int[cards.length];
		posY = new int[cards.length];
		rotation = new boolean[cards.length];
		angle = new float[cards.length];
	}
}
