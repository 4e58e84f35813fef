package de.obronex.airunit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * class is for handling the commandline-arguments given at startup
 */

public class RemotecontrolApplication {

	//================================[ Members ]================================
	private static final Logger log = LogManager.getLogger(RemotecontrolApplication.class);
	private static CommandRunner runner;

	//================================[ Methods ]================================
	/**
	 * main-method
	 * the command-line arguments are handled in a CommandRunner
	 * @param args the command-line arguments
	 */
	public static void main(String[] args) {
		// run finishes with System.exit, so nothing placed after this call would execute.
		runner = new CommandRunner();
		runner.run(args);
	}

}
