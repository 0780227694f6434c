/*
 * Static helpers that join arrays into delimited strings and split them back, split a string into
 * a fixed number of fields, format the current time, rotate a string array, and turn text into
 * keyed hex and back. The join methods write a null array as "", and the split-to-array methods
 * return an empty array for null or "", so an empty array survives the round trip. encrypt and
 * decrypt both go through keyBytes and chain each byte to the previous cipher byte, so decrypt
 * needs the same key and the cipher text from its first byte.
 */
package com.game.good.common;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the log, resume and network code.
 */
public class Common
{
	public static String joinStringArray(String[] a, String delim)
	{
		if (a == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++)
		{
			// A delimiter goes before every element but the first, and null elements become empty
			// fields, so {"a", null, "b"} with "," gives "a,,b".
			if (i > 0) sb.append(delim);
			if (a[i] != null) sb.append(a[i]);
		}
		return sb.toString();
	}

	public static String joinIntegerArray(int[] a, String delim)
	{
		if (a == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++)
		{
			if (i > 0) sb.append(delim);
			sb.append(a[i]);
		}
		return sb.toString();
	}

	public static String joinBooleanArray(boolean[] a, String delim)
	{
		if (a == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++)
		{
			if (i > 0) sb.append(delim);
			// Writes "true" or "false", which convertStringToBoolean reads back.
			sb.append(convertBooleanToString(a[i]));
		}
		return sb.toString();
	}

	// Splits at the first count delimiters; always returns count + 1 elements ("" padded).
	public static String[] splitString(String s, String delim, int count)
	{
		// Example: "a,b" with count 3 gives {"a", "b", "", ""}. If all count delimiters are found,
		// the last field keeps everything after them: "a,b,c" with count 1 gives {"a", "b,c"}.
		String[] r = new String[count + 1];
		java.util.Arrays.fill(r, "");
		String rest = (s == null) ? "" : s;
		int i = 0;
		for (; i < count; i++)
		{
			int p = rest.indexOf(delim);
			if (p < 0) break;
			r[i] = rest.substring(0, p);
			rest = rest.substring(p + delim.length());
		}
		// i is the slot where the loop stopped, either because delimiters ran out or because count
		// was reached.
		r[i] = rest;
		return r;
	}

	public static int[] splitToIntegerArray(String s, String delim)
	{
		if (s == null || s.length() == 0) return new int[0];
		// Pattern.quote makes delimiters such as "|" literal. The limit of -1 keeps trailing empty
		// fields, so "1,2," reaches parseInt with a blank field and throws NumberFormatException.
		String[] a = s.split(java.util.regex.Pattern.quote(delim), -1);
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) r[i] = Integer.parseInt(a[i].trim());
		return r;
	}

	public static boolean[] splitToBooleanArray(String s, String delim)
	{
		if (s == null || s.length() == 0) return new boolean[0];
		String[] a = s.split(java.util.regex.Pattern.quote(delim), -1);
		boolean[] r = new boolean[a.length];
		for (int i = 0; i < a.length; i++) r[i] = convertStringToBoolean(a[i]);
		return r;
	}

	public static String convertBooleanToString(boolean b)
	{
		return b ? "true" : "false";
	}

	public static boolean convertStringToBoolean(String s)
	{
		// Only "true" in any letter case or "1" count as true, after trimming. Null and any other
		// text give false.
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
	}

	public static String getDateTimeString()
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	// Same length as a; the first min(length, a.length) elements are rotated left by shift.
	public static String[] shiftLeftStringArray(String[] a, int shift, int length)
	{
		String[] r = a.clone();
		int n = Math.min(length, a.length);
		if (n <= 0) return r;
		// Brings negative or large shifts into 0..n-1. With n = 4 and shift -1, ((-1 % 4) + 4) % 4
		// = 3, so {a,b,c,d} becomes {d,a,b,c}. Elements past n keep the values from the clone.
		int s = ((shift % n) + n) % n;
		for (int i = 0; i < n; i++) r[i] = a[(i + s) % n];
		return r;
	}

	// UTF-8 bytes, each XORed with the key bytes and the previous cipher byte, as hex (one line).
	public static String encrypt(String plain, String key)
	{
		byte[] b = (plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8);
		byte[] k = keyBytes(key);
		StringBuilder sb = new StringBuilder(b.length * 2);
		// The chain starts from the key length, and decrypt seeds it the same way.
		int prev = k.length;
		for (int i = 0; i < b.length; i++)
		{
			// & 0xff drops the sign bits that a negative byte gains when it is widened to int.
			int c = (b[i] ^ k[i % k.length] ^ prev) & 0xff;
			sb.append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xf, 16));
			// Chaining on the cipher byte lets decrypt rebuild prev from its own input.
			prev = c;
		}
		return sb.toString();
	}

	// Inverse of encrypt; malformed input gives "".
	public static String decrypt(String cipher, String key)
	{
		if (cipher == null || (cipher.length() % 2) != 0) return "";
		byte[] k = keyBytes(key);
		byte[] b = new byte[cipher.length() / 2];
		int prev = k.length;
		for (int i = 0; i < b.length; i++)
		{
			int hi = Character.digit(cipher.charAt(i * 2), 16);
			int lo = Character.digit(cipher.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) return "";
			int c = (hi << 4) | lo;
			// Applying the same XOR with the same key byte and the same previous cipher byte
			// restores the plain byte.
			b[i] = (byte) (c ^ k[i % k.length] ^ prev);
			prev = c;
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	static byte[] keyBytes(String key)
	{
		byte[] k = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
		// A null or empty key becomes one byte, so i % k.length never divides by zero.
		return (k.length == 0) ? new byte[] { 0 } : k;
	}
}
