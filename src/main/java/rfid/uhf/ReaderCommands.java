/*
 * Builds command frames for a UHF reader and decodes its replies, as a lazily created singleton on
 * top of UhfProtocolParser, whose buildFrame takes a command code and a body. Most commands share
 * code 0xa1 and differ in their first body byte. Each parser accepts a reply only when it is long
 * enough and its first byte equals an expected tag, returning null or -1 otherwise.
 */
package rfid.uhf;

import entity.IpPort;
import logging.DebugLog;

public class ReaderCommands extends UhfProtocolParser {

	private String logTag3 = "DeviceAPI_Parse_Java";
	private final boolean debugEnabled = DebugLog.isEnabled();
	private static ReaderCommands instance;

	protected ReaderCommands() {
	}

	/**
	 * The synchronized method and the inner check together mean concurrent first calls still
	 * create only one instance here.
	 */
	public static synchronized ReaderCommands getInstance() {
		if (instance == null) {
			synchronized (ReaderCommands.class) {
				if (instance == null) {
					instance = new ReaderCommands();
				}
			}
		}
		return instance;
	}

	public byte[] buildFactoryResetCommand() {
		return buildFrame(0x74, new byte[0]);
	}

	/**
	 * Body byte 12 is the tag parseFourFieldResponse requires; likewise 6 here below matches
	 * parseIntValue, 10 parseTwoByteResponse, 8 parseSingleByteValue, 4 parseIpPortResponse and 2
	 * parseServerAddress.
	 */
	public byte[] queryRegionCommand() {
		return buildFrame(0xa1, new byte[]{(byte) 12});
	}

	public byte[] queryWorkModeCommand() {
		return buildFrame(0xa1, new byte[]{(byte) 6});
	}

	/**
	 * Accepts any non-empty reply whose first byte is 1; every is*Response check below applies
	 * this same test.
	 */
	public boolean isAckOk(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	/**
	 * Returns the same array when it has at least two bytes; null, empty and one-byte replies give
	 * null.
	 */
	public byte[] validResponse(byte[] response) {
		return response != null && response.length > 1 ? response : null;
	}

	public byte[] parseTwoByteResponse(byte[] response) {
		return response != null && response.length >= 3 && response[0] == 10 ? new byte[]{response[1], response[2]} : null;
	}

	/**
	 * Byte 1 is masked to 0..255, so 0xFF yields 255 and cannot collide with the -1 returned for a
	 * missing, short or wrongly tagged reply.
	 */
	public int parseSingleByteValue(byte[] response) {
		return (response == null || response.length <= 1 || response[0] != 8) ? -1 : response[1] & 255;
	}

	/**
	 * Bytes 1 to 4 are masked to 0..255 and joined with dots; bytes 5 and 6 form a big-endian
	 * port, so 0x1F, 0x90 gives 31 * 256 + 144 = 8080.
	 */
	public IpPort parseIpPortResponse(byte[] response) {
		if (response != null && response.length >= 7 && response[0] == 4) {
			int ip1 = response[1] & 0xFF;
			int ip2 = response[2] & 0xFF;
			int ip3 = response[3] & 0xFF;
			int ip4 = response[4] & 0xFF;
			int port = (response[5] & 0xFF) << 8 | response[6] & 0xFF;
			return new IpPort(ip1 + "." + ip2 + "." + ip3 + "." + ip4, port);
		} else {
			return null;
		}
	}

	/**
	 * Same layout as parseIpPortResponse, but requires tag 2.
	 */
	public IpPort parseServerAddress(byte[] response) {
		if (response != null && response.length >= 7 && response[0] == 2) {
			int ip1 = response[1] & 0xFF;
			int ip2 = response[2] & 0xFF;
			int ip3 = response[3] & 0xFF;
			int ip4 = response[4] & 0xFF;
			int port = (response[5] & 0xFF) << 8 | response[6] & 0xFF;
			return new IpPort(ip1 + "." + ip2 + "." + ip3 + "." + ip4, port);
		} else {
			return null;
		}
	}

	/**
	 * The middle fields are big-endian 16-bit values in 0..65535, while bytes 1 and 6 are copied
	 * as signed Java bytes, so 0xFF there reads as -1.
	 */
	public int[] parseFourFieldResponse(byte[] response) {
		return response != null && response.length >= 7 && response[0] == 12 ? new int[]{
			response[1],
			(response[2] & 255) << 8 | (response[3] & 255),
			(response[4] & 255) << 8 | (response[5] & 255),
			response[6]
		} : null;
	}

	public int parseIntValue(byte[] response) {
		return response != null && response.length >= 2 && response[0] == 6 ? (int) (response[1] & 255) : -1;
	}

	public boolean isAckResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isSetResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isClearResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isWriteResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isEnableResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isReadResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	public boolean isLockResponse(byte[] response) {
		return response != null && response.length > 0 && response[0] == 1;
	}

	/**
	 * param must hold at least two bytes or indexing throws ArrayIndexOutOfBoundsException; the
	 * char keeps only its low byte.
	 */
	public byte[] buildCharCommand(char code, byte[] param) {
		return buildFrame(0x28, new byte[]{(byte) code, param[0], param[1]});
	}

	public byte[] buildThreeByteCommand(byte b1, byte b2, byte b3) {
		return buildFrame(0xa1, new byte[]{(byte) 9, b1, b2, b3});
	}

	/**
	 * The IP must split into at least four decimal parts or parseInt or indexing throws; parts
	 * above 127 wrap to negative Java bytes with the same bits, and port 8080 is sent as 31, 144.
	 */
	public byte[] buildSetIpCommand(IpPort ip) {
		if (ip.getIp() == null) return null;
		String[] segments = ip.getIp().split("\\.");
		return buildFrame(0xa1, new byte[]{
			(byte) 3,
			(byte) Integer.parseInt(segments[0]),
			(byte) Integer.parseInt(segments[1]),
			(byte) Integer.parseInt(segments[2]),
			(byte) Integer.parseInt(segments[3]),
			(byte) ((ip.getPort() >> 8) & 255), (byte) (ip.getPort() & 255)
		});
	}

	public byte[] buildSetServerCommand(IpPort server) {
		if (server.getIp() == null) return null;
		String[] segments = server.getIp().split("\\.");
		return buildFrame(0xa1, new byte[]{
			(byte) 1,
			(byte) Integer.parseInt(segments[0]),
			(byte) Integer.parseInt(segments[1]),
			(byte) Integer.parseInt(segments[2]),
			(byte) Integer.parseInt(segments[3]),
			(byte) ((server.getPort() >> 8) & 255),
			(byte) (server.getPort() & 255)
		});
	}

	/**
	 * ip and mask are sent as their low 16 bits, high byte first, flag and gateway as their low
	 * byte, and body[7] stays 0; mask 0x1234 becomes 0x12, 0x34.
	 */
	public byte[] buildSetNetworkCommand(int flag, int ip, int mask, int gateway) {
		byte[] body = new byte[8];
		body[0] = 11;
		body[1] = (byte) flag;
		body[2] = (byte) ((ip >> 8) & 255);
		body[3] = (byte) (ip & 255);
		body[4] = (byte) ((mask >> 8) & 255);
		body[5] = (byte) (mask & 255);
		body[6] = (byte) gateway;
		return buildFrame(0xa1, body);
	}

	public byte[] buildSetModeCommand(int mode2) {
		return buildFrame(0xa1, new byte[]{5, (byte) mode2});
	}

	public byte[] queryAntennaCommand() {
		return buildFrame(0x2a, new byte[0]);
	}

	public byte[] buildSetFlagCommand(boolean isTrue) {
		return buildFrame(0xa1, new byte[]{7, isTrue ? (byte) 1 : (byte) 0});
	}

	public byte[] queryDataCommand() {
		return buildFrame(0xa1, new byte[]{10});
	}

	public byte[] queryByteCommand() {
		return buildFrame(0xa1, new byte[]{8});
	}

	public byte[] queryAddressCommand() {
		return buildFrame(0xa1, new byte[]{4});
	}

	public byte[] queryIpPortCommand() {
		return buildFrame(0xa1, new byte[]{2});
	}
}
