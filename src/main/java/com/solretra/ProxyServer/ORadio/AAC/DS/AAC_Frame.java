package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads an AAC station's ADTS stream, the AAC twin of FLV_AAC_Frame: connects to
 * MyMediaEngine.channel_Url, takes the stream's profile, sampling index and channels from the
 * first frame header, and gives the raw frames without their headers.
 */
public class AAC_Frame {
	static final int[] SAMPLING_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
			16000, 12000, 11025, 8000, 7350 };

	MyOnlineRadioPlayer_AAC obj_Station = new MyOnlineRadioPlayer_AAC();
	DataInputStream adts_Stream = null;
	byte[] first_Frame = null;

	/**
	 * Sets MyMediaEngine.STREAM_ERROR to 0 when the station gives no ADTS frame.
	 */
	public AAC_Frame() {
		if (obj_Station.MakeconnectionandTest(MyMediaEngine.channel_Url)) {
			adts_Stream = new DataInputStream(obj_Station.GetInputStream());
			first_Frame = read_Frame(true);
		}
		if (first_Frame == null)
			MyMediaEngine.STREAM_ERROR = 0;
	}

	/**
	 * The next raw frame, or null at the end of the stream.
	 */
	public byte[] getNext_AAC_Frame() {
		if (first_Frame != null) {
			byte[] frame = first_Frame;
			first_Frame = null;
			return frame;
		}
		return read_Frame(false);
	}

	public void aac_CloseConnection() {
		obj_Station.closeMOP();
	}

	private byte[] read_Frame(boolean set_Stream_Params) {
		if (adts_Stream == null)
			return null;
		try {
			byte[] header = new byte[7];
			// Sync word: twelve 1 bits, then layer 00
			do {
				header[0] = adts_Stream.readByte();
				if (header[0] == (byte) 0xFF)
					header[1] = adts_Stream.readByte();
			} while (header[0] != (byte) 0xFF || (header[1] & 0xF6) != 0xF0);
			adts_Stream.readFully(header, 2, 5);
			int header_Length = ((header[1] & 1) == 1) ? 7 : 9;
			if (header_Length == 9)
				adts_Stream.readFully(new byte[2]);
			int frame_Length = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
			if (set_Stream_Params) {
				MyMediaEngine.profile = (header[2] >> 6) & 0x03;
				MyMediaEngine.samplingFrequencyIndex = (header[2] >> 2) & 0x0F;
				MyMediaEngine.channel_configuration = ((header[2] & 0x01) << 2) | ((header[3] >> 6) & 0x03);
				MyMediaEngine.Stream_Sampling_Rate = SAMPLING_RATES[MyMediaEngine.samplingFrequencyIndex];
			}
			byte[] frame = new byte[frame_Length - header_Length];
			adts_Stream.readFully(frame);
			return frame;
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			MyMediaEngine.Log_Exception_Site(e);
			return null;
		}
	}
}
