/*
 * An online service variant that sets roomType to 0 after construction.
 */
package com.game.good.memory;

public class NetOnlineServicePublic extends NetOnlineService
{
	public NetOnlineServicePublic(Main main)
	{
		super(main);
		this.roomType = 0;
	}
}
