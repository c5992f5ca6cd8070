/*
 * Runs the shared round-trip checks with a DES KSNService, where 3- and 20-character identifiers
 * are expected to give 8- and 24-byte user keys.
 */
package com.wp.stone.common.security.service;

import com.wp.stone.common.security.service.KSNService.ALGORITHM;

import org.junit.Test;

public class KSNServiceDesTest extends KSNServiceRoundTrip {
	private final KSNService service = KSNService.getInstance(ALGORITHM.DES, "a root key longer than sixteen");

	@Test
	public void roundTripsWithUserKeysOfOneAndThreeBlocks() {
		assertRoundTrips(service, "abc", 8);
		assertRoundTrips(service, "identifier-of-20-chr", 24);
	}
}
