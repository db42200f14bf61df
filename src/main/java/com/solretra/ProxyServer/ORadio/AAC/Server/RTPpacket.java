package com.solretra.ProxyServer.ORadio.AAC.Server;

import java.util.Arrays;

/**
 * One RTP packet (payload type 96) carrying one AAC frame in the MPEG4-GENERIC AAC-hbr mode that
 * DESCRIBE announces: a 16-bit AU-headers length, then one AU header of a 13-bit size and a 3-bit
 * index, then the frame. The sequence number is Req_Rep_Data.framenb.
 */
public class RTPpacket {
	static final int HEADER_SIZE = 12;
	static final int AU_HEADER_SECTION_SIZE = 4;
	static final int PAYLOAD_TYPE = 96;
	static final int SSRC = 0x534F4C52;

	private final byte[] packet;

	public RTPpacket(int timestamp, byte[] frame, int length) {
		int sequence = Req_Rep_Data.framenb;
		packet = new byte[HEADER_SIZE + AU_HEADER_SECTION_SIZE + length];
		packet[0] = (byte) 0x80; // version 2
		packet[1] = (byte) (0x80 | PAYLOAD_TYPE); // marker: the frame ends in this packet
		packet[2] = (byte) (sequence >> 8);
		packet[3] = (byte) sequence;
		packet[4] = (byte) (timestamp >> 24);
		packet[5] = (byte) (timestamp >> 16);
		packet[6] = (byte) (timestamp >> 8);
		packet[7] = (byte) timestamp;
		packet[8] = (byte) (SSRC >> 24);
		packet[9] = (byte) (SSRC >> 16);
		packet[10] = (byte) (SSRC >> 8);
		packet[11] = (byte) SSRC;
		packet[12] = 0;
		packet[13] = 16; // one 16-bit AU header
		packet[14] = (byte) (length >> 5);
		packet[15] = (byte) ((length & 0x1F) << 3);
		System.arraycopy(frame, 0, packet, HEADER_SIZE + AU_HEADER_SECTION_SIZE, length);
	}

	public int getlength() {
		return packet.length;
	}

	public byte[] getpacket(int length) {
		return Arrays.copyOf(packet, length);
	}
}
