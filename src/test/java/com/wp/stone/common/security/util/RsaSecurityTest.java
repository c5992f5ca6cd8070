/*
 * Generates a fresh 1024-bit RSA key pair and passes both keys to RsaSecurity as Base64 of their
 * standard encodings. It checks that public-key encryption followed by private-key decryption
 * gives back UTF-8 text, and that a wrong key or null data makes decryption return null rather
 * than throw.
 */
package com.wp.stone.common.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wp.stone.common.utils.Encodes;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

public class RsaSecurityTest {

	@Test
	public void encryptsWithPublicKeyAndDecryptsWithPrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// getEncoded gives the X.509 form for the public key and the PKCS#8 form for the private
		// key.
		String publicKey = Encodes.encodeBase64(pair.getPublic().getEncoded());
		String privateKey = Encodes.encodeBase64(pair.getPrivate().getEncoded());

		byte[] cipherData = RsaSecurity.encryptByPublicKey("RSA数据".getBytes(StandardCharsets.UTF_8), publicKey);
		assertEquals("RSA数据", new String(RsaSecurity.decryptByPrivateKey(cipherData, privateKey), StandardCharsets.UTF_8));
		// Passing the public key where a private key is expected must yield null.
		assertNull(RsaSecurity.decryptByPrivateKey(cipherData, publicKey));
		assertNull(RsaSecurity.decryptByPrivateKey(null, privateKey));
	}
}
