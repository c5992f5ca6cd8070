/*
 * Shows the full KSNService flow: it derives a user key from a root key and an identifier,
 * encrypts text with that key and a random 16-length factor as Base64, then decrypts by identifier
 * and prints the results.
 */
package com.wp.stone.common.example;

import com.wp.stone.common.security.EncryptedData;
import com.wp.stone.common.security.service.KSNService;
import com.wp.stone.common.security.service.KSNService.ALGORITHM;
import com.wp.stone.common.security.service.KSNService.BYTE_ENCODE_TYPE;
import com.wp.stone.common.security.util.SecurityUtil;

import java.nio.charset.StandardCharsets;

/**
 * KSNService示例：由根密钥得到用户密钥，以随机因子加密后再解密
 */
public class KSNServiceExample {

	public static void main(String[] args) {
		KSNService service = KSNService.getInstance(ALGORITHM.AES, "my-application-root-key");
		String userKey = service.getUserSecretKey("13800000000");
		String factor = service.getRandomFactor(true, 16);
		// The data is encrypted with the user key directly; the identifier is not passed here.
		EncryptedData encrypted = service.encryptDataByKey(SecurityUtil.getBytes(userKey), SecurityUtil.getBytes("hello stone"), BYTE_ENCODE_TYPE.BASE64, factor);
		// Decryption gets the identifier, not the key, and relies on decryptData reaching the same
		// user key that getUserSecretKey returned for that identifier.
		byte[] plain = service.decryptData("13800000000", encrypted.getData(), encrypted.getFactor(), BYTE_ENCODE_TYPE.BASE64);
		System.out.println("用户密钥: " + userKey);
		System.out.println("密文: " + encrypted.getData() + " 因子: " + encrypted.getFactor());
		System.out.println("明文: " + new String(plain, StandardCharsets.UTF_8));
	}
}
