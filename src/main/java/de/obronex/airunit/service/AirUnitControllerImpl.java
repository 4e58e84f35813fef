package de.obronex.airunit.service;

import ch.qos.logback.core.encoder.ByteArrayUtil;

import de.obronex.airunit.AirUnitConstants;
import de.obronex.airunit.annotation.Command;
import de.obronex.airunit.communication.Connector;
import de.obronex.airunit.config.AppConfiguration;
import de.obronex.airunit.converter.ByteUtil;
import de.obronex.airunit.model.AirUnit;
import de.obronex.airunit.model.ClimateResult;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controlling service implementation for AirUnit devices.
 * <p>
 */
public class AirUnitControllerImpl implements AirUnitController
{
    private static final Logger log = LogManager.getLogger(AirUnitControllerImpl.class);
    
    // com connector
    private Connector connector;
    
    // current unit
    private AirUnit currentUnit;
    // default unit
    private AirUnit defaultUnit;
    
    // config.
    private AppConfiguration config = AppConfiguration.getInstance();
    
    /**
     * Default ctor.
     */
    public AirUnitControllerImpl()
    {
        // Runs in the constructor so that currentUnit and connector are set before any getter uses
        // them.
        init();
    }
    
    private void init()
    {
        // get and store the default config.
        defaultUnit = new AirUnit();
        defaultUnit.setIpAddress(config.getDefaultIpAddressString());
        // Goes through setCurrentUnit so a connector is also built for the default unit.
        setCurrentUnit(defaultUnit);
    }
    
    /**
     * @return
     *      the default AirUnit, built from the configured default address.
     */
    public final AirUnit getDefaultUnit()
    {
        return defaultUnit;
    }
    
    /**
     * sets the "current unit" to the "default unit".
     */
    public void useDefaultUnit()
    {
        // Switching back also replaces the connector with one for the default unit.
        setCurrentUnit(getDefaultUnit());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public AirUnit getCurrentUnit()
    {
        return currentUnit;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentUnit(AirUnit currentUnit)
    {
        // Every unit change builds a new connector with the configured com port and timeout, so
        // reads always go to the current unit.
        this.currentUnit = currentUnit;
        // "update" connector.
        connector = new Connector(this.currentUnit, config.getComPort(), config.getTimeOut());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Command("findUnits")
    public List<AirUnit> findUnits()
    {
        // Static discovery aimed at the current unit's address on the discovery port, not the com
        // port. It does not use the connector.
        return Connector.findAirUnits(getCurrentUnit().getIpAddress(), config.getDiscoveryPort());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getByPassActivationTemperature()
    {
        // Two device bytes in hundredths of a degree, converted by calcTemperature.
        return calcTemperature(connector.getCommandTwoBytes(AirUnitConstants.BYPASS_ACTIVATION_TEMP));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public AirUnitConstants.SystemMode getSystemMode()
    {
        int mode = connector.getCommand(AirUnitConstants.MODE);
        // The value is narrowed to a byte before it is mapped to a SystemMode.
        return AirUnitConstants.SystemMode.getMode((byte)mode);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getAirMainInSetting()
    {
        return connector.getCommand(AirUnitConstants.AIR_MAIN_IN);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getAirMainOutSetting()
    {
        return connector.getCommand(AirUnitConstants.AIR_MAIN_OUT);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isByPassActive()
    {
        int byteInt = connector.getCommand(AirUnitConstants.BYPASS);
        // Any non-zero byte counts as active.
        return byteInt != 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getByPassHours()
    {
        return connector.getCommand(AirUnitConstants.BYPASS_HOURS);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getByPassDeactivationTemp()
    {
        return calcTemperature(connector.getCommandTwoBytes(AirUnitConstants.BYPASS_DEACTIVATION_TEMP));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRushAiringActive()
    {
        int byteInt = connector.getCommand(AirUnitConstants.RUSH_AIRING);
        return byteInt != 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getRushAiringHours()
    {
        return connector.getCommand(AirUnitConstants.RUSH_AIRING_HOURS);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getManualLevel()
    {
        return connector.getCommand(AirUnitConstants.MANUAL_LEVEL);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isNightCoolingActive()
    {
        int byteInt = connector.getCommand(AirUnitConstants.NIGHT_COOLING);
        return byteInt != 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRushAiringAutomatic()
    {
        int byteInt = connector.getCommand(AirUnitConstants.RUSH_AIRING_AUTOMATIC);
        return byteInt != 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getRushAiringLevel()
    {
        return connector.getCommand(AirUnitConstants.RUSH_AIRING_LEVEL);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isByPassAutomatic()
    {
        int byteInt = connector.getCommand(AirUnitConstants.BYPASS_AUTOMATIC);
        return byteInt != 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSystemMode(AirUnitConstants.SystemMode mode)
    {
        throw new NotImplementedException("set systemmode is currently not supported.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setBypassMode(boolean on)
    {
        throw new NotImplementedException("set bypassmode is currently not supported.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setRushAiringMode(boolean on)
    {
        byte mode =
            on ? AirUnitConstants.RushAiringMode.ON.getId() : AirUnitConstants.RushAiringMode.OFF.getId();
        // Writes 1 to switch rush airing on and 0 to switch it off.
        connector.setCommand(AirUnitConstants.RUSH_AIRING, mode);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getModel()
    {
        throw new NotImplementedException("reading modelname is currently not supported.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getAlarmProtocol()
    {
        throw new NotImplementedException("reading alarm protocol is currently not supported.");
    }
    
    /**
     * Only a reply of exactly 63 bytes, all of them zero, matches this. It means no data. Replies
     * of other lengths never match.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[Connector.responseSize];
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ClimateResult getCurrentClimate()
    {
        // direkter request
        byte[] result = connector
            .readByteArray(ArrayUtils.addAll(AirUnitConstants.GET_SETTING, AirUnitConstants.TEMPERATURE));
        
        // scheck ergebnis
        if (Arrays.equals(EMPTY_BYTE_ARRAY, result)) {
            // ein ergebnis das nur aus nullen besteht wird als nicht vorhanden detektiert.
            return null;
        }
        
        // Temperature-Bytes: 10 Bytes mit 0.01 °
        
        // Nulles Byte wird nicht betrachtet.
        
        ClimateResult climate = new ClimateResult();
        
        // Byte 0 is skipped and bytes 1 to 11 are taken: five pairs at slice offsets 0 to 8, and
        // the humidity byte at the end of this slice.
        byte[] byteTemperature = ArrayUtils.subarray(result, 1, 12);
        log.debug("temperatur Hex String: " + ByteArrayUtil.toHexString(byteTemperature));
        // bytePos is increased after each read, so the first value comes from slice offset 0.
        int bytePos = 0;
        
        // erste 2 Bytes
        // Temperatur in Grad
        // Values are in hundredths of a degree, for example raw 2150 gives 21.5.
        climate.setTemperature1(ByteUtil.getTwoBytes(byteTemperature, bytePos) / 100.0);
        bytePos += 2;
        
        // zweite 2 Bytes
        // Temperatur in Grad
        climate.setTemperature2(ByteUtil.getTwoBytes(byteTemperature, bytePos) / 100.0);
        bytePos += 2;
        // dritte 2 Bytes
        // Temperatur in Grad
        climate.setTemperature3(ByteUtil.getTwoBytes(byteTemperature, bytePos) / 100.0);
        bytePos += 2;
        // vierte 2 Bytes
        // Temperatur in Grad
        climate.setTemperature4(ByteUtil.getTwoBytes(byteTemperature, bytePos) / 100.0);
        bytePos += 2;
        // fuenfte 2 Bytes
        // Temperatur in Grad
        climate.setTemperature5(ByteUtil.getTwoBytes(byteTemperature, bytePos) / 100.0);
        
        // Feuchtigkeit (letztes Byte)
        // Luftfeuchte in %
        climate.setHumidity(ByteUtil.getOneByte(byteTemperature, byteTemperature.length - 1));
        
        return climate;
    }
    
    /**
     * Needs at least 2 bytes. The high byte keeps its sign and the low byte is masked to 0 to 255.
     * For example, 0x08,0x66 gives 2150, which is 21.5, and 0xFF,0x9C gives -100, which is -1.0.
     */
    private double calcTemperature(byte[] temperature)
    {
        // high byte * 256 + low byte (UINT8), value in 0.01 degrees
        return ByteUtil.getTwoBytes(temperature, 0) / 100.0;
    }
    
}
