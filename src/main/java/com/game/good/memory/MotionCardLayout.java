package com.game.good.memory;

/**
 * Where one animated card is drawn in the current frame; rate is the width factor of a flip and
 * reverse tells whether its back shows.
 */
public class MotionCardLayout{
	Card card;
	int posX;
	int posY;
	float rate = 1;
	boolean reverse;
	boolean rotation;
	float angle;

	MotionCardLayout(Card card){
		this.card = card;
	}
}
