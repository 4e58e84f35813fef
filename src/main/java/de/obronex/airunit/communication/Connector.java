package de.obronex.airunit.communication;

import de.obronex.airunit.AirUnitConstants;
import de.obronex.airunit.config.AppConfiguration;
import de.obronex.airunit.model.AirUnit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Connector is handling the contact/communication between the AirUnit and the given devices
 *  
 */
public class Connector {

	//================================[ Members ]================================
	private static final Logger log = LogManager.getLogger(Connector.class);
	private int comPort;
	private int socketTimeOut;
	private InetAddress inetAddress;
	/**
	 * Every TCP request reads exactly this many reply bytes.
	 */
	public static final int responseSize = 63;

	//================================[ Constructors ]================================
	/**
	 * creates a connector for the given unit
	 * @param airUnit the unit to connect to
	 * @param comPort the TCP port of the unit
	 * @param socketTimeOut the connect timeout in seconds
	 */
	public Connector(AirUnit airUnit, int comPort, int socketTimeOut) {
		inetAddress = airUnit.getIpAddress();
		this.comPort = comPort;
		this.socketTimeOut = socketTimeOut;
	}

	//================================[ Methods ]================================
	/**
	 * getter for comPort
	 * @return the comPort
	 */
	public final int getComPort() {
		return comPort;
	}

	/**
	 * getter for socketTimeOut
	 * @return the socketTimeOut
	 */
	public final int getSocketTimeOut() {
		return socketTimeOut;
	}

	/**
	 * The first reply byte is widened with its sign, so 0xFF reads as -1, matching BypassMode.ON.
	 */
	public int getByteInt(byte[] valueAddress)  {
		byte[] result = readByteArrayUnsigned(valueAddress);
		if (result.length==0) {
			return Integer.MAX_VALUE;
		}
		return result[0];
	}
	
	
	/**
	 * Sends the read prefix plus the address, e.g. BYPASS gives {1,4,20,96}.
	 */
	public int getCommand(byte[] command) {
		return getByteInt(ArrayUtils.addAll(AirUnitConstants.GET_SETTING, command));
	}
	
	
	public byte[] getCommandTwoBytes(byte[] command) {
		return readByteArrayUnsigned(ArrayUtils.addAll(AirUnitConstants.GET_SETTING, command));
	}

	
	/**
	 * Sends prefix, address and value, e.g. MODE set to 2 gives {1,6,0x14,0x12,2}.
	 */
	public byte[] setCommand(byte[] command, byte[] value) {
		return readByteArrayUnsigned(concat(AirUnitConstants.SET_SETTING, command, value));
	}
	
	
	public byte[] setCommand(byte[] command, byte value) {
		return readByteArrayUnsigned(concat(AirUnitConstants.SET_SETTING, command, new byte[]{value}));
	}
	
	
  /**
   * sends a discovery broadcast into the network of the given address and collects the answering unit
   */
	public static List<AirUnit> findAirUnits(InetAddress inetAddress, int discoveryPort)  {
		// On any IOException the returned list is empty. It is unmodifiable either way.
		List<AirUnit> found = new ArrayList<AirUnit>();
		DatagramSocket socket = null;
		// Only the sender address is used, so longer replies are simply truncated to 7 bytes.
		byte[] receiveBuffer = new byte[7];

		DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
		DatagramPacket sendPacket = null;
		
		try {
			InetAddress broadCastAdress =	getBroadCastAddress(inetAddress);
      byte[] sendBuffer = AirUnitConstants.DISCOVER_SEND;
			sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, broadCastAdress, discoveryPort);
			socket = new DatagramSocket();
			socket.setSoTimeout(AppConfiguration.getInstance().getTimeOut() * 1000);
			socket.send(sendPacket);
			
			// Waits up to the configured timeout for one packet; its sender becomes the single unit
			// returned, and no answer gives an empty list.
			socket.receive(receivePacket);
			AirUnit newUnit = new AirUnit();
			newUnit.setIpAddress(receivePacket.getAddress());
			found.add(newUnit);
		} catch (IOException e) {
			log.error("Error while discovering AirUnits", e);
		}	finally {
			if (socket!=null) {
				IOUtils.closeQuietly(socket);
			}
		
		}
		return Collections.unmodifiableList(found);
		
	}
	
  /**
   * replaces the last byte of the address by 255
   * @param originalAddress the address inside the network
   * @return the broadcast address, or null if it could not be built
   */
  private static InetAddress getBroadCastAddress(InetAddress originalAddress) {
  	InetAddress broadCastAdress = null;
  	byte[] address = originalAddress.getAddress();

  	address[3] = (byte) 0XFF;
  	try {
  		broadCastAdress = InetAddress.getByAddress(address);
  	} catch (UnknownHostException e) {
  		log.error(String.format("Could not transform Address %s to BroadCastAdddress", originalAddress.toString()));
  	}
  	return broadCastAdress;
  }
	
	/**
	 * Casting back to byte restores the signed value, so the result holds the same bytes as the
	 * reply (0xFF stays -1). Callers still need & 0xFF for unsigned values.
	 */
	public byte[] readByteArrayUnsigned(byte[] valueAddress)  {
		byte[] readByteArray = readByteArray(valueAddress);
		byte[] fixedArray = new byte[readByteArray.length];
		int i = 0;
		int corrected;
		for (byte b : readByteArray) {
				corrected = Byte.toUnsignedInt(b);
				fixedArray[i++] = (byte) corrected;
		}
		return fixedArray;
	}

	/**
	 * Opens a new TCP connection for each request. On any failure it returns 63 zero bytes, which
	 * cannot be told apart from a reply of zeros.
	 */
	public byte[] readByteArray(byte[] valueAddress) {
		byte[] result = new byte[responseSize];
		try (Socket s = new Socket()) {

			SocketAddress address = new InetSocketAddress(inetAddress, comPort);
			// The timeout is stored in seconds and converted to milliseconds; it applies only to
			// connecting.
			s.connect(address, socketTimeOut * 1000);
			OutputStream oStream = s.getOutputStream();
			InputStream iStream = s.getInputStream();
			IOUtils.write(valueAddress, oStream);
			// A reply shorter than 63 bytes throws IOException, leaving the zero-filled default.
			result = IOUtils.toByteArray(iStream, responseSize);
		} catch (UnknownHostException exUh) {
			log.error(String.format("no address '%s'", inetAddress.getHostAddress()));
		} catch (IOException exIo) {
			log.error("Could not open port.");
		}
		return result;
	}

  /**
   * Order is prefix, then address, then value.
   */
  private byte[] concat(byte[] prefix, byte[] address, byte[] value) {
  	return ArrayUtils.addAll(ArrayUtils.addAll(prefix, address), value);
  }

}
