/*
 * Holds one index entry for a saved record (date, win flag, rank and data-file name) and converts
 * it to and from a single tab-separated line in that field order.
 */
package com.game.good.memory;

import com.game.good.common.Common;

// 棋譜のヘッダ情報のクラス。
public class GameLogHeader
{
    String date;
    boolean winner;
    int rank;
    String fileName;

    static final String DELIM = "\t";

    public GameLogHeader()
    {

    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDate()
    {
        return date;
    }

    public void setWinner(boolean winner)
    {
        this.winner = winner;
    }

    public boolean getWinner()
    {
        return winner;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public int getRank()
    {
        return rank;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setDataString(String data)
    {
        // Expects four fields in getDataString's order; with fewer, arr[3] throws
        // ArrayIndexOutOfBoundsException.
        String[] arr = data.split(DELIM, -1);
        date = arr[0];
        // Boolean.parseBoolean returns true only for "true", ignoring case, and false for anything
        // else.
        winner = Boolean.parseBoolean(arr[1]);
        rank = Integer.parseInt(arr[2]);
        fileName = arr[3];
    }

    public String getDataString()
    {
        // String.valueOf writes the flag as true or false, which setDataString reads back.
        String[] arr = {
            date,
            String.valueOf(winner),
            String.valueOf(rank),
            fileName
        };
        return Common.joinStringArray(arr, DELIM);
    }
}
