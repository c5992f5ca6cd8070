/*
 * Shared KSNService checks for the AES and DES tests. The user key must have the expected length,
 * be the same on every call, and differ for another identifier. Text must then survive three round
 * trips: hex by identifier, Base64 with a random factor through two decrypt routes, and raw bytes
 * under a random key.
 */
package com.wp.stone.common.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.wp.stone.common.security.EncryptedData;
import com.wp.stone.common.security.service.KSNService.BYTE_ENCODE_TYPE;
import com.wp.stone.common.security.util.SecurityUtil;

import java.nio.charset.StandardCharsets;

/**
 * KSNService各加解密方式的往返校验，AES与DES测试共用
 */
abstract class KSNServiceRoundTrip {
	static final String TEXT = "待加密的数据 data 123";

	static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	static void assertRoundTrips(KSNService service, String identifier, int userKeyLength) {
		assertEquals(userKeyLength, service.getUserSecretKeyByte(identifier).length);
		String userKey = service.getUserSecretKey(identifier);
		// A second call must return the same user key, because decryption by identifier needs to
		// recreate it.
		assertEquals(userKey, service.getUserSecretKey(identifier));
		assertNotEquals(userKey, service.getUserSecretKey(identifier + "2"));

		EncryptedData hex = service.encryptData(identifier, TEXT, BYTE_ENCODE_TYPE.HEX);
		// The hex string is decoded back to bytes with decodeCipherData before decrypting by
		// identifier.
		assertEquals(TEXT, text(service.decryptData(identifier, service.decodeCipherData(BYTE_ENCODE_TYPE.HEX, hex.getData()))));

		String factor = service.getRandomFactor(true, 0);
		EncryptedData withFactor = service.encryptDataByKey(SecurityUtil.getBytes(userKey), SecurityUtil.getBytes(TEXT), BYTE_ENCODE_TYPE.BASE64, factor);
		// Both routes, by identifier and by explicit user key, must give back the same text for
		// the same factor.
		assertEquals(TEXT, text(service.decryptData(identifier, withFactor.getData(), withFactor.getFactor(), BYTE_ENCODE_TYPE.BASE64)));
		assertEquals(TEXT, text(service.decryptDataByKey(userKey, withFactor.getData(), factor, BYTE_ENCODE_TYPE.BASE64)));

		String key = service.getRandomFactor(false, 0);
		// With NORMAL encoding, the ciphertext is read from getDataBytes rather than getData.
		EncryptedData byKey = service.encryptDataByKey(key, SecurityUtil.getBytes(TEXT), BYTE_ENCODE_TYPE.NORMAL);
		assertEquals(TEXT, text(service.decryptDataByKey(key, byKey.getDataBytes())));
	}
}
