/*
 * Copies the engine's turn, scoring, open-card and layout fields into a serializable record and
 * back. On restore, the loaded layout is resized to the current card table dimensions before it
 * replaces the engine's layout.
 */
package com.game.good.memory;

import java.io.Serializable;

// 游戏引擎保存数据
class GameSaveDataEngine implements Serializable {

    private static final long serialVersionUID = 1L;

    // 当前难度
    int checkPoint;
    // 先攻玩家
    int firstPlayer;
    // 打开牌的第一张
    int indexOpen1;
    // 打开牌的第二张
    int indexOpen2;
    // 卡牌排列
    CardLayout layout;
    // 得分
    int[] score;
    // 游戏状态
    int state;
    // 当前玩家
    int turn;
    // 游戏是否在进行
    boolean playing = true;

    // 初始化
    public GameSaveDataEngine() {
    }

    // 保存
    public void saveData(GameEngine engine) {
        // 卡牌排列
        layout = engine.layout;
        // 游戏是否在进行
        playing = engine.playing;
        // 当前难度
        checkPoint = engine.checkPoint;
        // 游戏状态
        state = engine.state;
        // 先攻玩家
        firstPlayer = engine.firstPlayer;
        // 当前玩家
        turn = engine.turn;
        // 打开牌的第一张
        indexOpen1 = engine.indexOpen1;
        // 打开牌的第二张
        indexOpen2 = engine.indexOpen2;
        // 得分
        score = engine.score;
    }

    // 恢复
    public void loadData(GameEngine engine) {
        // 沿用当前牌桌尺寸
        CardTable table = engine.layout.getTable();
        // The size is read from the engine's layout before that layout is replaced; reading it
        // afterwards would return the saved size instead of the current one.
        int cardWidth = table.getWidth();
        int cardHeight = table.getHeight();
        // 卡牌排列
        layout.getTable().changeSize(cardWidth, cardHeight);

        // From here on, the saved layout and score array become the engine's own objects.
        engine.layout = layout;
        // 游戏是否在进行
        engine.playing = playing;
        // 当前难度
        engine.checkPoint = checkPoint;
        // 游戏状态
        engine.state = state;
        // 先攻玩家
        engine.firstPlayer = firstPlayer;
        // 当前玩家
        engine.turn = turn;
        // 打开牌的第一张
        engine.indexOpen1 = indexOpen1;
        // 打开牌的第二张
        engine.indexOpen2 = indexOpen2;
        // 得分
        engine.score = score;
    }
}
