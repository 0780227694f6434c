/*
 * Saves the panel's animation position, net-match player details and result-dialog flag. On
 * restore it writes them back, refreshes the title bar and, if the dialog was showing, reopens it.
 */
package com.game.good.memory;

import java.io.Serializable;

// 面板保存
class GameSavePanel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 是否显示结果对话框
    boolean isShowingDialog;
    // 动作
    int motionIndex;
    // 动作演示时间
    int motionTimeWaitPlay;
    // 网络对战数据保存标志
    boolean netSaveFlg;
    // 网络对战玩家序号
    int netSavedPlayerIndex;
    // 网络对战玩家名称
    String[] netSavedPlayerName;
    // 网络对战玩家类型
    int[] netSavedPlayerType;

    // 保存
    public void saveData(PanelView panel) {
        // 动作
        motionIndex = panel.motionIndex;
        // 动作演示时间
        motionTimeWaitPlay = panel.motionTimeWaitPlay;
        // 网络对战数据保存标志
        netSaveFlg = panel.netSaveFlg;
        // 网络对战玩家序号
        netSavedPlayerIndex = panel.netSavedPlayerIndex;
        // 网络对战玩家类型
        netSavedPlayerType = panel.netSavedPlayerType;
        // 网络对战玩家名称
        netSavedPlayerName = panel.netSavedPlayerName;
        // 是否显示结果对话框
        isShowingDialog = panel.isShowingDialog;
    }

    // 恢复
    public void loadData(PanelView panel) {
        // 动作
        panel.motionIndex = motionIndex;
        // 动作演示时间
        panel.motionTimeWaitPlay = motionTimeWaitPlay;
        // 网络对战数据保存标志
        panel.netSaveFlg = netSaveFlg;
        // 网络对战玩家序号
        panel.netSavedPlayerIndex = netSavedPlayerIndex;
        // 网络对战玩家类型
        panel.netSavedPlayerType = netSavedPlayerType;
        // 网络对战玩家名称
        panel.netSavedPlayerName = netSavedPlayerName;
        // Runs after the net-match index, types and names are restored, so the title bar reflects
        // the loaded values.
        panel.main.vPanel.setTitleBar();
        // 是否显示结果对话框
        panel.isShowingDialog = isShowingDialog;
        // 显示结果对话框
        if (panel.isShowingDialog) {
            // Reopened only when the dialog was open at save time, so a restored game returns to
            // the result screen; the call goes through panel.main.vPanel rather than the panel
            // argument.
            panel.main.vPanel.showResultDialog();
        }
    }
}
