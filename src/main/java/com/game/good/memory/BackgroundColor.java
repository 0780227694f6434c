package com.game.good.memory;

/**
 * RGB of the preset background colours (bg_color codes 1..12); unknown codes give preset 1.
 */
public class BackgroundColor
{
	static final int[][] COLORS = {
		{ 0, 100, 0 },		// 1 green
		{ 0, 60, 30 },		// 2 dark green
		{ 0, 70, 140 },		// 3 blue
		{ 0, 0, 80 },		// 4 navy
		{ 130, 0, 0 },		// 5 red
		{ 100, 60, 30 },	// 6 brown
		{ 80, 0, 100 },		// 7 purple
		{ 0, 100, 100 },	// 8 teal
		{ 100, 100, 100 },	// 9 grey
		{ 0, 0, 0 },		// 10 black
		{ 255, 255, 255 },	// 11 white
		{ 230, 220, 190 },	// 12 beige
	};

	static int[] get(int code)
	{
		return (code >= 1 && code <= COLORS.length) ? COLORS[code - 1] : COLORS[0];
	}

	public static int getRed(int code)
	{
		return get(code)[0];
	}

	public static int getGreen(int code)
	{
		return get(code)[1];
	}

	public static int getBlue(int code)
	{
		return get(code)[2];
	}
}
