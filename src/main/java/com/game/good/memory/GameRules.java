/*
 * Turns numeric and boolean game settings into display text taken from Android resources. Each
 * setting has a paired name array and value array: getEntryFromArray finds the given value's
 * position in the value array and returns the name at that same position. getSettingInfo builds
 * one multi-line summary from the player count, cards, colour and one-flip choices, each under its
 * label and read through the net getters.
 */
package com.game.good.memory;

import android.content.Context;
import android.content.res.Resources;

public class GameRules
{
    Context context;

    public GameRules(Context context)
    {
        this.context = context;
    }

    // 設定情報の文字列作成
    public String getSettingInfo(GameSettings gs)
    {
        Resources res = context.getResources();

        String s = "";
        s += res.getString(R.string.p_players) + "\n";
        // Each block is a label line, the chosen entry, then a blank line.
        s += getPlayers(gs.getNetPlayers()) + "\n\n";
        s += res.getString(R.string.p_cards) + "\n";
        s += getCards(gs.getNetCards()) + "\n\n";
        s += res.getString(R.string.p_color) + "\n";
        s += getColor(gs.getNetColor()) + "\n\n";
        s += res.getString(R.string.p_one_flip) + "\n";
        s += getOneFlip(gs.getNetOneFlip()) + "\n\n";
        return s;
    }

    public String getPlayers(int players)
    {
        // The int overloads convert to String because the resource value arrays hold strings.
        return getPlayers(String.valueOf(players));
    }

    public String getPlayers(String players)
    {
        return getEntryFromArray(R.array.pe_players, R.array.pv_players, players);
    }

    public String getNetAILevel(int level)
    {
        return getNetAILevel(String.valueOf(level));
    }

    public String getNetAILevel(String level)
    {
        // ネット対戦時のコンピュータレベル
        return getEntryFromArray(R.array.pe_net_ai_level, R.array.pv_net_ai_level, level);
    }

    public String getCards(int cards)
    {
        return getCards(String.valueOf(cards));
    }

    public String getCards(String cards)
    {
        return getEntryFromArray(R.array.pe_cards, R.array.pv_cards, cards);
    }

    public String getColor(int color)
    {
        return getColor(String.valueOf(color));
    }

    public String getColor(String color)
    {
        return getEntryFromArray(R.array.pe_color, R.array.pv_color, color);
    }

    public String getOneFlip(boolean oneFlip)
    {
        return getEntryFromBoolean(R.string.p_one_flip_enable, R.string.p_one_flip_disable, oneFlip);
    }

    // 真偽値表現.
    String getEntryFromBoolean(int strId1, int strId2, boolean flag)
    {
        if(flag)
        {
            return context.getResources().getString(strId1);
        }
        else
        {
            return context.getResources().getString(strId2);
        }
    }

    // 配列から選択されたサマリを取得する。
    String getEntryFromArray(int arrayNameResId, int arrayValueResId, String value)
    {
        Resources res = context.getResources();
        String[] names = res.getStringArray(arrayNameResId);
        String[] values = res.getStringArray(arrayValueResId);
        // Example: if the value array holds 2, 3, 4 and value is "3", the second name is returned.
        // A value with no match gives an empty string, and the name array must be at least as long
        // as the value array.
        for(int i = 0; i < values.length; i++)
        {
            if(value.equals(values[i])) return names[i];
        }
        return "";
    }
}
