package com.wp.stone.common.security.util;

/**
 * 加解密接口
 *
 */
public interface ISecurity {
	/**
	 * 加密
	 * @param data
	 * @param key
	 * @return
	 */
	public byte[] encrypt(byte[] data, byte[] key);
	/**
	 * 解密
	 * @param encryptData
	 * @param key
	 * @return
	 */
	public byte[] decrypt(byte[] encryptData, byte[] key);
	
	/**
	 * Returns a new random key, and each implementation sets the unit of keyLen.
	 */
	public byte[] createAutoKey(int keyLen);
}
