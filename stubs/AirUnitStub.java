/*
 * Stand-in for the air unit, the ventilation device on the local network. It is not the unit's own
 * software: it holds registers in memory, answers every discovery datagram on UDP 30045 to its
 * sender, and serves one register request per TCP connection on 30046 with 63 bytes.
 *
 * Start: java stubs/AirUnitStub.java REG=HEX ...   e.g. 1460=01 0030=00030C06FB07EB0467097B50
 * REG is the register as four hex digits (0030 for the temperature request), HEX its bytes.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AirUnitStub {

	private static final int RESPONSE_SIZE = 63;

	private final Map<Integer, byte[]> registers = new ConcurrentHashMap<>();
	private final ServerSocket tcp;
	private final DatagramSocket udp;

	/**
	 * binds both ports and starts serving
	 * @param tcpPort the register port, 30046 on the unit
	 * @param udpPort the discovery port, 30045 on the unit; 0 takes any free port
	 * @param registers register values as REG=HEX
	 */
	public AirUnitStub(int tcpPort, int udpPort, String... registers) throws IOException {
		for (String register : registers) {
			put(register);
		}
		tcp = new ServerSocket(tcpPort);
		udp = new DatagramSocket(udpPort);
		new Thread(this::serveRegisters).start();
		new Thread(this::serveDiscovery).start();
	}

	public static void main(String[] args) throws IOException {
		new AirUnitStub(30046, 30045, args);
		System.out.println("Air unit stand-in listening on TCP 30046 and UDP 30045");
	}

	/**
	 * sets a register, given as REG=HEX
	 */
	public void put(String register) {
		String[] parts = register.split("=", 2);
		registers.put(Integer.parseInt(parts[0], 16), HexFormat.of().parseHex(parts[1]));
	}

	public void close() throws IOException {
		tcp.close();
		udp.close();
	}

	private void serveDiscovery() {
		byte[] buffer = new byte[64];
		while (!udp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				System.out.println("discovery from " + packet.getAddress().getHostAddress());
				udp.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serveRegisters() {
		while (!tcp.isClosed()) {
			try (Socket socket = tcp.accept()) {
				InputStream in = socket.getInputStream();
				byte[] request = new byte[64];
				int length = 0;
				while (length < 4) {
					int read = in.read(request, length, request.length - length);
					if (read < 0) {
						break;
					}
					length += read;
				}
				if (length < 4) {
					continue;
				}
				int register = (request[2] & 0xFF) << 8 | (request[3] & 0xFF);
				if (request[1] == 6) {
					registers.put(register, Arrays.copyOfRange(request, 4, length));
				}
				byte[] value = registers.getOrDefault(register, new byte[0]);
				System.out.printf("%s register %04x: %s%n", request[1] == 6 ? "write" : "read", register,
						HexFormat.of().formatHex(value));
				socket.getOutputStream().write(Arrays.copyOf(value, RESPONSE_SIZE));
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}
}
