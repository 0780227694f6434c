/*
 * Top-level snapshot written as a single serialized object, grouping the game state with the
 * engine, panel, per-AI and offline records.
 */
package com.game.good.memory;

import java.io.Serializable;

// 游戏存档
class GameSaveData implements Serializable {

    private static final long serialVersionUID = 1L;

    // 状态
    int state;
    // 游戏引擎保存数据
    GameSaveDataEngine engine;
    // 游戏画面保存数据
    GameSavePanel panel;
    // AI等级
    int[] aiLevel;
    // AI保存数据
    GameSaveBrain[] brain;
    // 单机保存数据
    GameSaveOffline offline;

    // 初始化
    public GameSaveData(int num) {
        engine = new GameSaveDataEngine();
        panel = new GameSavePanel();
        aiLevel = new int[num];
        brain = new GameSaveBrain[num];
        // Every slot gets an empty record so each index can be filled directly; num of 0 gives
        // empty arrays.
        for (int i = 0; i < num; i++) {
            brain[i] = new GameSaveBrain();
        }
        offline = new GameSaveOffline();
    }
}
