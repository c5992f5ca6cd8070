package com.wp.stone.common.utils;

import java.util.Base64;

/**
 * 编码工具
 */
public class Encodes {

	/**
	 * Base64编码
	 * @param input 字节数组
	 * @return Base64字符串
	 */
	public static String encodeBase64(byte[] input) {
		return Base64.getEncoder().encodeToString(input);
	}

	/**
	 * Base64解码
	 * @param input Base64字符串
	 * @return 字节数组
	 */
	public static byte[] decodeBase64(String input) {
		// The basic decoder rejects line breaks and non-alphabet characters with
		// IllegalArgumentException.
		return Base64.getDecoder().decode(input);
	}
}
