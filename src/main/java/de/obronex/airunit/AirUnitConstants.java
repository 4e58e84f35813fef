/*
 * Holds the byte sequences the connector sends to the unit, and small enums that map single
 * setting bytes to named states. GET_SETTING and SET_SETTING are request prefixes. Each is
 * followed by one of the two-byte setting addresses listed here, and for a write also by the value
 * byte. Each enum stores its value narrowed to a byte and turns a received byte back into a
 * constant by linear search, giving null for any byte not listed.
 */
package de.obronex.airunit;

public class AirUnitConstants {
	
	public static final byte[] TEMPERATURE = {0, 0x30, 0, 0};
	public static final byte[] EMPTY = {};
	
	public static final byte[] GET_HISTORY = {0, 0x30};
	/**
	 * Connector puts this before an address to read a setting, so reading MODE sends {1, 4, 0x14,
	 * 18}.
	 */
	public static final byte[] GET_SETTING = {1, 4};
	/**
	 * Connector sends this, then the address, then the value; setting MODE to MANUAL sends {1, 6,
	 * 0x14, 18, 2}.
	 */
	public static final byte[] SET_SETTING = {1, 6};
	
	public static final byte[] MODE = {0x14, 18}; //0x1412

	public static final byte[] AIR_MAIN_IN  = {20, 64}; //0x1440
	public static final byte[] AIR_MAIN_OUT = {20, 65}; //0x1441
	
	public static final byte[] BYPASS                 = {20, 96}; //0x1460
	public static final byte[] BYPASS_HOURS           = {20, 98}; //0x1462
	public static final byte[] BYPASS_AUTOMATIC       = {23, 6};  //0x1706
	public static final byte[] BYPASS_ACTIVATION_TEMP = {3, 1};   //0x0301
	
	public static final byte[] BYPASS_DEACTIVATION_TEMP = {20, 99}; //0x1463
	public static final byte[] RUSH_AIRING              = {21, 48}; //0x1530
	public static final byte[] RUSH_AIRING_HOURS        = {21, 49}; //0x1531
	public static final byte[] RUSH_AIRING_LEVEL        = {23, 3};  //0x1703
	public static final byte[] RUSH_AIRING_AUTOMATIC    = {23, 2};  //0x1702
	
	public static final byte[] NIGHT_COOLING = {21, 113}; //0x1571
	public static final byte[] MANUAL_LEVEL  = {21, 97};  //0x1561
        
    /**
     * Sent unchanged as the UDP discovery broadcast in Connector.findAirUnits, whose reply buffer
     * holds seven bytes.
     */
    public static final byte[] DISCOVER_SEND = {12, 0, 48, 0, 17, 0, 18,0,19} ;

		public static enum SystemMode {
			VENTILATION(0),
			PROGRAM(1),
			MANUAL(2);
			
			private final byte id;
			
			SystemMode(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			/**
			 * Compares bytes directly, so the argument must be the raw setting byte; null means
			 * the unit reported a value with no constant here.
			 */
			public static SystemMode getMode(byte mode) {
				
				for (SystemMode m : SystemMode.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
	}
			
					
    
    public static enum BypassMode {
			/**
			 * 255 narrows to the byte -1, so getMode((byte) 0xFF) returns ON, and any byte other
			 * than 0 or 0xFF returns null.
			 */
			ON(255),
			OFF(0);
			
			private final byte id;
			
			BypassMode(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			public static BypassMode getMode(byte mode) {
				
				for (BypassMode m : BypassMode.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
		}
    
    
    public static enum RushAiringMode {
			ON(1),
			OFF(0);
			
			private final byte id;
			
			RushAiringMode(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			public static RushAiringMode getMode(byte mode) {
				
				for (RushAiringMode m : RushAiringMode.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
		}
    
    
    public static enum NightCoolingMode {
			/**
			 * Only the byte 10 maps to ON; other nonzero bytes give null, not ON.
			 */
			ON(10),
			OFF(0);
			
			private final byte id;
			
			NightCoolingMode(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			public static NightCoolingMode getMode(byte mode) {
				
				for (NightCoolingMode m : NightCoolingMode.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
		}
    
    
    public static enum RushAiringAutomatic {
			ON(1),
			OFF(0);
			
			private final byte id;
			
			RushAiringAutomatic(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			public static RushAiringAutomatic getMode(byte mode) {
				
				for (RushAiringAutomatic m : RushAiringAutomatic.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
		}
    
    
    public static enum BypassAutomatic {
			ON(1),
			OFF(0);
			
			private final byte id;
			
			BypassAutomatic(int id) {
				this.id = (byte) id;
			}

			public byte getId() {
				return id;
			}
			
			public static BypassAutomatic getMode(byte mode) {
				
				for (BypassAutomatic m : BypassAutomatic.values()) {
					if (m.getId()==mode) {
						return m;
					}
				}
				
				return null;
			}
		}

}
