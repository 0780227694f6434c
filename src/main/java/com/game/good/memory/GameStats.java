/*
 * Counts finished games per game-type id in a TreeMap that is loaded from and saved to an
 * app-private text file. setGameStatsData adds one result to the map, and the getters read totals,
 * wins, win percentages and place counts for one id or sum them over several. load replaces the
 * map with the file's valid lines, which drops any counts not yet saved. save rewrites the whole
 * file in ascending id order.
 */
package com.game.good.memory;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.TreeMap;

/**
 * Games played / won / places per game type, kept in the private file "stats_memory".
 * One line per type: id, total, wins, 1st, 2nd, 3rd, 4th (tab separated).
 */
public class GameStats
{
	static final String FILE_NAME = "stats_memory";

	Context context;
	// id -> {total, wins, first, second, third, fourth}
	TreeMap<Integer, long[]> map = new TreeMap<Integer, long[]>();

	public GameStats(Context context)
	{
		this.context = context;
	}

	// All network opponents (2..5) share one id and ignore the difficulty; offline (6) has its own.
	public int getGameTypeID(int players, int opponent, int difficulty)
	{
		// Examples: 2 players against the AI at difficulty 3 give 20103. Any network opponent
		// gives 20200, and offline gives 20300.
		int category = (opponent == GameSettings.OPPONENT_AI) ? 1 : (opponent == GameSettings.OPPONENT_OFFLINE ? 3 : 2);
		return players * 10000 + category * 100 + (category == 1 ? difficulty : 0);
	}

	public int getGameTypeID(GameSettings gs)
	{
		return getGameTypeID(gs.getNetPlayers(), gs.getOpponent(), gs.getDifficulty());
	}

	public void setGameStatsData(GameStatsData data)
	{
		long[] v = get(data.getGameTypeID(), true);
		v[0]++;
		if (data.getWinner()) v[1]++;
		// Places 1..4 go to slots 2..5. Any other rank counts only toward the total, and toward
		// wins if the winner flag is set.
		if (data.getRank() >= 1 && data.getRank() <= 4) v[1 + data.getRank()]++;
	}

	long[] get(int id, boolean create)
	{
		long[] v = map.get(id);
		if (v == null)
		{
			// With create false, an unknown id gets a fresh all-zero array that is not stored, so
			// reads never add entries to the map.
			v = new long[6];
			if (create) map.put(id, v);
		}
		return v;
	}

	public long getTotal(int id)
	{
		return get(id, false)[0];
	}

	public long getTotal(int[] ids)
	{
		long n = 0;
		for (int id : ids) n += getTotal(id);
		return n;
	}

	public long getWins(int id)
	{
		return get(id, false)[1];
	}

	public long getWins(int[] ids)
	{
		long n = 0;
		for (int id : ids) n += getWins(id);
		return n;
	}

	public int getWinsRate(int id)
	{
		return rate(getWins(id), getTotal(id));
	}

	public int getWinsRate(int[] ids)
	{
		return rate(getWins(ids), getTotal(ids));
	}

	int rate(long wins, long total)
	{
		// The percentage is truncated: 2 wins in 3 games gives 66. No games gives 0.
		return (total == 0) ? 0 : (int) (wins * 100 / total);
	}

	public long[] getRank(int id)
	{
		long[] v = get(id, false);
		return new long[] { v[2], v[3], v[4], v[5] };
	}

	public void load()
	{
		map.clear();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME)));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] a = line.split("\t");
				// Lines without exactly seven tab-separated fields are skipped.
				if (a.length != 7) continue;
				try
				{
					long[] v = new long[6];
					for (int i = 0; i < 6; i++) v[i] = Long.parseLong(a[i + 1]);
					map.put(Integer.parseInt(a[0]), v);
				}
				catch (NumberFormatException e)
				{
					// malformed line: skipped
				}
			}
		}
		catch (IOException e)
		{
			// no file yet: all zero
		}
		finally
		{
			try
			{
				if (reader != null) reader.close();
			}
			catch (IOException e) {}
		}
	}

	public boolean save()
	{
		try
		{
			PrintWriter writer = new PrintWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			for (Integer id : map.keySet())
			{
				long[] v = map.get(id);
				writer.println(id + "\t" + v[0] + "\t" + v[1] + "\t" + v[2] + "\t" + v[3] + "\t" + v[4] + "\t" + v[5]);
			}
			writer.close();
			// PrintWriter does not throw on write errors, so failures after opening are reported
			// only through checkError. The catch covers failing to open the file.
			return !writer.checkError();
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
