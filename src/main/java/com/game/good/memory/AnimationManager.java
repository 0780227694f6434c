package com.game.good.memory;

/**
 * Category and type of the running animation and its timer (real time, so it also runs while
 * the UI thread is busy).
 */
public class AnimationManager{
	int category;
	int type;
	long startTime;
	long duration;
	volatile boolean running;

	void init(int category, int type){
		this.category = category;
		this.type = type;
	}

	int getCategory(){
		return category;
	}

	int getType(){
		return type;
	}

	void start(long millis){
		startTime = System.nanoTime();
		duration = millis;
		running = true;
	}

	void stop(){
		running = false;
	}

	//progress 0..1; an animation of no length or not running is at its end
	float getRate(){
		if(!running || duration <= 0){
			return 1;
		}
		return Math.min(1f, (System.nanoTime() - startTime) / 1000000f / duration);
	}
}
