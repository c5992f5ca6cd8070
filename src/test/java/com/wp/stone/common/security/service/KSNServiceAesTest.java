/*
 * Runs the shared round-trip checks with an AES KSNService, where 8- and 20-character identifiers
 * give 16- and 32-byte user keys. It also checks the error paths: an empty root key, an empty
 * identifier, and ciphertext of a bad length.
 */
package com.wp.stone.common.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wp.stone.common.exception.BusinessException;
import com.wp.stone.common.security.service.KSNService.ALGORITHM;

import org.junit.Test;

public class KSNServiceAesTest extends KSNServiceRoundTrip {
	private final KSNService service = KSNService.getInstance(ALGORITHM.AES, "a root key longer than sixteen");

	@Test
	public void roundTripsWithUserKeysOfOneAndTwoBlocks() {
		assertRoundTrips(service, "user-001", 16);
		assertRoundTrips(service, "identifier-of-20-chr", 32);
	}

	@Test
	public void rejectsEmptyIdentifierAndRootKeyAndBadCipherData() {
		// An empty root key makes getInstance return null instead of throwing.
		assertNull(KSNService.getInstance(ALGORITHM.AES, ""));
		try {
			service.getUserSecretKey("");
			fail();
		} catch (BusinessException e) {
			// An empty identifier is expected to raise code 200.
			assertEquals(200, e.getCode());
		}
		try {
			// Five bytes is not a multiple of the 16-byte AES block, so decryption is expected to
			// fail with code 101.
			service.decryptDataByKey("0123456789abcdef", new byte[5]);
			fail();
		} catch (BusinessException e) {
			assertEquals(101, e.getCode());
		}
	}
}
