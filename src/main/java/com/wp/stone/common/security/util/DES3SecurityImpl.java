/*
 * Implements ISecurity for 3DES through SecurityUtil.doCipher. Before encrypting or decrypting, it
 * stretches any key to 24 bytes with spreadKey.
 */
package com.wp.stone.common.security.util;

import javax.crypto.Cipher;

/**
 * 3DES(DESede)加解密(ECB模式、PKCS5填充)，任意长度的密钥铺满24字节使用
 */
public class DES3SecurityImpl implements ISecurity {
	private static final String ALGORITHM = "DESede";
	private static final int KEY_LENGTH = 24;

	@Override
	public byte[] encrypt(byte[] data, byte[] key) {
		return SecurityUtil.doCipher(ALGORITHM, Cipher.ENCRYPT_MODE, data, spreadKey(key));
	}

	@Override
	public byte[] decrypt(byte[] encryptData, byte[] key) {
		return SecurityUtil.doCipher(ALGORITHM, Cipher.DECRYPT_MODE, encryptData, spreadKey(key));
	}

	@Override
	public byte[] createAutoKey(int keyLen) {
		return SecurityUtil.createKey(ALGORITHM, keyLen);
	}

	/**
	 * 将密钥循环铺满24字节：8字节为K1K1K1，16字节为K1K2K1，超过24字节取前24字节
	 * @param key 密钥
	 * @return 24字节密钥
	 */
	private byte[] spreadKey(byte[] key) {
		// A null or empty key is returned as it is, so that error is left for doCipher to raise.
		if (null == key || key.length == 0)
			return key;
		byte[] desKey = new byte[KEY_LENGTH];
		for (int i = 0; i < KEY_LENGTH; i++)
			desKey[i] = key[i % key.length];
		return desKey;
	}
}
