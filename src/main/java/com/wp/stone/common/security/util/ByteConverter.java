/*
 * Converts between byte arrays and lowercase hex strings, two characters per byte.
 */
package com.wp.stone.common.security.util;

/**
 * 字节与十六进制字符串转换
 */
public class ByteConverter {
	private static final String HEX_CHARS = "0123456789abcdef";

	/**
	 * 字节数组转为小写十六进制字符串
	 * @param src 字节数组
	 * @return 十六进制字符串，数组为空时返回null
	 */
	public static String bytesToHexString(byte[] src) {
		if (null == src || src.length <= 0)
			return null;
		StringBuilder hex = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// The mask is needed because >> keeps the sign: for byte 0xff, b >> 4 is -1, and &
			// 0x0f turns it into 15, giving 'f'.
			hex.append(HEX_CHARS.charAt((b >> 4) & 0x0f));
			hex.append(HEX_CHARS.charAt(b & 0x0f));
		}
		return hex.toString();
	}

	/**
	 * 十六进制字符串转为字节数组，不区分大小写
	 * @param hexString 十六进制字符串
	 * @return 字节数组，字符串为空时返回null
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (null == hexString || "".equals(hexString))
			return null;
		String hex = hexString.toLowerCase();
		// An odd-length string drops its last character; for example, "abc" gives one byte, 0xab.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = HEX_CHARS.indexOf(hex.charAt(i * 2));
			int low = HEX_CHARS.indexOf(hex.charAt(i * 2 + 1));
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
