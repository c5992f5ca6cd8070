package com.wp.stone.common.security.util;

import com.wp.stone.common.exception.BusinessException;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
	/**
	 * 以UTF-8编码获取字符串的字节流
	 * @param st 原始字符串
	 * @return 字节流数组
	 * @throws SecurityException
	 */
	public static byte[] getBytes(String st) throws SecurityException {
		// Null and "" both give null rather than an empty array, so a null check also covers empty
		// strings.
		if (null == st || "".equals(st))
			return null;
		try {
			return st.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			new SecurityException("获取字符串字节流失败，数据转换错误");
		}
		return null;
	}

	/**
	 * 以ECB模式、PKCS5填充加密或解密
	 * @param algorithm 算法名称
	 * @param mode Cipher.ENCRYPT_MODE或Cipher.DECRYPT_MODE
	 * @param data 数据
	 * @param key 密钥
	 * @return 处理后的数据
	 * @throws BusinessException
	 */
	static byte[] doCipher(String algorithm, int mode, byte[] data, byte[] key) throws BusinessException {
		try {
			// ECB uses no IV, so the same data and key always give the same output. The key length
			// must be one the algorithm accepts.
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Every failure, including a wrong key length or bad padding on decrypt, is wrapped
			// with code 101 and keeps its cause.
			throw new BusinessException(101, algorithm + (mode == Cipher.ENCRYPT_MODE ? "加密失败" : "解密失败"), e);
		}
	}

	/**
	 * 生成指定位数的随机密钥
	 * @param algorithm 算法名称
	 * @param keyLen 密钥位数
	 * @return 密钥
	 * @throws BusinessException
	 */
	static byte[] createKey(String algorithm, int keyLen) throws BusinessException {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(algorithm);
			// keyLen is in bits, so 128 gives a 16-byte AES key.
			generator.init(keyLen);
			return generator.generateKey().getEncoded();
		} catch (Exception e) {
			throw new BusinessException(101, algorithm + "生成密钥失败", e);
		}
	}
}
