/*
 * Implements ISecurity for AES. It passes the fixed algorithm name and the cipher mode to
 * SecurityUtil.doCipher, and key creation to SecurityUtil.createKey, with the key bytes unchanged.
 */
package com.wp.stone.common.security.util;

import javax.crypto.Cipher;

/**
 * AES加解密(ECB模式、PKCS5填充)，密钥为16、24或32字节
 */
public class AESSecurityImpl implements ISecurity {
	private static final String ALGORITHM = "AES";

	@Override
	public byte[] encrypt(byte[] data, byte[] key) {
		return SecurityUtil.doCipher(ALGORITHM, Cipher.ENCRYPT_MODE, data, key);
	}

	@Override
	public byte[] decrypt(byte[] encryptData, byte[] key) {
		return SecurityUtil.doCipher(ALGORITHM, Cipher.DECRYPT_MODE, encryptData, key);
	}

	@Override
	public byte[] createAutoKey(int keyLen) {
		return SecurityUtil.createKey(ALGORITHM, keyLen);
	}
}
