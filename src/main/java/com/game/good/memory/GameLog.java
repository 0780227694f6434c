/*
 * Persists game records to the app's private storage and replays a loaded record one step at a
 * time. A GameLogData is held in memory. saveData writes its header keys and then its step
 * entries, one line each, and getGameLogData rebuilds an instance by passing every line back
 * through setDataString. A finished game goes through addGameLogData: it appends a GameLogHeader
 * to the index file, trims the index to keepCount entries, writes the record under a fresh
 * timestamped name, then deletes data files the index no longer lists. dataIndex is a read cursor
 * over the step list, shared by getLogKey, getLogValue and popLogValue.
 */
package com.game.good.memory;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 *  記録の中心となるクラス
 */
public class GameLog
{
    Context context;
    /**
     * Record currently being built or replayed; initData, loadData and loadDataByFileName replace
     * it wholesale.
     */
    GameLogData data;

    /**
     * Read position in data's step list, starting at 0; only popLogValue moves it forward.
     */
    int dataIndex;

    /**
     * Every file this class manages shares this prefix; the index, the save slot and the numbered
     * data files differ only in what follows it.
     */
    final static String LOG_FILE_PREFIX = "log_memory_";
    final static String LOG_FILE_INDEX = LOG_FILE_PREFIX + "index";
    final static String LOG_FILE_SAVE = LOG_FILE_PREFIX + "save";
    /**
     * deleteLogFile treats any file whose name starts with this as a record owned by the index.
     */
    final static String LOG_FILE_DATA = LOG_FILE_PREFIX + "data_";

    /**
     * Upper bound on the trailing counter that getNextFileName tries for one timestamp.
     */
    final static int MAX_NUMBER = 100000000;// 1億

    public GameLog(Context context)
    {
        this.context = context;

        data = new GameLogData();

        dataIndex = 0;
    }

    public void initData(GameSettings gs)
    {
        // Starts an empty record; setGameSettings also sizes the per-player result arrays from the
        // player count.
        data = new GameLogData();
        data.setGameSettings(gs);
    }

    public int getDataIndex()
    {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex)
    {
        this.dataIndex = dataIndex;
    }

    public void resetDataIndex()
    {
        dataIndex = 0;
    }

    public int getDataSize()
    {
        return data.getDataList().size();
    }

    public String getLogKey()
    {
        // Reads the entry at the cursor without moving it; ArrayList.get throws if the cursor is
        // past the last step.
        return data.getKey(dataIndex);
    }

    public Object getLogValue()
    {
        return data.getValue(dataIndex);
    }

    public Object popLogValue()
    {
        // Reads and then advances, so repeated calls walk the steps in recorded order.
        Object obj = data.getValue(dataIndex);

        dataIndex++;

        return obj;
    }

    //////////////////////////////////////////////////
    //// ファイル書き込み・読み込み関連
    //////////////////////////////////////////////////

    // log_memory_saveを読み込む
    public void loadData()
    {
       // When the save file is missing or unreadable, getGameLogData returns null and data becomes
       // null, so initData or a successful load must come before further use.
       data = getGameLogData(LOG_FILE_SAVE);
    }

    // ファイル名を指定して読み込む
    public void loadDataByFileName(String fileName)
    {
        data = getGameLogData(fileName);
    }

    // ファイル名を指定してインスタンスを返す。
    // ファイルが存在しなければnullを返す。
    public GameLogData getGameLogData(String fileName)
    {
        BufferedReader reader = null;
        try
        {
            // A missing file returns null here instead of reaching openFileInput.
            if(!existFile(fileName)) return null;

            GameLogData g = new GameLogData();

            reader = new BufferedReader(
                        new InputStreamReader(context.openFileInput(fileName)));

            String line;
            while((line = reader.readLine()) != null)
            {
                // Each line is one key=value entry; header keys fill fields and step entries are
                // appended to the step list in file order.
                g.setDataString(line);
            }
            reader.close();
            return g;
        }
        catch (FileNotFoundException e)
        {
            // File reading failed.
        }
        catch(IOException e)
        {
            // File reading failed.
        }
        finally
        {
            try
            {
                if(reader != null) reader.close();
            }
            catch(IOException e){}
        }
        // Reached only when reading threw, so the caller sees the same null as for a missing file.
        return null;
    }

    // ファイルに書き込む
    // log_memory_saveへの保存
    public boolean saveData()
    {
        return saveData(LOG_FILE_SAVE, data);
    }

    // ファイルに書き込む
    boolean saveData(String fileName, GameLogData data)
    {
        PrintWriter writer = null;
        try
        {
            boolean exist = existFile(fileName);
            // 同名ファイルがあれば消す。
            if(exist) deleteFile(fileName);

            writer = new PrintWriter(
                            context.openFileOutput(
                                fileName,
                                Context.MODE_PRIVATE));

            // Header lines are written before step lines, in getKeyList order; on reload,
            // setDataString appends the steps in the same order.
            String[] keys = data.getKeyList();
            for(int i = 0; i < keys.length; i++)
            {
                writer.println(data.getDataString(keys[i]));
            }

            // データをすべて書き込む。
            int dsize = data.getDataList().size();
            for(int i = 0; i < dsize; i++)
            {
                // Step entries are already stored as key=value strings, so they are written
                // unchanged.
                writer.println(data.getData(i));
            }

            writer.flush();
            writer.close();
            // The catch covers openFileOutput failing to open the file; PrintWriter reports write
            // errors through checkError rather than by throwing.
            return true;
        }
        catch(IOException e)
        {
            // Failed to to write to file.
            return false;
        }
        finally
        {
            if(writer != null) writer.close();
        }
    }


    // 棋譜の追加
    // keepCountは保持する最大数
    // "log_memory_data_XXXXXX"を用いる。
    public void addGameLogData(int keepCount)
    {
        //////////////////////////////////////////////////
        // 1．indexへのヘッダ情報の追記
        // 2．データファイルの出力
        // 3．indexに存在しないデータファイルの削除
        //////////////////////////////////////////////////

        // 1
        // 0件保持の場合、データファイルの出力は行わない。
        GameLogHeader header = addGameLogIndex(data, keepCount);
        // A null header means the index write failed, so no data file is written and no cleanup
        // runs.
        if(header == null) return;

        // 2
        if(keepCount > 0)
        {
            // When keepCount is 0, the rewritten index is empty, so any file written here would
            // just be removed by the cleanup step.
            saveData(header.getFileName(), data);
        }

        // 3
        deleteLogFile();
    }

    // "log_memory_index"へのデータの追記を行う
    // nullが返った場合、追記は行われていない。
    GameLogHeader addGameLogIndex(GameLogData data, int keepCount)
    {
        // Reads the current index, appends the new header, keeps only the newest keepCount entries
        // and rewrites the whole index file.
        ArrayList<GameLogHeader> indexList = getGameLogHeaderList();

        // GameLogIndexの取得
        GameLogHeader header = getNextGameLogHeader(data);

        // リストへの追加
        indexList.add(header);

        // 追加した上でリストのサイズが既定数を超えたか？
        int sz = indexList.size() - keepCount;
        // Example: with 5 stored headers plus the new one and keepCount 3, sz is 3, so entries 3
        // to 5 are kept and the oldest three drop out. With fewer than keepCount entries, sz
        // clamps to 0 and all entries are kept.
        if(sz < 0) sz = 0;

        ArrayList<GameLogHeader> list = new ArrayList<GameLogHeader>();

        for(int i = sz; i < indexList.size(); i++)
        {
            list.add(indexList.get(i));
        }

        PrintWriter writer = null;
        try
        {
            // MODE_PRIVATE replaces the existing index, which is why the trimmed list is written
            // out in full.
            writer = new PrintWriter(
                        context.openFileOutput(
                            LOG_FILE_INDEX,
                            Context.MODE_PRIVATE));

            for(int i = 0; i < list.size(); i++)
            {
                writer.println(list.get(i).getDataString());
            }

            writer.flush();
            writer.close();
            // The header is returned even when trimming dropped it from the index, which happens
            // when keepCount is 0 or less.
            return header;
        }
        catch(IOException e)
        {
            // Failed to to write to file.
            return null;
        }
        finally
        {
            if(writer != null) writer.close();
        }
    }

    // いちばん最新の棋譜ヘッダを取得する
    public GameLogHeader getGameLogHeaderLastData()
    {
        ArrayList<GameLogHeader> list = getGameLogHeaderList();
        // The index is kept in append order, so the last entry is the newest.
        if(list.size() == 0) return null;
        return list.get(list.size() - 1);
    }

    // ヘッダリストを読み込む
    public ArrayList<GameLogHeader> getGameLogHeaderList()
    {
        ArrayList<GameLogHeader> list = new ArrayList<GameLogHeader>();

        // 読み込む
        BufferedReader reader = null;
        try
        {
            // A missing index gives an empty list, not null.
            if(!existFile(LOG_FILE_INDEX)) return list;

            reader = new BufferedReader(
                        new InputStreamReader(
                            context.openFileInput(LOG_FILE_INDEX)));

            String line;
            while((line = reader.readLine()) != null)
            {
                // Blank lines are skipped so that a trailing newline does not produce an empty
                // header.
                if(line.trim().equals("")) continue;
                GameLogHeader header = new GameLogHeader();
                header.setDataString(line);
                list.add(header);
            }
            reader.close();
        }
        catch(IOException e)
        {
            // File reading failed.
        }
        finally
        {
            try
            {
                if(reader != null) reader.close();
            }
            catch(IOException e){}
        }
        // On a read error, the headers parsed so far are returned.
        return list;
    }

    // 次に登録されるGameLogHeader情報を取得する
    GameLogHeader getNextGameLogHeader(GameLogData data)
    {
        // Builds the index entry from the record's date, the winner flag and rank of player id 1
        // (through getWinS and getRankS), and a data-file name that is not yet in use.
        GameLogHeader header = new GameLogHeader();

        // 日付を登録
        header.setDate(data.getDate());

        // 勝敗を登録
        header.setWinner(data.getWinS());

        // 順位を登録
        header.setRank(data.getRankS());

        // ログファイル名を取得
        header.setFileName(getNextFileName());

        return header;
    }

    // ファイル名を登録（log_memory_data_yyyyMMdd_HHmmss_n）
    String getNextFileName()
    {
        // The time is captured once, so every candidate shares the same second and only the
        // numeric suffix changes.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_");
        String fileName = "";
        for(int i = 1; i <= MAX_NUMBER; i++)
        {
            // The first try is the data prefix, the yyyyMMdd_HHmmss_ stamp and 1; each taken name
            // moves on to 2, 3 and so on.
            fileName = LOG_FILE_DATA + sdf.format(date) + i;
            if(!existFile(fileName)) return fileName;
        }
        // 存在しない名前を作れなかった。
        return null;
    }

    // ヘッダリストにインデックスされていないファイルは削除する。
    // "log_memory_data_"から始まる、かつリストに存在しないファイルを
    // 保持しないという意味。
    // "log_memory_save"は何もしない。
    void deleteLogFile()
    {
        // The index is reread after addGameLogIndex rewrote it, so the trimmed list decides which
        // files survive.
        ArrayList<GameLogHeader> list = getGameLogHeaderList();

        // "log_memory_data_"から始まるファイルが対象
        String[] fnames = context.fileList();

        for(int i = 0; i < fnames.length; i++)
        {
            // Only numbered data files are considered, so the index and the save file are never
            // deleted here.
            if(!fnames[i].startsWith(LOG_FILE_DATA)) continue;

            // ヘッダリストに存在しないファイル名ならば削除する
            if(!containsFileNameInHeaderList(list, fnames[i]))
            {
                // The delete result is ignored; a file that fails to delete is tried again on the
                // next cleanup.
                deleteFile(fnames[i]);
            }
        }
    }

    // ヘッダリストに指定のファイル名を含むかチェックする
    boolean containsFileNameInHeaderList(ArrayList<GameLogHeader> list, String fname)
    {
        for(int i = 0; i < list.size(); i++)
        {
            // fname is the receiver, so a header with a null file name simply fails to match.
            if(fname.equals(list.get(i).getFileName()))
            {
                return true;
            }
        }
        return false;
    }

    // ディレクトリ構造下でファイルの存在をチェックする
    public boolean existSaveFile()
    {
        return existFile(LOG_FILE_SAVE);
    }

    // ファイルを削除する
    public boolean deleteSaveFile()
    {
        return deleteFile(LOG_FILE_SAVE);
    }

    // ディレクトリ構造下でファイルの存在をチェックする
    public boolean existFile(String fileName)
    {
        // Looks in the app's private files directory, the same place openFileInput, openFileOutput
        // and Context.deleteFile use.
        String path = context.getFilesDir().getPath();
        String filePath = path + "/" + fileName;
        File file = new File(filePath);
        return file.exists();
    }

    // ファイルを削除する
    boolean deleteFile(String fileName)
    {
        return context.deleteFile(fileName);
    }
}
