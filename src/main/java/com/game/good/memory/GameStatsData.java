package com.game.good.memory;

/**
 * Result of one finished game for the local player (seat 1), added to GameStats.
 */
public class GameStatsData
{
	int gameTypeID;
	int rank;
	boolean winner;

	public void setGameTypeID(int gameTypeID)
	{
		this.gameTypeID = gameTypeID;
	}

	public int getGameTypeID()
	{
		return gameTypeID;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getRank()
	{
		return rank;
	}

	public void setWinner(boolean winner)
	{
		this.winner = winner;
	}

	public boolean getWinner()
	{
		return winner;
	}
}
