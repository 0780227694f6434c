/*
 * Holds the memory game's user settings as plain fields, reading them from the app's default
 * SharedPreferences and exposing them through getters, and defines the int codes stored in those
 * preferences. Call load() before reading any getter, because until then every field keeps its
 * Java default (0, false or null). Each preference read falls back to a default held in a string
 * resource. The net* fields carry the rules for a networked match: while netFlg is false and the
 * opponent is AI or offline, their getters return the local values instead. Two static helpers
 * read and write one string at a time in a separate private preferences file.
 */
package com.game.good.memory;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Implements Cloneable so callers can take a field-by-field copy; strings and the Context are
 * shared with the copy, not duplicated.
 */
public class GameSettings implements Cloneable {

    /* 許可ホスト */
    static final String ONLINE_START_HOST = "game-server.example";
    /* 接続ポート */
    static final int ONLINE_START_PORT = 14438;

    static final String APPLICATION_NAME = "memory";
    static final String NET_PROTOCOL_VERSION = "1.60";
    static final String ONLINE_GAME_NAME = "memory";
    /**
     * Unit is not stated here; callers decide how the value is used.
     */
    static final int ONLINE_NOTIFY_INTERVAL = 15;

    /**
     * Codes stored in opponent. AI and OFFLINE are the only two codes that make the net getters
     * below fall back to local settings when netFlg is false.
     */
    static final int OPPONENT_AI = 1;
    static final int OPPONENT_BLUETOOTH = 2;
    static final int OPPONENT_TCPIP = 3;

    static final int OPPONENT_ONLINE_PRIVATE = 4;
    static final int OPPONENT_ONLINE_PUBLIC = 5;

    static final int OPPONENT_OFFLINE = 6;

    /**
     * Codes stored in players and netPlayers, not player counts; getPlayerNumber turns them into
     * counts, e.g. PLAYERS_THREE (2) becomes 3.
     */
    static final int PLAYERS_TWO = 1;
    static final int PLAYERS_THREE = 2;
    static final int PLAYERS_FOUR = 3;

    static final int DIFFICULTY_LEVEL1 = 1;
    static final int DIFFICULTY_LEVEL2 = 2;
    static final int DIFFICULTY_LEVEL3 = 3;
    static final int DIFFICULTY_LEVEL4 = 4;
    static final int DIFFICULTY_LEVEL5 = 5;
    static final int DIFFICULTY_LEVEL6 = 6;
    static final int DIFFICULTY_LEVEL7 = 7;
    static final int DIFFICULTY_LEVEL8 = 8;
    static final int DIFFICULTY_LEVEL9 = 9;
    static final int DIFFICULTY_LEVEL10 = 10;
    static final int DIFFICULTY_LEVEL11 = 11;
    static final int DIFFICULTY_LEVEL12 = 12;
    /**
     * RANDOM and CUSTOM follow the twelve fixed levels, so a check such as value <=
     * DIFFICULTY_LEVEL12 separates fixed levels from the two special choices.
     */
    static final int DIFFICULTY_RANDOM = 13;
    static final int DIFFICULTY_CUSTOM = 14;

    static final int AI_LEVEL1 = 1;
    static final int AI_LEVEL2 = 2;
    static final int AI_LEVEL3 = 3;
    static final int AI_LEVEL4 = 4;
    static final int AI_LEVEL5 = 5;
    static final int AI_LEVEL6 = 6;
    static final int AI_LEVEL7 = 7;
    static final int AI_LEVEL8 = 8;
    static final int AI_LEVEL9 = 9;
    static final int AI_LEVEL10 = 10;
    static final int AI_LEVEL11 = 11;
    static final int AI_LEVEL12 = 12;
    static final int AI_LEVELX = 13;

    static final int NET_AI_LEVEL1 = 1;
    static final int NET_AI_LEVEL2 = 2;
    static final int NET_AI_LEVEL3 = 3;
    static final int NET_AI_LEVEL4 = 4;
    static final int NET_AI_LEVEL5 = 5;
    static final int NET_AI_LEVEL6 = 6;
    static final int NET_AI_LEVEL7 = 7;
    static final int NET_AI_LEVEL8 = 8;
    static final int NET_AI_LEVEL9 = 9;
    static final int NET_AI_LEVEL10 = 10;
    static final int NET_AI_LEVEL11 = 11;
    static final int NET_AI_LEVEL12 = 12;
    static final int NET_AI_RANDOM = 13;
    static final int NET_AI_CUSTOM = 14;

    static final int FIRST_DEALER_CLOCKWISE = 1;
    static final int FIRST_DEALER_SOUTH = 2;
    static final int FIRST_DEALER_WEST = 3;
    static final int FIRST_DEALER_NORTH = 4;
    static final int FIRST_DEALER_EAST = 5;
    static final int FIRST_DEALER_RANDOM = 6;

    /**
     * Codes stored in cards and netCards; getNetCardNumber maps them to card counts, e.g. CARDS_24
     * (2) gives 24.
     */
    static final int CARDS_16 = 1;
    static final int CARDS_24 = 2;
    static final int CARDS_36 = 3;
    static final int CARDS_52 = 4;

    static final int COLOR_ANY = 1;
    static final int COLOR_SAME = 2;
    static final int COLOR_ZEBRA = 3;

    /**
     * Codes step by 10 rather than 1, so compare against these constants and do not use them as
     * indexes.
     */
    static final int ANIMATION_VERY_SLOW = 10;
    static final int ANIMATION_SLOW = 20;
    static final int ANIMATION_MEDIUM = 30;
    static final int ANIMATION_FAST = 40;
    static final int ANIMATION_VERY_FAST = 50;
    static final int ANIMATION_DISABLE = 60;
    static final int ANIMATION_CUSTOM = 70;

    static final int BACKGROUND_DEFAULT = 1;
    static final int BACKGROUND_CUSTOM = 34;

    static final int BUTTON_POSITION_TOP = 1;
    static final int BUTTON_POSITION_BOTTOM = 2;
    static final int BUTTON_POSITION_DISABLE = 3;

    static final int BUTTON_SIZE_SMALL = 1;
    static final int BUTTON_SIZE_LARGE = 2;

    static final int BUTTON_IMAGE1 = 1;
    static final int BUTTON_IMAGE2 = 2;

    static final int CARD_BACK_IMAGE1 = 1;
    static final int CARD_BACK_IMAGE2 = 2;
    static final int CARD_BACK_IMAGE3 = 3;
    static final int CARD_BACK_IMAGE4 = 4;
    static final int CARD_BACK_IMAGE5 = 5;
    static final int CARD_BACK_IMAGE6 = 6;
    static final int CARD_BACK_IMAGE7 = 7;
    static final int CARD_BACK_IMAGE8 = 8;
    static final int CARD_BACK_IMAGE9 = 9;
    static final int CARD_BACK_IMAGE10 = 10;
    static final int CARD_BACK_IMAGE11 = 11;
    static final int CARD_BACK_IMAGE12 = 12;
    static final int CARD_BACK_IMAGE13 = 13;
    static final int CARD_BACK_IMAGE14 = 14;
    static final int CARD_BACK_IMAGE15 = 15;
    static final int CARD_BACK_IMAGE16 = 16;

    /**
     * The numeric values do not follow the order of the names (IMAGE2 is 3, IMAGE3 is 2), so code
     * must compare against the constants and never derive one code from another.
     */
    static final int CARD_FACE_IMAGE1 = 1;
    static final int CARD_FACE_IMAGE2 = 3;
    static final int CARD_FACE_IMAGE3 = 2;
    static final int CARD_FACE_IMAGE4 = 6;
    static final int CARD_FACE_IMAGE5 = 7;
    static final int CARD_FACE_IMAGE_P = 5;
    static final int CARD_FACE_IMAGE100 = 4;

    static final int BACKGROUND_IMAGE1 = 100;
    static final int BACKGROUND_IMAGE2 = 101;
    static final int BACKGROUND_IMAGE3 = 102;
    static final int BACKGROUND_IMAGE4 = 103;
    static final int BACKGROUND_IMAGE5 = 104;
    static final int BACKGROUND_IMAGE100 = 200;

    static final int GRAPHICS_QUALITY_HIGH = 1;
    static final int GRAPHICS_QUALITY_LOW = 2;

    static final int SCREEN_AUTO = 1;
    static final int SCREEN_PORTRAIT1 = 2;
    static final int SCREEN_LANDSCAPE1 = 3;
    static final int SCREEN_PORTRAIT2 = 4;
    static final int SCREEN_LANDSCAPE2 = 5;

    static final int SCREEN_SIZE_AUTO_LAYOUT = 1;
    static final int SCREEN_SIZE_AUTO_DISPLAY = 2;
    static final int SCREEN_SIZE_AUTO_LAYOUT_2 = 3;

    static final int ZOOM_STRETCH1 = 1;
    static final int ZOOM_STRETCH2 = 2;
    static final int ZOOM_DISABLE = 3;
    static final int ZOOM_CUSTOM = 4;

    static final int THEME_DEFAULT = 1;
    static final int THEME_DEFAULT_LIGHT = 2;
    static final int THEME_DEFAULT_DAYNIGHT = 3;
    static final int THEME_BASE = 4;
    static final int THEME_HOLO = 5;
    static final int THEME_HOLO_LIGHT = 6;
    static final int THEME_MATERIAL = 7;
    static final int THEME_MATERIAL_LIGHT = 8;

    /**
     * Codes stored in discoverable; getDiscoverableDuration turns them into seconds, and DISABLE
     * yields 0.
     */
    static final int DISCOVERABLE_120 = 1;
    static final int DISCOVERABLE_180 = 2;
    static final int DISCOVERABLE_240 = 3;
    static final int DISCOVERABLE_300 = 4;
    static final int DISCOVERABLE_DISABLE = 5;

    static final int LANGUAGE_AUTO = 1;
    static final int LANGUAGE_DEFAULT = 2;
    static final int LANGUAGE_JAPANESE = 3;

    /**
     * Name of the private preferences file used by putSysprefString and getSysprefString; it is
     * separate from the default preferences that load() reads.
     */
    static final String FILENAME_SYSPREF = "syspref";

    /**
     * Filled by load() from the default SharedPreferences; setters exist only for onlineName and
     * the net* fields, so the other values change only when load() runs again.
     */
    int opponent;
    int players;
    int difficulty;
    int aiLevelW;
    int aiLevelN;
    int aiLevelE;
    int netAILevel;
    int netAILevelS;
    int netAILevelW;
    int netAILevelN;
    int netAILevelE;
    String playerName;
    String aiNameW;
    String aiNameN;
    String aiNameE;
    boolean showingNames;
    int playerNameSize;
    boolean showingArrows;
    int firstPlayer;
    int cards;
    int color;
    boolean oneFlip;
    boolean autoFaceDown;
    int animation;
    int animationRate;
    int animationPlay;
    int frameRate;
    int bgColor;
    int bgColorRed;
    int bgColorGreen;
    int bgColorBlue;
    int buttonPosition;
    int buttonSize;
    int buttonImage;
    boolean confirm;
    int cardBack;
    int cardFace;
    boolean save;
    int screenOrientation;
    int screenSize;
    boolean sound;
    int soundVolume;

    boolean zoomStretch;

    String onlineName;
    int logSize;
    int replayInterval;
    int language;

    /**
     * Rule settings for a networked match, filled by initNetValue() or the setters. They are read
     * only through the getters below, which may return the local values instead.
     */
    int netPlayers;
    int netCards;
    int netColor;
    boolean netOneFlip;

    String netNameW;
    String netNameN;
    String netNameE;

    /**
     * Used for every preference and resource lookup, so it must stay non-null for the life of the
     * instance.
     */
    Context context;

    /**
     * False by default. Setting it true makes the net getters return the net* fields even when the
     * opponent is AI or offline.
     */
    boolean netFlg;

    public GameSettings(Context context) {
        this.context = context;
        netFlg = false;
    }

    public void setNetFlg(boolean flg) {
        netFlg = flg;
    }

    @Override
    public GameSettings clone() {
        // Object.clone copies every field, including netFlg and the net* values; if the copy
        // fails, null is returned.
        GameSettings o = null;
        try {
            o = (GameSettings) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Reads every stored setting in turn. Each lookup gets a fresh SharedPreferences instance and
     * a resource default, so calling this again refreshes the fields from current storage.
     */
    public void load() {

        // Integer settings are stored as strings, so a stored value that is not a decimal number
        // makes getIntegerPreference throw NumberFormatException and stops the load at that point.
        opponent = getIntegerPreference("opponent", R.string.pd_opponent);
        players = getIntegerPreference("players", R.string.pd_players);
        difficulty = getIntegerPreference("difficulty", R.string.pd_difficulty);
        aiLevelW = getIntegerPreference("ai_level_w", R.string.pd_ai_level_w);
        aiLevelN = getIntegerPreference("ai_level_n", R.string.pd_ai_level_n);
        aiLevelE = getIntegerPreference("ai_level_e", R.string.pd_ai_level_e);
        netAILevel = getIntegerPreference("net_ai_level", R.string.pd_net_ai_level);
        // The S level shares its default resource with no local level; the W, N and E net levels
        // reuse the defaults of the matching local AI levels.
        netAILevelS = getIntegerPreference("net_ai_level_s", R.string.pd_ai_level_s);
        netAILevelW = getIntegerPreference("net_ai_level_w", R.string.pd_ai_level_w);
        netAILevelN = getIntegerPreference("net_ai_level_n", R.string.pd_ai_level_n);
        netAILevelE = getIntegerPreference("net_ai_level_e", R.string.pd_ai_level_e);
        playerName = getStringPreference("player_name", R.string.pd_player_name);
        aiNameW = getStringPreference("ai_name_w", R.string.pd_ai_name_w);
        aiNameN = getStringPreference("ai_name_n", R.string.pd_ai_name_n);
        aiNameE = getStringPreference("ai_name_e", R.string.pd_ai_name_e);
        showingNames = getBooleanPreference("showing_names", R.string.pd_showing_names);
        playerNameSize = getIntegerPreference("player_name_size", R.string.pd_player_name_size);
        showingArrows = getBooleanPreference("showing_arrows", R.string.pd_showing_arrows);
        firstPlayer = getIntegerPreference("first_player", R.string.pd_first_player);
        cards = getIntegerPreference("cards", R.string.pd_cards);
        color = getIntegerPreference("color", R.string.pd_color);
        oneFlip = getBooleanPreference("one_flip", R.string.pd_one_flip);
        autoFaceDown = getBooleanPreference("face_down", R.string.pd_face_down);
        animation = getIntegerPreference("animation", R.string.pd_animation);
        animationRate = getIntegerPreference("animation_rate", R.string.pd_animation_rate);
        animationPlay = getIntegerPreference("animation_play", R.string.pd_animation_play);
        frameRate = getIntegerPreference("frame_rate", R.string.pd_frame_rate);
        bgColor = getIntegerPreference("bg_color", R.string.pd_bg_color);
        bgColorRed = getIntegerPreference("bg_color_red", R.string.pd_bg_color_red);
        bgColorGreen = getIntegerPreference("bg_color_green", R.string.pd_bg_color_green);
        bgColorBlue = getIntegerPreference("bg_color_blue", R.string.pd_bg_color_blue);
        buttonPosition = getIntegerPreference("button_position", R.string.pd_button_position);
        buttonSize = getIntegerPreference("button_size", R.string.pd_button_size);
        buttonImage = getIntegerPreference("button_image", R.string.pd_button_image);
        confirm = getBooleanPreference("confirm", R.string.pd_confirm);
        cardBack = getIntegerPreference("card_back", R.string.pd_card_back);
        cardFace = getIntegerPreference("card_face", R.string.pd_card_face);
        // Some fields loaded here are declared further down the class, next to their getters.
        graphicsQuality = getIntegerPreference("graphics_quality", R.string.pd_graphics_quality);
        save = getBooleanPreference("save", R.string.pd_save);
        screenOrientation = getIntegerPreference("screen_orientation", R.string.pd_screen_orientation);
        screenSize = getIntegerPreference("screen_size", R.string.pd_screen_size);
        sound = getBooleanPreference("sound", R.string.pd_sound);
        soundVolume = getIntegerPreference("sound_volume", R.string.pd_sound_volume);
        titleBar = getBooleanPreference("title_bar", R.string.pd_title_bar);
        theme = getIntegerPreference("theme", R.string.pd_theme);
        fullScreen = getBooleanPreference("full_screen", R.string.pd_full_screen);
        zoom = getIntegerPreference("zoom", R.string.pd_zoom);
        zoomWidth = getIntegerPreference("zoom_width", R.string.pd_zoom_width);
        zoomHeight = getIntegerPreference("zoom_height", R.string.pd_zoom_height);
        zoomStretch = getBooleanPreference("zoom_stretch", R.string.pd_zoom_stretch);
        turningOn = getBooleanPreference("turning_on", R.string.pd_turning_on);
        discoverable = getIntegerPreference("discoverable", R.string.pd_discoverable);

        // Local port preference; the fixed ONLINE_START_PORT constant above is a separate value.
        port = getIntegerPreference("port", R.string.pd_port);
        onlineName = getStringPreference("online_name", R.string.pd_online_name);
        logSize = getIntegerPreference("log_size", R.string.pd_log_size);
        replayInterval = getIntegerPreference("replay_interval", R.string.pd_replay_interval);
        language = getIntegerPreference("language", R.string.pd_language);

    }

    /**
     * Copies the local player, card and color choices into the net fields so a networked game
     * starts from them. netOneFlip and the net names are left as they are and must be set through
     * their setters.
     */
    public void initNetValue() {

        netPlayers = players;
        netCards = cards;
        netColor = color;

    }

    /**
     * Looks up the resource default first, then parses the stored string or that default. Example:
     * a stored "3" for "cards" gives 3, which is CARDS_36.
     */
    int getIntegerPreference(String key, int resId) {
        String def = context.getResources().getString(resId);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(sp.getString(key, def));
    }

    /**
     * Boolean.parseBoolean is true only for "true" ignoring case, so any other resource text gives
     * a default of false. The stored value itself must be a real boolean, not a string.
     */
    boolean getBooleanPreference(String key, int resId) {
        String s = context.getResources().getString(resId);
        boolean b = Boolean.parseBoolean(s);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, b);
    }

    /**
     * Returns the stored string, or the resource text when the key is absent.
     */
    String getStringPreference(String key, int resId) {
        String def = context.getResources().getString(resId);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, def);
    }

    /**
     * Uses commit(), so the write finishes before this method returns; its boolean result is not
     * checked.
     */
    public static void putSysprefString(Context context, String key, String data) {
        SharedPreferences sysPref = context.getSharedPreferences(FILENAME_SYSPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sysPref.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Returns def when the key has never been written to the private file.
     */
    public static String getSysprefString(Context context, String key, String def) {
        SharedPreferences sysPref = context.getSharedPreferences(FILENAME_SYSPREF, Context.MODE_PRIVATE);
        return sysPref.getString(key, def);
    }

    public int getOpponent() {
        return opponent;
    }

    public int getPlayers() {
        return players;
    }

    /**
     * Converts the stored players code into a head count through the overload below.
     */
    public int getPlayerNumber() {
        return getPlayerNumber(players);
    }

    /**
     * Codes outside the three player constants give 0, so callers must handle a count of 0.
     */
    public int getPlayerNumber(int value) {
        switch (value) {
            case GameSettings.PLAYERS_TWO:
                return 2;
            case GameSettings.PLAYERS_THREE:
                return 3;
            case GameSettings.PLAYERS_FOUR:
                return 4;
            default:
                return 0;
        }
    }

    public int getDifficulty() {
        return difficulty;
    }

    // player: 1 = south, 2 = west, 3 = north, 4 = east
    public int getAILevel(int player) {
        // Seats run 1 to 4; seats 2 to 4 return the local W, N and E AI levels, and any other seat
        // number returns 0.
        if (player == 1) {
            return netAILevelS;
        } else if (player == 2) {
            return aiLevelW;
        } else if (player == 3) {
            return aiLevelN;
        } else if (player == 4) {
            return aiLevelE;
        } else {
            return 0;
        }
    }

    public int getAILevelW() {
        return aiLevelW;
    }

    public int getAILevelN() {
        return aiLevelN;
    }

    public int getAILevelE() {
        return aiLevelE;
    }

    public int getNetAILevel() {
        return netAILevel;
    }

    /**
     * Same seat numbering as getAILevel, but every seat reads its net level; seat numbers outside
     * 1 to 4 return 0.
     */
    public int getNetAILevel(int player) {
        if (player == 1) {
            return netAILevelS;
        } else if (player == 2) {
            return netAILevelW;
        } else if (player == 3) {
            return netAILevelN;
        } else if (player == 4) {
            return netAILevelE;
        } else {
            return 0;
        }
    }

    public int getNetAILevelS() {
        return netAILevelS;
    }

    public int getNetAILevelW() {
        return netAILevelW;
    }

    public int getNetAILevelN() {
        return netAILevelN;
    }

    public int getNetAILevelE() {
        return netAILevelE;
    }

    /**
     * Only seats 2 to 4 have AI names; seat 1 and unknown seats give an empty string rather than
     * null.
     */
    public String getAIName(int player) {
        if (player == 2) {
            return aiNameW;
        } else if (player == 3) {
            return aiNameN;
        } else if (player == 4) {
            return aiNameE;
        } else {
            return "";
        }
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getAINameW() {
        return aiNameW;
    }

    public String getAINameN() {
        return aiNameN;
    }

    public String getAINameE() {
        return aiNameE;
    }

    public boolean getShowingNames() {
        return showingNames;
    }

    public int getPlayerNameSize() {
        return playerNameSize;
    }

    public boolean getShowingArrows() {
        return showingArrows;
    }

    public int getFirstPlayer() {
        return firstPlayer;
    }

    public int getCards() {
        return cards;
    }

    public int getColor() {
        return color;
    }

    public boolean getOneFlip() {
        return oneFlip;
    }

    public boolean getAutoFaceDown() {
        return autoFaceDown;
    }

    public int getAnimation() {
        return animation;
    }

    public int getAnimationRate() {
        return animationRate;
    }

    public int getAnimationPlay() {
        return animationPlay;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public int getBackgroundColorRed() {
        return bgColorRed;
    }

    public int getBackgroundColorGreen() {
        return bgColorGreen;
    }

    public int getBackgroundColorBlue() {
        return bgColorBlue;
    }

    public int getButtonPosition() {
        return buttonPosition;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    public int getButtonImage() {
        return buttonImage;
    }

    public boolean getConfirm() {
        return confirm;
    }

    public int getCardBack() {
        return cardBack;
    }

    public int getCardFace() {
        return cardFace;
    }

    /**
     * Declared here beside its getter but filled by load() like the fields above.
     */
    int graphicsQuality;

    public int getGraphicsQuality() {
        return graphicsQuality;
    }

    public boolean getSave() {
        return save;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getScreenSize() {
        return screenSize;
    }

    public boolean getSound() {
        return sound;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    /**
     * Filled by load() from "title_bar"; it keeps its Java default of false until then.
     */
    boolean titleBar;

    public boolean getTitleBar() {
        return titleBar;
    }

    int theme;

    public int getTheme() {
        return theme;
    }

    boolean fullScreen;

    public boolean getFullScreen() {
        return fullScreen;
    }

    /**
     * Filled by load(); zoom holds one of the ZOOM_ codes, and the width and height come from
     * their own preferences.
     */
    int zoom;
    int zoomWidth;
    int zoomHeight;

    public int getZoom() {
        return zoom;
    }

    public int getZoomWidth() {
        return zoomWidth;
    }

    public int getZoomHeight() {
        return zoomHeight;
    }

    public boolean getZoomStretch() {
        return zoomStretch;
    }

    /**
     * Filled by load() from "turning_on"; false until load() runs.
     */
    boolean turningOn;

    public boolean getTurningOn() {
        return turningOn;
    }

    /**
     * Holds one of the DISCOVERABLE_ codes.
     */
    int discoverable;

    public int getDiscoverable() {
        return discoverable;
    }

    /**
     * Maps the stored code to seconds, e.g. DISCOVERABLE_240 (3) gives 240. DISABLE and any
     * unknown code give 0.
     */
    public int getDiscoverableDuration() {

        int sec;

        switch (discoverable) {
            case GameSettings.DISCOVERABLE_120:
                sec = 120;
                break;
            case GameSettings.DISCOVERABLE_180:
                sec = 180;
                break;
            case GameSettings.DISCOVERABLE_240:
                sec = 240;
                break;
            case GameSettings.DISCOVERABLE_300:
                sec = 300;
                break;
            default:
                sec = 0;
        }
        return sec;
    }

    /**
     * Filled by load() from the "port" preference.
     */
    int port;

    public int getPort() {
        return port;
    }

    public String getOnlineName() {
        // Never returns null, so callers can use the name without a null check even before load()
        // or after setOnlineName(null).
        if (onlineName == null) {
            return "";
        } else {
            return onlineName;
        }
    }

    public void setOnlineName(String onlineName) {
        this.onlineName = onlineName;
    }

    public int getLogSize() {
        return logSize;
    }

    public int getReplayInterval() {
        return replayInterval;
    }

    public int getLanguage() {
        return language;
    }

    /**
     * @param netPlayers the netPlayers to set
     */
    public void setNetPlayers(int netPlayers) {
        this.netPlayers = netPlayers;
    }

    /**
     * @return the netPlayers
     */
    public int getNetPlayers() {
        // Local play: with netFlg false and opponent AI or OFFLINE, the player code from
        // preferences is returned. In every other case, for example a Bluetooth opponent, the
        // value from setNetPlayers or initNetValue is returned.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return players;
        } else {
            return netPlayers;
        }
    }

    /**
     * @param netCards the netCards to set
     */
    public void setNetCards(int netCards) {
        this.netCards = netCards;
    }

    /**
     * @return the netCards
     */
    public int getNetCards() {
        // Same rule as getNetPlayers: local play returns the cards preference, otherwise netCards.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return cards;
        } else {
            return netCards;
        }
    }

    /**
     * Uses getNetCards, so it applies the same local-or-net choice. CARDS_52 and any unknown code
     * both give 52, e.g. a code of 0 before load() still yields 52.
     */
    public int getNetCardNumber() {
        switch (getNetCards()) {
            case GameSettings.CARDS_16:
                return 16;
            case GameSettings.CARDS_24:
                return 24;
            case GameSettings.CARDS_36:
                return 36;
            default:
                return 52;
        }
    }

    /**
     * @param netColor the netColor to set
     */
    public void setNetColor(int netColor) {
        this.netColor = netColor;
    }

    /**
     * @return the netColor
     */
    public int getNetColor() {
        // Same rule as getNetPlayers: local play returns the color preference, otherwise netColor.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return color;
        } else {
            return netColor;
        }
    }

    /**
     * @param netOneFlip the netOneFlip to set
     */
    public void setNetOneFlip(boolean netOneFlip) {
        this.netOneFlip = netOneFlip;
    }

    /**
     * @return the netOneFlip
     */
    public boolean getNetOneFlip() {
        // Same rule as getNetPlayers: local play returns oneFlip. Otherwise it returns netOneFlip,
        // which initNetValue leaves untouched, so it keeps false unless setNetOneFlip was called.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return oneFlip;
        } else {
            return netOneFlip;
        }
    }

    /**
     * @param netNameW the netNameW to set
     */
    public void setNetNameW(String netNameW) {
        this.netNameW = netNameW;
    }

    /**
     * @return the netNameW
     */
    public String getNetNameW() {
        // Local play returns the configured AI name; otherwise it returns netNameW, which stays
        // null until setNetNameW is called.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return aiNameW;
        } else {
            return netNameW;
        }
    }

    /**
     * @param netNameN the netNameN to set
     */
    public void setNetNameN(String netNameN) {
        this.netNameN = netNameN;
    }

    /**
     * @return the netNameN
     */
    public String getNetNameN() {
        // Same rule as getNetNameW: local play returns aiNameN, otherwise netNameN, which stays
        // null until set.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return aiNameN;
        } else {
            return netNameN;
        }
    }

    /**
     * @param netNameE the netNameE to set
     */
    public void setNetNameE(String netNameE) {
        this.netNameE = netNameE;
    }

    /**
     * @return the netNameE
     */
    public String getNetNameE() {
        // Same rule as getNetNameW: local play returns aiNameE, otherwise netNameE, which stays
        // null until set.
        if (!netFlg && (opponent == GameSettings.OPPONENT_AI || opponent == GameSettings.OPPONENT_OFFLINE)) {
            return aiNameE;
        } else {
            return netNameE;
        }
    }

}
