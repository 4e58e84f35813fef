/*
 * Calls AirUnitControllerImpl directly against one stub whose registers each hold a different
 * byte, so each assertion shows which register a getter reads. Tests change registers with put,
 * and those changes stay for later tests.
 */
package de.obronex.airunit.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obronex.airunit.AirUnitConstants;
import de.obronex.airunit.config.AppConfiguration;
import de.obronex.airunit.model.AirUnit;
import de.obronex.airunit.model.ClimateResult;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.AirUnitStub;

/**
 * The library calls against the unit stand-in on this machine.
 */
class AirUnitControllerImplTest
{
    private static AirUnitStub unit;
    
    /**
     * JUnit makes a fresh test instance per test method, so each test gets a new controller but
     * shares the one static stub.
     */
    private final AirUnitControllerImpl controller = new AirUnitControllerImpl();
    
    @BeforeAll
    static void startUnit() throws Exception
    {
        unit = new AirUnitStub(30046, 30045, "0301=FF9C", "1463=0866", "1440=03", "1441=04", "1462=05",
            "1531=06", "1561=07", "1703=08", "1460=FF", "1530=00", "1571=00", "1702=01", "1706=00");
    }
    
    @AfterAll
    static void stopUnit() throws Exception
    {
        unit.close();
    }
    
    @Test
    void temperaturesAreSignedHundredthsOfADegree()
    {
        // FF,9C is -100 as a signed pair, which gives -1.0; 0x0866 = 2150 gives 21.5, so the value
        // is read in hundredths of a degree.
        assertEquals(-1.0, controller.getByPassActivationTemperature());
        assertEquals(21.5, controller.getByPassDeactivationTemp());
    }
    
    @Test
    void systemModeIsMappedAndUnknownGivesNull()
    {
        // 01 maps to PROGRAM. 07 matches no mode, so the getter returns null instead of throwing.
        unit.put("1412=01");
        assertEquals(AirUnitConstants.SystemMode.PROGRAM, controller.getSystemMode());
        unit.put("1412=07");
        assertNull(controller.getSystemMode());
    }
    
    @Test
    void intSettingsAreTheFirstReplyByte()
    {
        assertEquals(3, controller.getAirMainInSetting());
        assertEquals(4, controller.getAirMainOutSetting());
        assertEquals(5, controller.getByPassHours());
        assertEquals(6, controller.getRushAiringHours());
        assertEquals(7, controller.getManualLevel());
        assertEquals(8, controller.getRushAiringLevel());
    }
    
    @Test
    void switchesAreTrueForAnyNonZeroByte()
    {
        // 1460 holds FF, so any non-zero byte counts as true, not just 01.
        assertTrue(controller.isByPassActive());
        assertFalse(controller.isRushAiringActive());
        assertFalse(controller.isNightCoolingActive());
        assertTrue(controller.isRushAiringAutomatic());
        assertFalse(controller.isByPassAutomatic());
        
        // The stub keeps what is written, so the next read returns it. The final false puts the
        // stub back to its starting value of 00.
        controller.setRushAiringMode(true);
        assertTrue(controller.isRushAiringActive());
        controller.setRushAiringMode(false);
        assertFalse(controller.isRushAiringActive());
    }
    
    @Test
    void climateIsReadAfterReplyByteZero()
    {
        // Byte 0 is skipped. The pairs from byte 1 are 030C = 780 (7.8), 06FB = 1787, 07EB = 2027,
        // 0467 = 1127 and 097B = 2427. Byte 11 is 0x50 = 80.
        unit.put("0030=00030C06FB07EB0467097B50");
        ClimateResult climate = controller.getCurrentClimate();
        assertEquals(7.8, climate.getTemperature1());
        assertEquals(17.87, climate.getTemperature2());
        assertEquals(20.27, climate.getTemperature3());
        assertEquals(11.27, climate.getTemperature4());
        assertEquals(24.27, climate.getTemperature5());
        assertEquals(80, climate.getHumidity());
        
        // The stub pads its reply to 63 bytes with zeros, so only temperature1 comes from data:
        // FF9C = -100, which gives -1.0.
        unit.put("0030=00FF9C");
        assertEquals(-1.0, controller.getCurrentClimate().getTemperature1());
    }
    
    @Test
    void unitChangesGetANewConnector()
    {
        List<AirUnit> units = controller.findUnits();
        assertEquals(1, units.size());
        assertEquals("127.0.0.1", units.get(0).getIpAddress().getHostAddress());
        
        // The single non-zero byte keeps this reply apart from the all-zero answer that gives a
        // null climate.
        unit.put("0030=0001");
        AppConfiguration config = AppConfiguration.getInstance();
        try {
            // nothing answers on this port: the connector gives zeros, which mean no climate
            config.setComPort(30048);
            // The port must be changed before this call, since the connector made for the new unit
            // has to use 30048.
            controller.setCurrentUnit(units.get(0));
            assertSame(units.get(0), controller.getCurrentUnit());
            assertNull(controller.getCurrentClimate());
        } finally {
            // AppConfiguration is a shared instance, so the stub's port is put back even on
            // failure, or later tests would talk to a dead port.
            config.setComPort(30046);
        }
        // Switching units again makes a connector on the restored port, so the climate is read
        // from the stub and is not null.
        controller.useDefaultUnit();
        assertSame(controller.getDefaultUnit(), controller.getCurrentUnit());
        assertNotNull(controller.getCurrentClimate());
    }
}
