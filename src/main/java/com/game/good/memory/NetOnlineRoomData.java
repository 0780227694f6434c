/*
 * A mutable holder for one online room's listing, filled through setters and read back through
 * getters. Its condition field holds the comma-separated key=value text that
 * NetOnlineSettings.getConditionValue parses. The player and connection numbers drive
 * getInfoPlayer and existAIPlayer.
 */
package com.game.good.memory;

public class NetOnlineRoomData
{
	int id;
	String roomCode;
	String ownerName;
	int playerNumber;
	int connectionNumber;
	String condition;
	int serverID;

	public int getID()
	{
		return id;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public String getRoomCode()
	{
		return roomCode;
	}

	public void setRoomCode(String roomCode)
	{
		this.roomCode = roomCode;
	}

	public String getOwnerName()
	{
		return ownerName;
	}

	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}

	public int getPlayerNumber()
	{
		return playerNumber;
	}

	public void setPlayerNumber(int playerNumber)
	{
		this.playerNumber = playerNumber;
	}

	public int getConnectionNumber()
	{
		return connectionNumber;
	}

	public void setConnectionNumber(int connectionNumber)
	{
		this.connectionNumber = connectionNumber;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public int getServerID()
	{
		return serverID;
	}

	public void setServerID(int serverID)
	{
		this.serverID = serverID;
	}
}
