/*
 * Encodes the current game settings as comma-separated key=value text for online rooms. It also
 * decodes such text into localized descriptions. getConditionString and getInfoString build the
 * text from main.settings. getConditionValue and getInfoValue parse it back through GameRules and
 * string resources. The condition text carries only players and cards, while the info text also
 * carries AI level, color and one-flip.
 */
package com.game.good.memory;

import android.content.res.Resources;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetOnlineSettings
{
	Main main;

	static final String KEY_PLAYERS			= "players";
	static final String KEY_NET_AI_LEVEL	= "net_ai_level";
	static final String KEY_CARDS			= "cards";
	static final String KEY_COLOR			= "color";
	static final String KEY_ONE_FLIP		= "one_flip";

	public NetOnlineSettings(Main main)
	{
		this.main = main;
	}

	public String getConditionString()
	{
		GameSettings settings = main.settings;

		int players		= settings.getPlayers();
		int cards		= settings.getCards();

		ArrayList<String> list = new ArrayList<String>();
		// A key and number become one pair, for example players=2, and the pairs are then joined
		// with commas.
		list.add(KEY_PLAYERS + '=' + players);
		list.add(KEY_CARDS + '=' + cards);

		String[] valList = list.toArray(new String[]{});
		return Common.joinStringArray(valList, ",");
	}

	public String getConditionValue(NetOnlineRoomData roomData)
	{
		try
		{
			GameRules gameRules = new GameRules(main.context);

			String valStr = roomData.getCondition();
			String[] valArray = valStr.split(",");
			String playersStr = "";
			String cardsStr = "";
			// Keys other than players and cards are ignored, and a missing key leaves its
			// placeholder replaced by an empty string.
			for (int i = 0; i < valArray.length; i++)
			{
				String[] val = valArray[i].split("=");
				if (val[0].equals(KEY_PLAYERS))
				{
					playersStr = gameRules.getPlayers(val[1]);
				}
				else if (val[0].equals(KEY_CARDS))
				{
					cardsStr = gameRules.getCards(val[1]);
				}
			}

			// The connection number comes from the room data itself, not from the condition text.
			String connectionNumberStr = String.valueOf(roomData.getConnectionNumber());

			String ret = main.context.getString(R.string.online_condition);
			ret = ret.replace("#connection_number#", connectionNumberStr);
			ret = ret.replace("#players#", playersStr);
			ret = ret.replace("#cards#", cardsStr);

			return ret;
		}
		catch (Exception e)
		{
		}

		return "";
	}

	public String getInfoString()
	{
		GameSettings settings = main.settings;

		int players		= settings.getPlayers();
		int netAILevel  = settings.getNetAILevel();
		int cards		= settings.getCards();
		int color		= settings.getColor();
		boolean oneFlip	= settings.getOneFlip();

		ArrayList<String> list = new ArrayList<String>();
		list.add(KEY_PLAYERS + '=' + players);
		// With players equal to 1 the AI level is left out, giving
		// players=1,cards=..,color=..,one_flip=.. .
		if (players != 1)
		{
			list.add(KEY_NET_AI_LEVEL + '=' + netAILevel);
		}
		list.add(KEY_CARDS + '=' + cards);
		list.add(KEY_COLOR + '=' + color);
		list.add(KEY_ONE_FLIP + '=' + Common.convertBooleanToString(oneFlip));

		String[] valList = list.toArray(new String[]{});
		return Common.joinStringArray(valList, ",");
	}

	public String getInfoValue(NetOnlineRoomData roomData, String info)
	{
		try
		{
			GameRules gameRules = new GameRules(main.context);

			StringBuilder sb = new StringBuilder();

			// The player summary leads, followed by a blank line, and the items then follow in the
			// order their keys appear in info.
			sb.append(getInfoPlayer(roomData) + "\n\n");

			String valStr = info;
			String[] valArray = valStr.split(",");
			for (int i = 0; i < valArray.length; i++)
			{
				String[] val = valArray[i].split("=");
				if (val[0].equals(KEY_PLAYERS))
				{
					sb.append(getInfoItemString(R.string.p_players, gameRules.getPlayers(val[1])) + "\n");
				}
				else if (val[0].equals(KEY_NET_AI_LEVEL))
				{
					// The AI level is shown only when the room has more seats than connections,
					// even if the key is present.
					if (existAIPlayer(roomData))
					{
						sb.append(getInfoItemString(R.string.p_net_ai_level, gameRules.getNetAILevel(val[1])) + "\n");
					}
				}
				else if (val[0].equals(KEY_CARDS))
				{
					sb.append(getInfoItemString(R.string.p_cards, gameRules.getCards(val[1])) + "\n");
				}
				else if (val[0].equals(KEY_COLOR))
				{
					sb.append(getInfoItemString(R.string.p_color, gameRules.getColor(val[1])) + "\n");
				}
				else if (val[0].equals(KEY_ONE_FLIP))
				{
					sb.append(getInfoItemString(R.string.p_one_flip, gameRules.getOneFlip(Common.convertStringToBoolean(val[1]))) + "\n");
				}
			}

			return sb.toString();
		}
		catch (Exception e)
		{
		}

		return "";
	}

	String getInfoPlayer(NetOnlineRoomData roomData)
	{
		int playerNumber	= roomData.getPlayerNumber();
		int connectionNumber= roomData.getConnectionNumber();

		Resources res = main.context.getResources();

		// Returns an empty string for combinations not listed, for example 3 players with 1
		// connection.
		if (playerNumber == 2)
		{
			// ２人
			return res.getString(R.string.online_item_players_two);
		}
		else if (playerNumber == 3)
		{
			if (connectionNumber == 2)
			{
				// ２人　ＡＩ１
				return res.getString(R.string.online_item_players_two_ai);
			}
			else if (connectionNumber == 3)
			{
				// ３人
				return res.getString(R.string.online_item_players_three);
			}
		}
		else if (playerNumber == 4)
		{
			// Four seats with two connections reuse the same two-plus-AI text as three seats with
			// two connections.
			if (connectionNumber == 2)
			{
				// ２人　ＡＩ２
				return res.getString(R.string.online_item_players_two_ai);
			}
			else if (connectionNumber == 3)
			{
				// ３人　ＡＩ１
				return res.getString(R.string.online_item_players_three_ai);
			}
			else if (connectionNumber == 4)
			{
				// ４人
				return res.getString(R.string.online_item_players_four);
			}
		}

		return "";
	}

	/**
	 * Example: 4 players and 3 connections gives true. Two players always give false, as does any
	 * room whose player count matches its connection count.
	 */
	boolean existAIPlayer(NetOnlineRoomData roomData)
	{
		int playerNumber	= roomData.getPlayerNumber();
		int connectionNumber= roomData.getConnectionNumber();

		if (playerNumber == 2)
		{
			return false;
		}
		else
		{
			if (playerNumber == connectionNumber)
			{
				return false;
			}
		}

		return true;
	}

	String getInfoItemString(int stringId, String valuesString)
	{
		Resources res = main.context.getResources();
		// The label and the value each end in a newline, so with the extra newline added in
		// getInfoValue each item is followed by a blank line.
		String ret = res.getString(stringId) + '\n' + valuesString + '\n';

		return ret;
	}
}
