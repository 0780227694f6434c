/*
 * Saves and loads two files in the app's private storage using Java object serialization: one for
 * the online login settings and one for the progress of an offline game. Each save builds a fresh
 * serializable snapshot from the shared main object, deletes any old file, then writes the
 * snapshot. Each load reads the snapshot back and copies its values into those same live objects.
 * Every public save or load turns I/O and class errors into a false result.
 */
package com.game.good.memory;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 保存游戏数据
 */
public class GameSave {

    /**
     * Both names are relative to the app's private files directory, which openFileOutput,
     * openFileInput and existFile all resolve against.
     */
    static final String FILENAME = "save";
    static final String FILENAME_SYSTEM = "save_system";

    /**
     * Shared game root that every save reads from and every load writes into, through its context,
     * engine, panel, AI and offline objects, so it must be fully set up before any call.
     */
    Main main;

    // 初始化
    public GameSave(Main main) {
        this.main = main;
    }

    // 保存网络游戏系统数据
    public boolean saveSystemData() {

        boolean result = true;
        ObjectOutputStream objectOutputStream = null;

        // The old file is deleted before writing, so if the write then fails the method returns
        // false and no complete system save remains.
        try {
            // 文件存在，则删除
            if (existSystemData()) {
                deleteSystemData();
            }

            // 新建存档数据对象
            GameSaveSystemData systemData = new GameSaveSystemData();
            systemData.saveData(main.onlinePrivate);

            // 新建存档到文件
            objectOutputStream = new ObjectOutputStream(main.context.openFileOutput(FILENAME_SYSTEM, Context.MODE_PRIVATE));
            objectOutputStream.writeObject(systemData);
        } catch (FileNotFoundException ex) {
            result = false;
        } catch (IOException ex) {
            result = false;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // 加载网络游戏系统数据
    public boolean loadSystemData() {

        boolean result = true;
        ObjectInputStream objectInputStream = null;

        try {
            // 不存在存档，不加载
            if (!existSystemData()) {
                result = false;
                return result;
            }

            // 从存档文件中读取游戏数据
            objectInputStream = new ObjectInputStream(main.context.openFileInput(FILENAME_SYSTEM));
            GameSaveSystemData systemData = (GameSaveSystemData) objectInputStream.readObject();

            // Values reach the live online object only after the whole object was read, so a read
            // error leaves it unchanged.
            systemData.loadData(main.onlinePrivate);

        } catch (StreamCorruptedException e) {
            result = false;
        } catch (FileNotFoundException ex) {
            result = false;
        } catch (IOException ex) {
            result = false;
        } catch (ClassNotFoundException e) {
            result = false;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // 检查网络游戏系统存档是否存在
    public boolean existSystemData() {
        return existFile(FILENAME_SYSTEM);
    }

    // 删除网络游戏系统存档
    public boolean deleteSystemData() {
        return deleteFile(FILENAME_SYSTEM);
    }

    // 保存游戏进度
    public boolean saveData() {

        boolean result = true;
        ObjectOutputStream objectOutputStream = null;

        try {
            // 文件存在，则删除
            if (existData()) {
                deleteData();
            }

            // 新建存档数据对象
            GameSaveData data = new GameSaveData(main.brain.length);

            data.state = main.vPanel.state;
            data.engine.saveData(main.engine);
            data.panel.saveData(main.vPanel);
            for (int index = 0; index < data.brain.length; index++) {
                data.aiLevel[index] = main.brain[index].aiLevel;
                data.brain[index].saveData(main.brain[index].brain);
            }
            data.offline.saveData(main.offline);

            // 新建存档到文件
            objectOutputStream = new ObjectOutputStream(main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            objectOutputStream.writeObject(data);

        } catch (FileNotFoundException ex) {
            result = false;
        } catch (IOException ex) {
            result = false;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // 加载游戏进度
    public boolean loadData() {

        boolean result = true;
        ObjectInputStream objectInputStream = null;

        try {

            // 不存在存档，不加载
            if (!existData()) {
                result = false;
                return result;
            }

            // 从存档文件中读取游戏数据
            objectInputStream = new ObjectInputStream(main.context.openFileInput(FILENAME));
            GameSaveData data = (GameSaveData) objectInputStream.readObject();

            // The panel restore may reopen the result dialog, so the engine is restored before it.
            main.vPanel.state = data.state;
            data.engine.loadData(main.engine);
            data.panel.loadData(main.vPanel);
            // Loops over the current main.brain length, so the file must hold at least that many
            // AI entries; initLevel runs first, and the saved memory then goes into whatever brain
            // object main.brain[index] holds after it.
            for (int index = 0; index < main.brain.length; index++) {
                main.brain[index].initLevel(data.aiLevel[index]);
                data.brain[index].loadData(main.brain[index].brain);
            }
            data.offline.loadData(main.offline);

        } catch (StreamCorruptedException e) {
            result = false;
        } catch (FileNotFoundException ex) {
            result = false;
        } catch (IOException ex) {
            result = false;
        } catch (ClassNotFoundException e) {
            result = false;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // 检查游戏存档是否存在
    public boolean existData() {
        return existFile(FILENAME);
    }

    // 删除游戏存档
    public boolean deleteData() {
        return deleteFile(FILENAME);
    }

    // 检查文件是否存在
    boolean existFile(String fileName) {

        // Builds the same path that openFileOutput writes to, so the check matches the files
        // written by saveData and saveSystemData.
        String path = main.context.getFilesDir().getPath()
                + "/"
                + fileName;

        File file = new File(path);
        return file.exists();
    }

    // 删除文件
    boolean deleteFile(String fileName) {
        // Context.deleteFile returns false when nothing was deleted; the save methods ignore this
        // result.
        return main.context.deleteFile(fileName);
    }
}
