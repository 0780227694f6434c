/*
 * Holds the online login settings. The ID and password are kept only when the save-ID flag is on;
 * when it is off, the saved values and the restored user fields become empty strings.
 */
package com.game.good.memory;

import java.io.Serializable;

// 网络游戏系统数据存档
class GameSaveSystemData implements Serializable {

    private static final long serialVersionUID = 1L;

    // 网络游戏：ID
    String netOnlineID;
    // 网络游戏：密码
    String netOnlinePassword;
    // 网络游戏：是否保存ID，如果是false，则ID和密码为空
    boolean netOnlineSaveID;

    // 初始化
    public GameSaveSystemData() {
    }

    // 保存
    public void saveData(NetOnlineServicePrivate onlinePrivate) {

        netOnlineSaveID = onlinePrivate.saveId;

        if (netOnlineSaveID) {
            netOnlineID = onlinePrivate.userID;
            netOnlinePassword = onlinePrivate.userPassword;
        } else {
            // With saving turned off, empty strings replace the credentials, so the written file
            // carries no ID or password.
            netOnlineID = "";
            netOnlinePassword = "";
        }
    }

    // 恢复
    public void loadData(NetOnlineServicePrivate onlinePrivate) {
        onlinePrivate.saveId = netOnlineSaveID;
        if (netOnlineSaveID) {
            onlinePrivate.userID = netOnlineID;
            onlinePrivate.userPassword = netOnlinePassword;
        } else {
            onlinePrivate.userID = "";
            onlinePrivate.userPassword = "";
        }
    }
}
