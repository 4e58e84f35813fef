package de.obronex.airunit.service;

import de.obronex.airunit.AirUnitConstants;
import de.obronex.airunit.model.AirUnit;
import de.obronex.airunit.model.ClimateResult;

import java.util.List;

/**
 * Interface for the control of AirUnit devices.
 * <p>
 */
public interface AirUnitController
{
    /**
     * @return
     *     the currently used airunit.
     */
    AirUnit getCurrentUnit();
    
    /**
     * @param currentUnit
     *     the currently used airunit
     */
    void setCurrentUnit(AirUnit currentUnit);
    
    /**
     * Scans the network for airunits and lists them.
     * @return
     *     the found airunits.
     */
    List<AirUnit> findUnits();
    
    /**
     * @return
     *     the current climactic values
     */
    ClimateResult getCurrentClimate();
    
    /**
     * In the shown implementation, temperatures come back in degrees and the int getters return
     * the device value unchanged.
     */
    double getByPassActivationTemperature();
    
    AirUnitConstants.SystemMode getSystemMode();
    
    int getAirMainInSetting();
    
    int getAirMainOutSetting();
    
    /**
     * Boolean getters report true for any non-zero device value.
     */
    boolean isByPassActive();
    
    int getByPassHours();
    
    double getByPassDeactivationTemp();
    
    boolean isRushAiringActive();
    
    int getRushAiringHours();
    
    int getManualLevel();
    
    boolean isNightCoolingActive();
    
    boolean isRushAiringAutomatic();
    
    int getRushAiringLevel();
    
    boolean isByPassAutomatic();
    
    /**
     * Setters act on the current unit's connector. Changing the unit first changes which device
     * they reach.
     */
    void setSystemMode(AirUnitConstants.SystemMode mode);
    
    void setBypassMode(boolean mode);
    
    void setRushAiringMode(boolean mode);
    
    String getModel();
    
    byte[] getAlarmProtocol();
}
