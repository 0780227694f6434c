/*
 * An online service variant that sets roomType to 1 after construction.
 */
package com.game.good.memory;

public class NetOnlineServicePrivate extends NetOnlineService
{
	public NetOnlineServicePrivate(Main main)
	{
		super(main);
		this.roomType = 1;
	}
}
