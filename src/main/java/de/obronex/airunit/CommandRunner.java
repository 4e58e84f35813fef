/*
 * Parses the command line with JCommander into this object's annotated fields, prepares the
 * controller's current unit, runs the command named by the first free argument and ends the
 * process. The port goes into AppConfiguration and the address into the unit before the controller
 * is used. Unless switched off, the discovery broadcast replaces the unit just before the unit
 * commands run. Every name is checked against the commands matched in run and then against the
 * @Command methods of AirUnitControllerImpl, which are invoked by reflection.
 */
package de.obronex.airunit;

import ch.qos.logback.core.encoder.ByteArrayUtil;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;

import de.obronex.airunit.annotation.Command;
import de.obronex.airunit.config.AppConfiguration;
import de.obronex.airunit.converter.ByteUtil;
import de.obronex.airunit.converter.IpAddressConverter;
import de.obronex.airunit.model.AirUnit;
import de.obronex.airunit.model.ClimateResult;
import de.obronex.airunit.service.AirUnitController;
import de.obronex.airunit.service.AirUnitControllerImpl;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * CommandRunner parses the command-line arguments and executes the given command on the AirUnit
 *  
 */
public class CommandRunner {

  private static final Logger log = LogManager.getLogger(CommandRunner.class.getName());

  //================================[ Members    ]================================
  private AirUnitController airUnitController;
  
  //================================[ Parameters ]================================
  @Parameter(names = "-debug", description = "Debug mode")
  private boolean debug = false;

  /**
   * Holds all free arguments; only the first is used as the command, and further words are
   * ignored.
   */
  @Parameter(description = "command to execute")
  private List<String> commands;

  @Parameter(names = "-ipaddress", description = "IpAddress of unit", converter = IpAddressConverter.class)
  private InetAddress ipAddress;

  /**
   * Zero, the int default, means no -port was given, so the configured port stays.
   */
  @Parameter(names = "-port", description = "Port of unit")
  private int port;

  @Parameter(names = "-help", help = true)
  private boolean help;

  @Parameter(names = "-offline", description = "if set only use dummy data for testing")
  private boolean offlineModus;

  @Parameter(names = "-nobroadcast", description = "prevents sending a startup-broadcast (and determining IP)")
  private boolean noBroadCast;

  private String programmName = "Obronex AirUnit Controller";

  private static JCommander commander;

  //================================[ Constructors ]================================
  /**
   * default constructor
   */
   public CommandRunner() {
    airUnitController = new AirUnitControllerImpl();
  }
  
	//================================[ Methods    ]================================
  public void run(String... args) {

		 commander = JCommander.newBuilder()
		 			.addObject(this)
	        	.build();
		 
	    commander.setProgramName(programmName);
	    // An unknown option makes JCommander throw here, before any unit is touched.
	    commander.parse(args);
		
	    String mainCommand = "";
	    // With -help, no command or a blank first word, usage is printed and the process exits with
	    // status 0.
	    if (!help && commands!=null && !commands.isEmpty() && !StringUtils.isBlank(commands.get(0))) {
	    	mainCommand = commands.get(0);
	    } else {
	    	commander.usage();
	    	System.exit(0);
	    }

	    if (debug) {
	    	Configurator.setRootLevel(Level.DEBUG);
	    }
	    // The unit's port and address are set before the unit, whose connector takes them.
	    if (port != 0) {
	    	AppConfiguration.getInstance().setComPort(port);
	    }
	    // Without -ipaddress the controller's own current unit is set back unchanged; with it, a
	    // fresh unit carrying only the address replaces it.
	    AirUnit givenUnit = airUnitController.getCurrentUnit();
	    if (ipAddress != null) {
	    	givenUnit = new AirUnit();
	    	givenUnit.setIpAddress(ipAddress);
	    }
	    airUnitController.setCurrentUnit(givenUnit);

	    	
    // After listing, execution goes on, so the broadcast below also runs unless -nobroadcast is
    // given.
    if ("findunits".equalsIgnoreCase(mainCommand)) {
      List<AirUnit> units = airUnitController.findUnits();
			for (AirUnit unit : units) {
          log.info(String.format("Found Unit : %s", unit.getIpAddress().getHostAddress()));
      }
		}
    
		if ("test".equalsIgnoreCase(mainCommand)) {
			// Online, the test queries whichever unit was set above, since the broadcast happens
			// only afterwards; run continues after the test.
			test(offlineModus);
		}

		AirUnit unit;
		// Unless -nobroadcast is given, a broadcast picks the current unit before any unit
		// command. With -nobroadcast, the unit set above stays.
		if (!noBroadCast) {
			unit = findCurrentUnit();
			airUnitController.setCurrentUnit(unit);
		}

		
		if ("isRushAiringActive".equalsIgnoreCase(mainCommand)) {
			log.info(airUnitController.isRushAiringActive());
		}
		
		if ("isBypassActive".equalsIgnoreCase(mainCommand)) {
			log.info(airUnitController.isByPassActive());
		}
		
		if ("activateRushAiring".equalsIgnoreCase(mainCommand)) {
			airUnitController.setRushAiringMode(true);
		}
		
		if ("deactivateRushAiring".equalsIgnoreCase(mainCommand)) {
			airUnitController.setRushAiringMode(false);
		}
		
		
		
		Map<String, Method> controllerMethods = findControllerMethods();
		// Lowercasing both this name and the annotation values makes the lookup case-insensitive;
		// a name without a match does nothing here.
		Method executable = controllerMethods.get(mainCommand.toLowerCase());
		if (executable != null) {
			try {
				// The method is invoked with no arguments; a void command logs null.
				log.info(executable.invoke(airUnitController));
			} catch (ReflectiveOperationException e) {
				log.error("Could not execute command " + mainCommand, e);
			}
		}
	
		
		log.info("Exiting...");
    // Reached after every command, including failed ones, so the exit status is always 0.
    System.exit(0);
 

  }
  
  private AirUnit findCurrentUnit() {
      List<AirUnit> units = airUnitController.findUnits();

			for (AirUnit foundUnit : units) {
	          log.debug(String.format("Found Unit : %s", foundUnit.getIpAddress().getHostAddress()));
	     }

			// Only the first unit found is used; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			return units.get(0);
  }
  

  
	private Map<String, Method> findControllerMethods() {

		// getMethods lists public methods only, including inherited ones, so a @Command on a
		// non-public method is not found.
		Method[] methods = AirUnitControllerImpl.class.getMethods();
		Map<String, Method> commandList = new HashMap<String, Method>();
		
		for(Method method : methods ) {
				if(method.isAnnotationPresent(Command.class)){
					Command command = method.getAnnotation(Command.class);
					commandList.put(command.value().toLowerCase(), method);
				}
	    }
		
		return commandList;
	}
	

  private void test(boolean offlineModus) {
  	log.info("Starting up TESTMODE...");
      byte[] temperature = {3, 12, 6, -5, 7 ,-21, 4, 103, 9, 123, 80}; 
      if (!offlineModus) {
          log.info("UnitAddress : " + airUnitController.getCurrentUnit().getIpAddress().getHostAddress());
          log.info("SystemMode : " + airUnitController.getSystemMode());
          log.info("BypassState: " + airUnitController.isByPassActive());
          log.info("RushAiringState: " + airUnitController.isRushAiringActive());
          ClimateResult climateResult = airUnitController.getCurrentClimate();
          log.info("Climate = " + (climateResult!=null ? climateResult.toString() : "<null>"));
      }
      log.info("Temperature-Array: " + Arrays.toString(temperature));
      log.info("temperatur Hex String: " + ByteArrayUtil.toHexString(temperature));

      
      /** Wenn jeder Wert zwei Bytes hat */
      for (int bytePos=0; bytePos <= temperature.length-2; bytePos+=2) {
      	log.info("Read 2 bytes temperature: " + ByteUtil.getTwoBytes(temperature, bytePos) / 100.0);
      }
      
      for (int i = 1; i <= temperature.length; i++) {
      	// Masking with 0xff shows each byte unsigned, so -5 prints as 0xfb.
      	log.info("Temperatur Byte " + i + ": 0x" + Integer.toHexString(temperature[i-1] & 0xff));
      }
      
      // Reads the bytes as big-endian pairs in hundredths: 3 and 12 give (3*256+12)/100 = 7.80,
      // and 6 and -5 become 6 and 251, giving 17.87. With eleven bytes the loop stops at index 8,
      // leaving byte 11 for the humidity lines.
      for (int i = 0; i < temperature.length-1; i+=2) {
          int temp1 = temperature[i] & 0xff;
          int temp2 = temperature[i+1] & 0xff;
          log.info("Temperatur " + (i/2+1) + " (orig): 0x" + Integer.toHexString(temp1) + Integer.toHexString(temp2));
          double tmpTemperature = (temp1*256 + temp2) / 100.0;
          log.info("Temperatur " + (i/2+1) + "(°C): " + tmpTemperature);
      }
      log.info("Luftfeuchte (Byte 11): 0x" + Integer.toHexString(temperature[10]));
      log.info("Luftfeuchte (Byte 11): " + temperature[10]);
      
      // Shows that (byte) 0xFF prints as -1 in Arrays.toString, while Integer.toHexString(-1)
      // gives ffffffff.
      byte[] myarray = new byte[]{(byte) 0xFF};
      log.info("myarray:" + Arrays.toString(myarray));
      log.info("int to hex:" + Integer.toHexString(-1));
      log.info("test : '-1'");
      log.info("test : '255'");
  	
  }
  
  public int getUnsignedByte (byte[] bytes, int offset)  {
  	return ByteUtil.getOneByte(bytes, offset);
  }
	
}
