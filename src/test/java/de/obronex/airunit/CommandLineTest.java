/*
 * Starts the application's main class as a child JVM for each command and checks its printed log
 * lines against one stub unit on TCP 30046 and UDP 30045. The stub lives for the whole class, so a
 * register that a command writes stays written for the runs that follow. Because the child's
 * stdout and stderr are merged, the checks do not depend on which stream the logger uses.
 */
package de.obronex.airunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.AirUnitStub;

/**
 * Runs the commands through the main class in a child JVM against the unit stand-in.
 */
class CommandLineTest {

	/**
	 * Shared by every test here, so its register values carry over from one test to the next.
	 */
	private static AirUnitStub unit;

	@BeforeAll
	static void startUnit() throws Exception {
		// 1460=01 is what makes isBypassActive print true. 1530=00 is what makes RushAiringState
		// print false. 1412=02 is what makes the test command print MANUAL. The 0030 bytes give
		// the expected climate.
		unit = new AirUnitStub(30046, 30045, "1460=01", "1530=00", "1412=02", "0030=00030C06FB07EB0467097B50");
	}

	@AfterAll
	static void stopUnit() throws Exception {
		unit.close();
	}

	/**
	 * runs the program with the given arguments, expects exit status 0 and returns what it printed
	 */
	private static String run(String... args) throws Exception {
		// The java binary under java.home and the current class path let the child load the same
		// classes as this test, the main class included.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), RemotecontrolApplication.class.getName()));
		command.addAll(List.of(args));
		File output = File.createTempFile("airunit", ".log");
		output.deleteOnExit();
		// Output goes to a temp file rather than a pipe, so a child that prints a lot cannot block
		// on a full pipe buffer.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
		boolean ended = process.waitFor(30, TimeUnit.SECONDS);
		// Runs whether or not the child ended in time, so a hung child does not keep the stub's
		// ports busy; on a process that has already ended it does nothing.
		process.destroyForcibly();
		String printed = Files.readString(output.toPath());
		// Must come before exitValue, which throws while the process is still running.
		assertTrue(ended, "no end: " + printed);
		assertEquals(0, process.exitValue(), printed);
		return printed;
	}

	@Test
	void usageWithoutCommandBlankCommandOrHelp() throws Exception {
		// Covers no arguments, a blank command, and -help followed by a command. All three must
		// print usage and must not print "Exiting", so -help wins over a command that is given
		// with it.
		for (String[] args : new String[][] { {}, { " " }, { "-help", "isBypassActive" } }) {
			String printed = run(args);
			assertTrue(printed.contains("Usage: "), printed);
			assertFalse(printed.contains("Exiting"), printed);
		}
	}

	@Test
	void findUnitsLogsTheAnsweringUnitAndTheCommandMethodsResult() throws Exception {
		String printed = run("-debug", "findunits");
		assertTrue(printed.contains("INFO  CommandRunner - Found Unit : 127.0.0.1"), printed);
		// findCurrentUnit's line shows only with -debug
		assertTrue(printed.contains("DEBUG CommandRunner - Found Unit : 127.0.0.1"), printed);
		// AirUnit has no toString of its own, so the list prints as "[" plus the class name, "@"
		// and a hash.
		assertTrue(printed.contains("CommandRunner - [de.obronex.airunit.model.AirUnit@"), printed);
	}

	@Test
	void testReadsTheUnitAndOfflineOnlyTheSample() throws Exception {
		String printed = run("test");
		assertTrue(printed.contains("UnitAddress : 127.0.0.1"), printed);
		assertTrue(printed.contains("SystemMode : MANUAL"), printed);
		assertTrue(printed.contains("BypassState: true"), printed);
		assertTrue(printed.contains("RushAiringState: false"), printed);
		assertTrue(printed.contains("Climate = ClimateResult [temperature1=7.8, temperature2=17.87, temperature3=20.27, "
				+ "temperature4=11.27, temperature5=24.27, humidity=80]"), printed);

		// With -offline the stub is not asked. The five temperatures must still match the stub's
		// 0030 values. Humidity is byte 11 of 00 030C 06FB 07EB 0467 097B 50, which is 0x50 = 80.
		printed = run("-offline", "-nobroadcast", "test");
		assertFalse(printed.contains("UnitAddress"), printed);
		for (String value : List.of("7.8", "17.87", "20.27", "11.27", "24.27")) {
			assertTrue(printed.contains("Read 2 bytes temperature: " + value), printed);
		}
		assertTrue(printed.contains("Luftfeuchte (Byte 11): 80"), printed);
	}

	@Test
	void switchesAreReadAndRushAiringIsWritten() throws Exception {
		assertTrue(run("isBypassActive").contains("CommandRunner - true"));
		assertTrue(run("isRushAiringActive").contains("CommandRunner - false"));
		// The stub keeps the written bytes, so the next child run reads the new state.
		run("activateRushAiring");
		assertTrue(run("isRushAiringActive").contains("CommandRunner - true"));
		// Sets the state back to off, so later runs in this class still see RushAiringState false.
		run("deactivateRushAiring");
		assertTrue(run("isRushAiringActive").contains("CommandRunner - false"));
	}

	@Test
	void addressAndPortOptionsChooseTheUnit() throws Exception {
		assertTrue(run("-ipaddress", "127.0.0.1", "-nobroadcast", "isBypassActive").contains("CommandRunner - true"));

		// The host cannot be resolved. The run must log that and still reach the stub on this
		// machine, so it still prints true.
		String printed = run("-ipaddress", "no.such.host.invalid", "-nobroadcast", "isBypassActive");
		assertTrue(printed.contains("Could not create InetAddress from 'no.such.host.invalid'"), printed);
		assertTrue(printed.contains("CommandRunner - true"), printed);

		// UDP port 0 avoids a clash with 30045, which the shared stub already holds. 1460=00 makes
		// the answer false, which proves the -port option reached this stub and not the first one.
		AirUnitStub otherUnit = new AirUnitStub(30047, 0, "1460=00");
		try {
			printed = run("-port", "30047", "-nobroadcast", "isBypassActive");
			assertTrue(printed.contains("CommandRunner - false"), printed);
			assertFalse(printed.contains("Could not open port."), printed);
		} finally {
			// In finally, so TCP 30047 is freed even when an assertion fails.
			otherUnit.close();
		}
	}
}
