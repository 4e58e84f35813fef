package de.obronex.airunit.config;

/**
 * Application wide configuration.
 * <p>
 */
public class AppConfiguration
{
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AppConfiguration config;
    
    /**
     * The default address of the air unit, also used as target for the unit discovery.
     */
    private String defaultIpAddressString;
    /**
     * The port, which is used for the unit discovery.
     */
    private int discoveryPort = 30045;
    /**
     * The port, which is used for the actual traffic.
     */
    private int comPort = 30046;
    /**
     * The timeout of the interface. Means initially, how long the application waits for a
     * response.
     */
    private int timeOut = 5;
    
    /**
     * @return
     *     The default address of the air unit, also used as target for the unit
     *     discovery.
     */
    public String getDefaultIpAddressString()
    {
        return defaultIpAddressString;
    }
    
    /**
     * @return
     *     The port, which is used for the unit discovery.
     */
    public int getDiscoveryPort()
    {
        return discoveryPort;
    }
    
    /**
     * @return
     *     The port, which is used for the actual traffic.
     */
    public int getComPort()
    {
        return comPort;
    }
    
    /**
     * @param comPort
     *     The port, which is used for the actual traffic.
     */
    public void setComPort(int comPort)
    {
        this.comPort = comPort;
    }
    
    /**
     * @return
     *     The timeout of the interface. Means initially, how long the application waits
     *     for a response.
     */
    public int getTimeOut()
    {
        return timeOut;
    }
    
    /**
     * Private so that instances only come from getInstance.
     */
    private AppConfiguration()
    {
    }
    
    /**
     * @return
     *     the application wide configuration.
     */
    public static final AppConfiguration getInstance()
    {
        // Lazy creation: the first call builds the object, and every later call returns that same
        // object.
        if (config == null) {
            config = new AppConfiguration();
        }
        
        return config;
    }
}
