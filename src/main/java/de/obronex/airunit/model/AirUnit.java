package de.obronex.airunit.model;

import de.obronex.airunit.converter.IpAddressConverter;

import java.net.InetAddress;

/**
 * An air unit on the local network, known by its address.
 * <p>
 */
public class AirUnit
{
    /**
     * The address of the unit.
     */
    private InetAddress ipAddress;
    
    /**
     * @return
     *     The address of the unit.
     */
    public InetAddress getIpAddress()
    {
        return ipAddress;
    }
    
    /**
     * @param ipAddress
     *     The address of the unit.
     */
    public void setIpAddress(InetAddress ipAddress)
    {
        this.ipAddress = ipAddress;
    }
    
    /**
     * @param ipAddress
     *     The address of the unit as host name or literal; null gives the loopback address.
     */
    public void setIpAddress(String ipAddress)
    {
        setIpAddress(new IpAddressConverter().convert(ipAddress));
    }
}
