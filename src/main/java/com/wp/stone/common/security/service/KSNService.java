/*
 * Derives per-user keys from a shared root key and uses them to encrypt and decrypt data with
 * either the AES or the triple-DES implementation. getInstance must be called first: it builds the
 * single instance, which picks the cipher, and it sets the static root key that every later call
 * reads. A user key is the identifier encrypted under the root key. The factor-based methods
 * encrypt that user key under the tailored factor, hex-encode the result, tailor it to 16
 * characters and use its UTF-8 bytes as the data key. Ciphertext comes back as hex, Base64 or raw
 * bytes inside EncryptedData.
 */
package com.wp.stone.common.security.service;

import com.wp.stone.common.exception.BusinessException;
import com.wp.stone.common.security.EncryptedData;
import com.wp.stone.common.security.util.AESSecurityImpl;
import com.wp.stone.common.security.util.ByteConverter;
import com.wp.stone.common.security.util.DES3SecurityImpl;
import com.wp.stone.common.security.util.ISecurity;
import com.wp.stone.common.security.util.SecurityUtil;
import com.wp.stone.common.utils.Encodes;
import com.wp.stone.common.utils.RandomUtil;

import org.apache.commons.lang3.StringUtils;

public class KSNService {
	/**
	 * The singleton, created once by getInstance; the init flag, not a null check, decides whether
	 * to build it.
	 */
	private static KSNService instance;
	private static boolean init = false;
	/**
	 * Replaced by every successful getInstance call, so every holder of the instance switches to
	 * the newest root key.
	 */
	private static byte[] ROOT_KEY = null;//根密钥
	/**
	 * 默认密钥长度
	 */
	private static int KEY_LENGTH = 16;
	/**
	 * 密钥位数不够用来补齐的字符
	 */
	private static char KEY_PAD_CHAR = '0';
	/**
	 * Static and set only by the constructor, which runs once, so the algorithm argument of later
	 * getInstance calls has no effect.
	 */
	private static ISecurity security = null;

	public enum ALGORITHM {
		AES,
		DES
	};

	public enum BYTE_ENCODE_TYPE {
		NORMAL,
		BASE64,
		HEX
	};

	private ISecurity getAlgorithmSecurity(ALGORITHM type) {
		switch (type) {
		case DES:
			return new DES3SecurityImpl();
		// Any value other than DES selects the AES implementation.
		default:
			return new AESSecurityImpl();
		}
	}

	private KSNService(ALGORITHM type) throws BusinessException {
		security = getAlgorithmSecurity(type);
	}

	public static synchronized KSNService getInstance(ALGORITHM type, String rootKey) {
		// An empty root key returns null and leaves all state unchanged, including an instance
		// built earlier.
		if (StringUtils.isEmpty(rootKey))
			return null;
		if (!init) {
			init = true;
			instance = new KSNService(type);
		}
		try {
			// The root key is tailored to 16 characters before UTF-8 encoding, which gives 16
			// bytes only when those characters are ASCII.
			ROOT_KEY = SecurityUtil.getBytes(instance.tailorKey(rootKey));
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new BusinessException(100, "获取根密钥失败，请检查后再试！");
		}
		return instance;
	}

	/**
	 * 截取密钥 ，大于16位时取中间，小于16位时右补0 目的是能使用AES、DES密钥
	 * 
	 * @param key
	 * @return
	 */
	private String tailorKey(String key) {
		// Longer keys keep a 16-character window slightly left of centre. For 20 characters the
		// excess is 4 and the start is 2 - 0 = 2, keeping characters 2 to 17. For 40 characters
		// the excess is 24 and the start is 12 - 3 = 9. Shorter keys are right-padded with '0', so
		// "abc" gets 13 zeros. A null key throws NullPointerException.
		int keyLength = key.length();
		if (keyLength != KEY_LENGTH) {
			if (keyLength > KEY_LENGTH) {
				int length = keyLength - KEY_LENGTH;
				int startIndex = (length / 2) - (length / 2 / 4);
				return key.substring(startIndex, startIndex + KEY_LENGTH);
			} else {
				StringBuilder newKey = new StringBuilder(key);
				for (int i = key.length(); i < KEY_LENGTH; i++)
					newKey.append(KEY_PAD_CHAR);
				return newKey.toString();
			}
		} else {
			return key;
		}
	}

	/**
	 * 根据输入的终端用户标识生成出此用户的唯一密钥
	 * 
	 * @param identifier
	 * @return
	 * @throws BusinessException
	 */
	public String getUserSecretKey(String identifier) throws BusinessException {
		// The hex form is what decryptData(identifier, bytes, factor) encodes as UTF-8 text and
		// feeds into the factor step.
		if (StringUtils.isNotEmpty(identifier)) {
			return ByteConverter.bytesToHexString(security.encrypt(SecurityUtil.getBytes(identifier), ROOT_KEY));
		} else {
			throw new BusinessException(200, "用户识别号不能为空");
		}
	}
	
	public byte[] getUserSecretKeyByte(String identifier) throws BusinessException {
		// Raw-byte form of the same key. encryptData(identifier, ...) and decryptData(identifier,
		// bytes) use it directly as the data key, with no tailoring.
		if (StringUtils.isNotEmpty(identifier)) {
			return security.encrypt(SecurityUtil.getBytes(identifier), ROOT_KEY);
		} else {
			throw new BusinessException(200, "用户识别号不能为空");
		}
	}

	/**
	 * 根据用户标识加密
	 * 
	 * @param identifier
	 * @param data
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	public EncryptedData encryptData(String identifier, String data, BYTE_ENCODE_TYPE type) throws BusinessException {
		return encryptData(identifier, SecurityUtil.getBytes(data), type);
	}

	/**
	 * 根据用户标识加密
	 * 
	 * @param identifier
	 * @param data
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	public EncryptedData encryptData(String identifier, byte[] data, BYTE_ENCODE_TYPE type) throws BusinessException {
		byte[] userKey = getUserSecretKeyByte(identifier);
		return encryptDataByKey(userKey, data, type);
	}

	/**
	 * 根据密钥加密
	 * 
	 * @param userKey
	 * @param data
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	public EncryptedData encryptDataByKey(String userKey, byte[] data, BYTE_ENCODE_TYPE type) throws BusinessException {
		// The key string is UTF-8 encoded without tailoring, while decryptDataByKey(String,
		// byte[]) tailors it, so the two match only for a 16-character key.
		if (!StringUtils.isNotEmpty(userKey))
			return null;
		return encryptDataByKey(SecurityUtil.getBytes(userKey), data, type);
	}

	/**
	 * 生成随机因子，长度为0时默认16位
	 * 
	 * @param useLetters
	 * @param factorLength
	 * @return
	 */
	public String getRandomFactor(boolean useLetters, int factorLength) {
		// Zero means the default of 16; any other value, negatives included, goes to RandomUtil
		// unchanged.
		if (factorLength == 0)
			factorLength = KEY_LENGTH;
		String random = "";
		if (useLetters) {
			random = RandomUtil.getStringRandom(factorLength, true);
		} else {
			random = RandomUtil.getIntRandom(factorLength, true);
		}
		return random;
	}

	/**
	 * 根据密钥加密
	 * 
	 * @param userKey
	 * @param data
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	public EncryptedData encryptDataByKey(byte[] userKey, byte[] data, BYTE_ENCODE_TYPE type) throws BusinessException {
		// Returns null for a null key or for null or empty data. A null type matches neither
		// comparison and falls to the raw-bytes branch.
		if (null == userKey || null == data || data.length <= 0)
			return null;
		EncryptedData encryptedData = new EncryptedData();
		byte[] enData = security.encrypt(data, userKey);
		if (BYTE_ENCODE_TYPE.HEX == type) {
			encryptedData.setDataType(1);
			encryptedData.setData(ByteConverter.bytesToHexString(enData));
		} else if (BYTE_ENCODE_TYPE.BASE64 == type) {
			encryptedData.setDataType(2);
			try {
				encryptedData.setData(Encodes.encodeBase64(enData));
			} catch (Exception e) {
				e.printStackTrace();
				throw new BusinessException(102, "数据转换失败！");
			}
		} else {
			// Raw bytes record data type 2, the same code as Base64, so the type code alone does
			// not tell them apart.
			encryptedData.setDataType(2);
			encryptedData.setDataBytes(enData);
		}
		return encryptedData;
	}

	/**
	 * 根据密钥和因子加密
	 * 
	 * @param userKey
	 * @param data
	 * @param type
	 * @param factor
	 * @return
	 * @throws BusinessException
	 */
	public EncryptedData encryptDataByKey(byte[] userKey, byte[] data, BYTE_ENCODE_TYPE type, String factor) throws BusinessException {
		if (null == userKey || null == data || data.length <= 0)
			return null;
		EncryptedData encryptedData = new EncryptedData();
		// The stored factor is the tailored one. Decryption tailors it again, which leaves a
		// 16-character value unchanged. A null factor throws NullPointerException.
		encryptedData.setFactor(tailorKey(factor));
		// Two-step key: the user key is encrypted under the factor, hex-encoded and tailored. For
		// example, a 64-character hex string has an excess of 48 and a start of 24 - 6 = 18,
		// keeping characters 18 to 33.
		byte[] tempKey = security.encrypt(userKey, SecurityUtil.getBytes(encryptedData.getFactor()));
		String tempKeyHex = ByteConverter.bytesToHexString(tempKey);
		byte[] enData = security.encrypt(data, SecurityUtil.getBytes(tailorKey(tempKeyHex)));
		if (BYTE_ENCODE_TYPE.HEX == type) {
			encryptedData.setDataType(1);
			encryptedData.setData(ByteConverter.bytesToHexString(enData));
		} else if (BYTE_ENCODE_TYPE.BASE64 == type) {
			encryptedData.setDataType(2);
			try {
				encryptedData.setData(Encodes.encodeBase64(enData));
			} catch (Exception e) {
				e.printStackTrace();
				throw new BusinessException(102, "数据转换失败！");
			}
		} else {
			encryptedData.setDataType(2);
			encryptedData.setDataBytes(enData);
		}
		return encryptedData;
	}

	public byte[] decodeCipherData(BYTE_ENCODE_TYPE type, String cipherData) {
		// NORMAL, a null type or empty text all yield null, and the decrypt overloads then return
		// null for it.
		if (!StringUtils.isNotEmpty(cipherData))
			return null;
		// 解码密文
		if (BYTE_ENCODE_TYPE.HEX == type) {
			return ByteConverter.hexStringToBytes(cipherData);
		} else if (BYTE_ENCODE_TYPE.BASE64 == type) {
			return Encodes.decodeBase64(cipherData);
		}
		return null;// 如果没有按照合理的方式来解，均认为解错
	}

	public byte[] decryptData(String identifier, String data, String factor, BYTE_ENCODE_TYPE type) throws BusinessException {
		byte[] cipherData = decodeCipherData(type, data);
		return decryptData(identifier, cipherData, factor);
	}

	public byte[] decryptData(String identifier, byte[] dataBytes, String factor) throws BusinessException {
		byte[] decData = null;
		// 实行解密
		if (StringUtils.isNotEmpty(identifier) && StringUtils.isNotEmpty(factor) && null != dataBytes && dataBytes.length > 0) {
			// The user key enters the factor step as the UTF-8 bytes of its hex string. Ciphertext
			// from encryptDataByKey(byte[], byte[], type, factor) decrypts here only if that call
			// was given those same bytes. Any empty input skips decryption and returns null.
			String userKey = getUserSecretKey(identifier);
			byte[] tempKey = security.encrypt(SecurityUtil.getBytes(userKey), SecurityUtil.getBytes(tailorKey(factor)));
			String tempKeyHex = ByteConverter.bytesToHexString(tempKey);
			decData = security.decrypt(dataBytes, SecurityUtil.getBytes(tailorKey(tempKeyHex)));
		}
		return decData;
	}

	public byte[] decryptDataByKey(String userKey, String data, String factor, BYTE_ENCODE_TYPE type) throws BusinessException {
		byte[] cipherData = decodeCipherData(type, data);
		return decryptDataByKey(userKey, cipherData, factor);
	}

	public byte[] decryptDataByKey(String userKey, byte[] dataBytes, String factor) throws BusinessException {
		byte[] decData = null;
		// 实行解密
		if (StringUtils.isNotEmpty(userKey) && StringUtils.isNotEmpty(factor) && null != dataBytes && dataBytes.length > 0) {
			// Same derivation as decryptData with a factor, but userKey is used as given. Passing
			// the hex string from getUserSecretKey reproduces that path.
			byte[] tempKey = security.encrypt(SecurityUtil.getBytes(userKey), SecurityUtil.getBytes(tailorKey(factor)));
			String tempKeyHex = ByteConverter.bytesToHexString(tempKey);
			decData = security.decrypt(dataBytes, SecurityUtil.getBytes(tailorKey(tempKeyHex)));
		}
		return decData;
	}

	/**
	 * No factor and no input checks: the key is tailored to 16 characters, so a null userKey
	 * throws NullPointerException in tailorKey.
	 */
	public byte[] decryptDataByKey(String userKey, byte[] dataBytes) throws BusinessException {
		// 实行解密
		return security.decrypt(dataBytes, SecurityUtil.getBytes(tailorKey(userKey)));
	}

	/**
	 * Reverses encryptData(identifier, data, type) by using the raw user key bytes as the key.
	 */
	public byte[] decryptData(String identifier, byte[] dataBytes) throws BusinessException {
		// 实行解密
		return security.decrypt(dataBytes, getUserSecretKeyByte(identifier));
	}
}
