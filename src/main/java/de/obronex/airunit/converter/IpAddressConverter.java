/*
 * Turns a command-line string into an InetAddress, accepting a host name or a literal address, and
 * returns null after logging an error when it cannot be resolved.
 */
package de.obronex.airunit.converter;

import com.beust.jcommander.IStringConverter;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ip address converter.
 * <p>
 */
public class IpAddressConverter implements IStringConverter<InetAddress>
{
    private static final Logger log = LogManager.getLogger(IpAddressConverter.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InetAddress convert(String s)
    {
        try {
            // A host name may need a DNS lookup here.
            return InetAddress.getByName(s);
        }
        catch (UnknownHostException e) {
            log.error(String.format("Could not create InetAddress from '%s'", s));
            // Returns null rather than throwing, so callers must check for null.
            return null;
        }
    }
}
