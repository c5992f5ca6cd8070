package com.wp.stone.common.security.util;

import java.io.UnsupportedEncodingException;

public class SecurityUtil {
	/**
	 * 以UTF-8编码获取字符串的字节流
	 * @param st 原始字符串
	 * @return 字节流数组
	 * @throws SecurityException
	 */
	public static byte[] getBytes(String st) throws SecurityException {
		if (null == st || "".equals(st))
			return null;
		try {
			return st.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			new SecurityException("获取字符串字节流失败，数据转换错误");
		}
		return null;
	}
}
