/*
 * Holds one game record: the settings and final results as named fields, and the play-by-play as
 * an ordered list of typed key=value strings. getDataString(key) renders a field as a key=value
 * line, and setDataString parses such a line back, sending step types into dataList, so a record
 * round-trips through a line-based file. Steps are appended with addData and read back by index
 * with getKey and getValue, which turn the text into a CardPile, Integer, Boolean, String or null.
 * Per-player results live in arrays sized by the player count and addressed through
 * getPlayerIndex, which maps seat ids to slots.
 */
package com.game.good.memory;

import com.game.good.common.Common;

import java.util.ArrayList;

public class GameLogData
{
    /**
     * getDataArray splits each line on this into key and value.
     */
    static final String DELIM_PARAM = "=";
    /**
     * Names are joined with a tab, while the score, rank and winner lists use a comma.
     */
    static final String DELIM_NAME = "\t";
    static final String DELIM_VALUE = ",";

    /**
     * Type tags for step entries; setDataString sends any line whose key is one of these into
     * dataList instead of a field.
     */
    static final String DATA_NULL = "d:null";
    static final String DATA_PILE = "d:pile";
    static final String DATA_INT  = "d:int";
    static final String DATA_BOOL = "d:bool";
    static final String DATA_PLAYER = "d:player";
    static final String DATA_DEBUG = "d:debug";

    /**
     * Header keys, one per field below; getKeyList fixes the order in which they are written.
     */
    static final String KEY_LOG_SIZE = "log_size";
    static final String KEY_OPPONENT = "opponent";
    static final String KEY_PLAYERS = "players";
    static final String KEY_DIFFICULTY = "difficulty";
    static final String KEY_AI_LEVEL_S = "ai_level_s";
    static final String KEY_AI_LEVEL_W = "ai_level_w";
    static final String KEY_AI_LEVEL_N = "ai_level_n";
    static final String KEY_AI_LEVEL_E = "ai_level_e";
    static final String KEY_CARDS = "cards";
    static final String KEY_COLOR = "color";
    static final String KEY_ONE_FLIP = "one_flip";
    static final String KEY_MAX_CHECK_POINT = "max_check_point";
    static final String KEY_FIRST_PLAYER = "first_player";
    static final String KEY_DATE = "date";
    static final String KEY_PLAYER_NUMBER = "player_number";
    static final String KEY_NAME_LIST = "name_list";
    static final String KEY_SCORE_LIST = "score_list";
    static final String KEY_RANK_LIST = "rank_list";
    static final String KEY_WINNER_LIST = "winner_list";

    /**
     * Copied from the settings; while it is 0, addData records nothing.
     */
    int logSize;
    int opponent;
    int players;
    int difficulty;
    int aiLevelS;
    int aiLevelW;
    int aiLevelN;
    int aiLevelE;
    int cards;
    int color;
    boolean oneFlip;
    int maxCheckPoint;
    int firstPlayer;
    String date;
    /**
     * initResultData resets this to 0; getPlayerIndex maps ids only for counts 2, 3 and 4 and
     * returns -1 for any other value.
     */
    int playerNumber;
    /**
     * Per-player results, indexed through getPlayerIndex and sized either by initResultData or by
     * the number of values in a loaded line.
     */
    String[] nameList;
    String[] scoreList;
    int[] rankList;
    boolean[] winnerList;

    /**
     * Step entries in recorded order, each already in key=value form.
     */
    ArrayList<String> dataList = new ArrayList<String>();

    public void setGameSettings(GameSettings gs)
    {
        logSize = gs.logSize;

        opponent = gs.opponent;
        // Player count, cards, colour and one-flip come from the net getters, and the S level from
        // the net field; the other AI levels are read directly.
        players = gs.getNetPlayers();
        difficulty = gs.difficulty;
        aiLevelS = gs.netAILevelS;
        aiLevelW = gs.aiLevelW;
        aiLevelN = gs.aiLevelN;
        aiLevelE = gs.aiLevelE;
        cards = gs.getNetCards();
        color = gs.getNetColor();
        oneFlip = gs.getNetOneFlip();

        // The player-count constant picks the array size of two, three or four slots; any other
        // value leaves the result arrays unchanged.
        if(players == GameSettings.PLAYERS_TWO)
        {
            initResultData(2);
        }
        else if(players == GameSettings.PLAYERS_THREE)
        {
            initResultData(3);
        }
        else if(players == GameSettings.PLAYERS_FOUR)
        {
            initResultData(4);
        }
    }

    public void initResultData(int playerNumber)
    {
        // 成績関係
        date = "";
        // playerNumber is set to 0 whatever array size is passed, so setPlayerNumber must run
        // before the id-based accessors can find a slot.
        this.playerNumber = 0;

        nameList = new String[playerNumber];
        for(int i = 0; i < nameList.length; i++)
        {
            nameList[i] = "";
        }

        scoreList = new String[playerNumber];
        for(int i = 0; i < scoreList.length; i++)
        {
            scoreList[i] = "";
        }

        rankList = new int[playerNumber];
        for(int i = 0; i < rankList.length; i++)
        {
            rankList[i] = 0;
        }

        winnerList = new boolean[playerNumber];
        for(int i = 0; i < winnerList.length; i++)
        {
            winnerList[i] = false;
        }
    }

    public GameSettings getGameSettings(GameSettings gs)
    {
        // Settings the record does not store come from the clone of gs.
        GameSettings copy = gs.clone();

        // opponentは常に1として復元する。
        copy.opponent = GameSettings.OPPONENT_AI;
        // The restored values go into the plain fields, not the net getters they were read from.
        copy.players = players;
        copy.difficulty = difficulty;
        copy.netAILevelS = aiLevelS;
        copy.aiLevelW = aiLevelW;
        copy.aiLevelN = aiLevelN;
        copy.aiLevelE = aiLevelE;
        copy.cards = cards;
        copy.color = color;
        copy.oneFlip = oneFlip;

        return copy;
    }

    public void setMaxCheckPoint(int maxCheckPoint)
    {
        this.maxCheckPoint = maxCheckPoint;
    }

    public int getMaxCheckPoint()
    {
        return maxCheckPoint;
    }

    public void setFirstPlayer(int firstPlayer)
    {
        this.firstPlayer = firstPlayer;
    }

    public int getFirstPlayer()
    {
        return firstPlayer;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDate()
    {
        return date;
    }

    public void setPlayerNumber(int playerNumber)
    {
        this.playerNumber = playerNumber;
    }

    public int getPlayerNumber()
    {
        return playerNumber;
    }

    // ネット対戦を前提として、このプレイヤーの順位を保持する
    public void setRankS(int rank)
    {
        // Player id 1 is treated as this player; it maps to slot 0 for every supported count.
        int index = getPlayerIndex(1);
        rankList[index] = rank;
    }

    public int getRankS()
    {
        int index = getPlayerIndex(1);
        return rankList[index];
    }

    // ネット対戦を前提として、このプレイヤーの勝敗を保持する
    public void setWinS(boolean winner)
    {
        int index = getPlayerIndex(1);
        winnerList[index] = winner;
    }

    // ネット対戦を前提として、このプレイヤーの勝敗を保持する
    public boolean getWinS()
    {
        int index = getPlayerIndex(1);
        return winnerList[index];
    }

    public void setName(int playerId, String name)
    {
        int index = getPlayerIndex(playerId);
        nameList[index] = name;
    }

    public String getName(int playerId)
    {
        int index = getPlayerIndex(playerId);
        return nameList[index];
    }

    public void setScore(int playerId, String score)
    {
        int index = getPlayerIndex(playerId);
        scoreList[index] = score;
    }

    public String getScore(int playerId)
    {
        int index = getPlayerIndex(playerId);
        return scoreList[index];
    }

    public void setRank(int playerId, int rank)
    {
        int index = getPlayerIndex(playerId);
        rankList[index] = rank;
    }

    public int getRank(int playerId)
    {
        int index = getPlayerIndex(playerId);
        return rankList[index];
    }

    public void setWinner(int playerId, boolean winner)
    {
        int index = getPlayerIndex(playerId);
        winnerList[index] = winner;
    }

    public boolean getWinner(int playerId)
    {
        int index = getPlayerIndex(playerId);
        return winnerList[index];
    }

    // プレイヤーIDを人数に応じた配列のインデックスへ変換する
    int getPlayerIndex(int playerId)
    {
        // Example: in a three-player game, ids 1, 2 and 4 fill slots 0 to 2 and id 3 has no slot;
        // in a two-player game only ids 1 and 3 are used.
        if(playerNumber == 2)
        {
            if(playerId == 1) return 0;
            if(playerId == 3) return 1;
        }
        else if(playerNumber == 3)
        {
            if(playerId == 1) return 0;
            if(playerId == 2) return 1;
            if(playerId == 4) return 2;
        }
        else if(playerNumber == 4)
        {
            if(playerId == 1) return 0;
            if(playerId == 2) return 1;
            if(playerId == 3) return 2;
            if(playerId == 4) return 3;
        }
        // Unmapped ids and unsupported counts return -1, which the array accessors use directly as
        // an index, so callers must pass an id that is valid for the current count.
        return -1;
    }

    public void setDataList(ArrayList<String> dataList)
    {
        // Keeps the given list itself, so later addData calls append to the caller's list.
        this.dataList = dataList;
    }

    public ArrayList<String> getDataList()
    {
        return dataList;
    }

    // データログの追記
    public void addData(String type, Object obj)
    {
        // With logging off, steps are dropped without notice and getDataSize stays 0.
        if(logSize == 0) return;

        String value = "";
        if(type.equals(DATA_NULL))
        {
            // nullなので値なし
            value = "";
        }
        else if(type.equals(DATA_PILE))
        {
            // obj must match its tag: CardPile for pile, Integer for int and player, Boolean for
            // bool; a mismatch throws ClassCastException.
            CardPile pile = (CardPile)obj;
            value = pile.getDataString();
        }
        else if(type.equals(DATA_INT))
        {
            int i = ((Integer)obj).intValue();
            value = String.valueOf(i);
        }
        else if(type.equals(DATA_BOOL))
        {
            Boolean b = (Boolean)obj;
            value = Common.convertBooleanToString(b);
        }
        else if(type.equals(DATA_PLAYER))
        {
            int i = ((Integer)obj).intValue();
            value = String.valueOf(i);
        }
        // デバッグ用のデータ書き込み
        else if(type.equals(DATA_DEBUG))
        {
            // Debug values are stored through toString and come back from getValue as a plain
            // String.
            value = obj.toString();
        }

        // データリストに追加する。
        dataList.add(getDataString(type, value));
    }

    // 指定したインデックスのデータログの取得（文字列式）
    public String getData(int index)
    {
        return dataList.get(index);
    }

    // 指定したインデックスのキー文字列を取得する。
    // dataの先頭にキーが記述されている。
    // 「キー=値」のうちのキー。
    public String getKey(int index)
    {
        // array[0] is the step's type tag, such as d:int.
        String[] array = getDataArray(dataList.get(index));
        return array[0];
    }

    // 指定したインデックスの値を、キーの種類に応じて変換して取得する。
    public Object getValue(int index)
    {
        String[] array = getDataArray(dataList.get(index));

        String key = array[0];
        // Example: the line d:int=7 gives Integer 7, and d:null= gives null without reading the
        // value.
        if(key.equals(DATA_NULL))
        {
            return null;
        }
        else if(key.equals(DATA_PILE))
        {
            CardPile pile = new CardPile();
            pile.setDataString(array[1]);
            return pile;
        }
        else if(key.equals(DATA_INT))
        {
            // Integer.valueOf throws NumberFormatException on a value that is not numeric.
            int i = Integer.valueOf(array[1]);
            return i;
        }
        else if(key.equals(DATA_BOOL))
        {
            boolean b = Common.convertStringToBoolean(array[1]);
            return b;
        }
        else if(key.equals(DATA_PLAYER))
        {
            int i = Integer.valueOf(array[1]);
            return i;
        }
        // デバッグ用のデータ書き込み
        else if(key.equals(DATA_DEBUG))
        {
            return array[1];
        }

        // 上記以外は不正なので。
        return null;
    }

    // キーの一覧を作成する
    public String[] getKeyList()
    {
        // This order fixes the header layout of a saved file; a new key also needs a branch in
        // both getDataString and setDataString.
        String[] list =
            {
                KEY_LOG_SIZE,
                KEY_OPPONENT,
                KEY_PLAYERS,
                KEY_DIFFICULTY,
                KEY_AI_LEVEL_S,
                KEY_AI_LEVEL_W,
                KEY_AI_LEVEL_N,
                KEY_AI_LEVEL_E,
                KEY_CARDS,
                KEY_COLOR,
                KEY_ONE_FLIP,
                KEY_MAX_CHECK_POINT,
                KEY_FIRST_PLAYER,
                KEY_DATE,
                KEY_PLAYER_NUMBER,
                KEY_NAME_LIST,
                KEY_SCORE_LIST,
                KEY_RANK_LIST,
                KEY_WINNER_LIST
            };

        return list;
    }

    // 受け取ったキーに応じてvalueをクラスフィールドから引っ張って
    // 「キー=値」文字列を返す。
    // 外部からはこの本クラスのkey定数を用いて管理することを想定しているので。
    public String getDataString(String key)
    {
        String value;
        // An unknown key falls through to an empty value, producing "key=" rather than an error.
        if(key.equals(KEY_LOG_SIZE))
        {
            value = String.valueOf(logSize);
        }
        else if(key.equals(KEY_OPPONENT))
        {
            value = String.valueOf(opponent);
        }
        else if(key.equals(KEY_PLAYERS))
        {
            value = String.valueOf(players);
        }
        else if(key.equals(KEY_DIFFICULTY))
        {
            value = String.valueOf(difficulty);
        }
        else if(key.equals(KEY_AI_LEVEL_S))
        {
            value = String.valueOf(aiLevelS);
        }
        else if(key.equals(KEY_AI_LEVEL_W))
        {
            value = String.valueOf(aiLevelW);
        }
        else if(key.equals(KEY_AI_LEVEL_N))
        {
            value = String.valueOf(aiLevelN);
        }
        else if(key.equals(KEY_AI_LEVEL_E))
        {
            value = String.valueOf(aiLevelE);
        }
        else if(key.equals(KEY_CARDS))
        {
            value = String.valueOf(cards);
        }
        else if(key.equals(KEY_COLOR))
        {
            value = String.valueOf(color);
        }
        else if(key.equals(KEY_ONE_FLIP))
        {
            value = Common.convertBooleanToString(oneFlip);
        }
        else if(key.equals(KEY_MAX_CHECK_POINT))
        {
            value = String.valueOf(maxCheckPoint);
        }
        else if(key.equals(KEY_FIRST_PLAYER))
        {
            value = String.valueOf(firstPlayer);
        }
        else if(key.equals(KEY_DATE))
        {
            value = date;
        }
        else if(key.equals(KEY_PLAYER_NUMBER))
        {
            value = String.valueOf(playerNumber);
        }
        else if(key.equals(KEY_NAME_LIST))
        {
            // Each list is joined with the same delimiter that setDataString later splits it on.
            value = Common.joinStringArray(nameList, DELIM_NAME);
        }
        else if(key.equals(KEY_SCORE_LIST))
        {
            value = Common.joinStringArray(scoreList, DELIM_VALUE);
        }
        else if(key.equals(KEY_RANK_LIST))
        {
            value = Common.joinIntegerArray(rankList, DELIM_VALUE);
        }
        else if(key.equals(KEY_WINNER_LIST))
        {
            value = Common.joinBooleanArray(winnerList, DELIM_VALUE);
        }
        else
        {
            value = "";
        }

        return getDataString(key, value);
    }

    // データログの取得
    // （「キー=値」）
    public String getDataString(String key, String value)
    {
        // Example: key d:int and value 5 give d:int=5.
        return key + DELIM_PARAM + value;
    }

    // データログの設定
    public void setDataString(String data)
    {
        String[] array = getDataArray(data);
        String key = array[0];
        String value = array[1];

        if(key.equals(KEY_LOG_SIZE))
        {
            logSize = Integer.parseInt(value);
        }
        else if(key.equals(KEY_OPPONENT))
        {
            opponent = Integer.parseInt(value);
        }
        else if(key.equals(KEY_PLAYERS))
        {
            players = Integer.parseInt(value);
        }
        else if(key.equals(KEY_DIFFICULTY))
        {
            difficulty = Integer.parseInt(value);
        }
        else if(key.equals(KEY_AI_LEVEL_S))
        {
            aiLevelS = Integer.parseInt(value);
        }
        else if(key.equals(KEY_AI_LEVEL_W))
        {
            aiLevelW = Integer.parseInt(value);
        }
        else if(key.equals(KEY_AI_LEVEL_N))
        {
            aiLevelN = Integer.parseInt(value);
        }
        else if(key.equals(KEY_AI_LEVEL_E))
        {
            aiLevelE = Integer.parseInt(value);
        }
        else if(key.equals(KEY_CARDS))
        {
            cards = Integer.parseInt(value);
        }
        else if(key.equals(KEY_COLOR))
        {
            color = Integer.parseInt(value);
        }
        else if(key.equals(KEY_ONE_FLIP))
        {
            oneFlip = Common.convertStringToBoolean(value);
        }
        else if(key.equals(KEY_MAX_CHECK_POINT))
        {
            maxCheckPoint = Integer.parseInt(value);
        }
        else if(key.equals(KEY_FIRST_PLAYER))
        {
            firstPlayer = Integer.parseInt(value);
        }
        else if(key.equals(KEY_DATE))
        {
            date = value;
        }
        else if(key.equals(KEY_PLAYER_NUMBER))
        {
            playerNumber = Integer.parseInt(value);
        }
        else if(key.equals(KEY_NAME_LIST))
        {
            // The -1 limit keeps trailing empty strings, so blank names or scores do not shorten
            // the array.
            nameList = value.split(DELIM_NAME, -1);
        }
        else if(key.equals(KEY_SCORE_LIST))
        {
            scoreList = value.split(DELIM_VALUE, -1);
        }
        else if(key.equals(KEY_RANK_LIST))
        {
            rankList = Common.splitToIntegerArray(value, DELIM_VALUE);
        }
        else if(key.equals(KEY_WINNER_LIST))
        {
            winnerList = Common.splitToBooleanArray(value, DELIM_VALUE);
        }
        else if(key.equals(DATA_NULL) || key.equals(DATA_PILE) || key.equals(DATA_INT) || key.equals(DATA_BOOL) || key.equals(DATA_PLAYER) || key.equals(DATA_DEBUG))
        {
            // dataListへ追加する。
            // dataはkey,valueが「=」で区切られた状態。
            dataList.add(data);
        }
        // 不正だけれど無視する。
    }

    // キーとバリューを取得する
    // 正常な場合、0：key,1:value
    public String[] getDataArray(String data)
    {
        return Common.splitString(data, DELIM_PARAM, 1);
    }

    // デバッグデータかどうかをチェックする
    public boolean checkDebugData(int index)
    {
        // Matches on the d:debug prefix of the raw line.
        String data = dataList.get(index);
        if(data.startsWith(DATA_DEBUG))
        {
            return true;
        }
        return false;
    }
}
