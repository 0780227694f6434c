/*
 * Turns a chosen AI level into a forget rate, builds one BrainLvX with that rate, and then
 * forwards every game event (initGame, check, memoryOpen, memoryMove) to that brain. initLevel has
 * to run before any of the forwarding methods, because brain stays null until then; calling it
 * again replaces the brain.
 */
package com.game.good.memory;

import java.util.Random;

public class BrainManager {
    Main main;
    Brain brain;
    int aiLevel;

    /**
     * Forget rates fall from 1000 at level 1 to 0 at level 12, so a higher level passes a smaller
     * rate to the brain.
     */
    public static final float FORGET_RATE1 = 1000;
    public static final float FORGET_RATE2 = 800;
    public static final float FORGET_RATE3 = 600;
    public static final float FORGET_RATE4 = 400;
    public static final float FORGET_RATE5 = 200;
    public static final float FORGET_RATE6 = 100;
    public static final float FORGET_RATE7 = 50;
    public static final float FORGET_RATE8 = 24;
    public static final float FORGET_RATE9 = 12;
    public static final float FORGET_RATE10 = 6;
    public static final float FORGET_RATE11 = 2;
    public static final float FORGET_RATE12 = 0;

    public static final float CHECK_RATE1 = 400;
    public static final float CHECK_RATE2 = 6;

    public BrainManager(Main main) {
        this.main = main;
    }

    public void initLevel(int aiLevel) {
        // level 13 picks a random level
        if (aiLevel == GameSettings.AI_LEVELX) {
            aiLevel = getRandomLevel();
        }

        brain = new BrainLvX(main, getForgetRate(aiLevel));
        // Stores the resolved level, so after a random pick this field holds 1 to 9 rather than
        // the random-level setting.
        this.aiLevel = aiLevel;
    }

    int getRandomLevel() {
        Random r = new Random();
        // nextInt(9) yields 0 to 8, so the level returned is 1 to 9, each equally likely.
        int a = r.nextInt(9);
        if (a == 0) return 1;
        if (a == 1) return 2;
        if (a == 2) return 3;
        if (a == 3) return 4;
        if (a == 4) return 5;
        if (a == 5) return 6;
        if (a == 6) return 7;
        if (a == 7) return 8;
        if (a == 8) return 9;
        if (a == 9) return 10;
        if (a == 10) return 11;
        if (a == 11) return 12;
        return 3;
    }

    public void initGame() {
        brain.initGame();
    }

    public int check() {
        return brain.check();
    }

    public void memoryOpen(int index) {
        brain.memoryOpen(index);
    }

    public void memoryMove() {
        brain.memoryMove();
    }

    float getForgetRate(int aiLevel) {
        switch (aiLevel) {
            case 1:
                return FORGET_RATE1;
            case 2:
                return FORGET_RATE2;
            case 3:
                return FORGET_RATE3;
            case 4:
                return FORGET_RATE4;
            case 5:
                return FORGET_RATE5;
            case 6:
                return FORGET_RATE6;
            case 7:
                return FORGET_RATE7;
            case 8:
                return FORGET_RATE8;
            case 9:
                return FORGET_RATE9;
            case 10:
                return FORGET_RATE10;
            case 11:
                return FORGET_RATE11;
            case 12:
                return FORGET_RATE12;
            // Any level outside 1 to 12 gets 200, the same rate as level 5.
            default:
                return 200;
        }
    }

}
