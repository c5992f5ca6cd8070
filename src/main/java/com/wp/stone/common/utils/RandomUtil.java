/*
 * Builds random strings of a given length from either the 62 letters and digits or the 10 digits
 * only. A secure flag chooses SecureRandom instead of Random.
 */
package com.wp.stone.common.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机数工具
 */
public class RandomUtil {
	private static final String DIGITS = "0123456789";
	private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + DIGITS;

	/**
	 * 生成由字母和数字组成的随机字符串
	 * @param length 长度
	 * @param secure 是否使用安全随机数(SecureRandom)
	 * @return 随机字符串
	 */
	public static String getStringRandom(int length, boolean secure) {
		return getRandom(LETTERS_AND_DIGITS, length, secure);
	}

	/**
	 * 生成由数字组成的随机字符串
	 * @param length 长度
	 * @param secure 是否使用安全随机数(SecureRandom)
	 * @return 随机数字串
	 */
	public static String getIntRandom(int length, boolean secure) {
		return getRandom(DIGITS, length, secure);
	}

	private static String getRandom(String chars, int length, boolean secure) {
		// A new generator is created on every call, so no random state is shared between calls.
		Random random = secure ? new SecureRandom() : new Random();
		// A length of 0 yields an empty string; a negative length makes the StringBuilder
		// constructor throw.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}
}
