/*
 * Holds one AI's savable memory only when the brain is a BrainLvX; for any other Brain type both
 * methods do nothing, so the record keeps null arrays and a zero forget rate.
 */
package com.game.good.memory;

import java.io.Serializable;

// AI保存
class GameSaveBrain implements Serializable {

    private static final long serialVersionUID = 1L;

    // 数据
    int[] data;
    // 忘记率
    float forgetRate;
    // 记忆的牌
    Card[] memory;

    // 保存
    public void saveData(Brain brain) {
        if (brain instanceof BrainLvX) {
            BrainLvX brainlvX = (BrainLvX) brain;
            forgetRate = brainlvX.forgetRate;
            // Keeps the same array references, so the record reflects later changes to them until
            // it is serialized.
            memory = brainlvX.memory;
            data = brainlvX.data;
        }
    }

    // 恢复
    public void loadData(Brain brain) {
        if (brain instanceof BrainLvX) {
            BrainLvX brainlvX = (BrainLvX) brain;
            brainlvX.forgetRate = forgetRate;
            brainlvX.memory = memory;
            brainlvX.data = data;
        }
    }
}
