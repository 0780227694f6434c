/*
 * Stores the offline match's player count and per-player type array and writes them back; the
 * array reference is shared, not copied.
 */
package com.game.good.memory;

import java.io.Serializable;

// 单机保存
class GameSaveOffline implements Serializable {

    private static final long serialVersionUID = 1L;
    // 玩家数量
    int playerNumber;
    // 玩家类型
    int[] playerType;

    // 保存
    public void saveData(OfflineManager offline) {
        // 玩家数量
        playerNumber = offline.playerNumber;
        // 玩家类型
        playerType = offline.playerType;
    }

    // 恢复
    public void loadData(OfflineManager offline) {
        // 玩家数量
        offline.playerNumber = playerNumber;
        // 玩家类型
        offline.playerType = playerType;
    }
}
