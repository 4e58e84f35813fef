/*
 * Runs discovery against UDP 30045 on loopback while nothing answers, and expects an empty list
 * within 20 seconds; the preemptive timeout fails the test instead of letting it hang.
 */
package de.obronex.airunit.communication;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * Discovery with no unit on the network.
 */
class ConnectorTest {

	@Test
	void discoveryEndsEmptyWhenNoUnitAnswers() {
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> Connector.findAirUnits(InetAddress.getLoopbackAddress(), 30045)).isEmpty());
	}
}
