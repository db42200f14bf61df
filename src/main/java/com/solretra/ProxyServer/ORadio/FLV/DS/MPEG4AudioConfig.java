/*
 * Parses the leading fields of an MPEG-4 audio specific config taken from AAC extradata, using its
 * own bit reader. It reads a 5-bit object type, a 4-bit sampling index and a 4-bit channel
 * configuration, mapping the last two through the tables. Bits are read most significant first
 * from a private copy of the buffer, and cur_loc counts the bits consumed.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class MPEG4AudioConfig {
	static final long ff_mpeg4audio_sample_rates[] = { 96000, 88200, 64000,
			48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };
	int cur_index;
	int sample_rate;
	int sbr; /* / < -1 implies no SBR, 0 or 1 imples SBR either explicitly signaled, or implicitly signaled */
	int chan_config;

	public MPEG4AudioConfig() {
		this.cur_index = 0;
	}

	/**
	 * Object type 31 is an escape: the real type is 32 plus the next 6 bits.
	 */
	public int get_object_type() {
		int object_type = get_bits(5);
		if (object_type == 31)
			object_type = 32 + get_bits(6);
		return object_type;
	}

	/**
	 * Index 15 means an explicit 24-bit rate follows. Index 13 or 14 falls outside the 13-entry
	 * table; the exception is caught and 0 returned.
	 */
	public int get_sample_rate(int index) {
		try {
			cur_index = get_bits(4);
			return (int) (cur_index == 0x0f ? get_bits(24)
					: ff_mpeg4audio_sample_rates[cur_index]);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * For the bytes 0x12 0x10, the reads give object type 2, index 4 (44100) and channel
	 * configuration 2, so channels is 2. A configuration of 8 or more leaves channels unchanged.
	 */
	int ff_mpeg4audio_get_config(MPEG4AudioConfig c, byte[] buf, int buf_size) {
		int specific_config_bitindex = 0;
		init_get_bits(buf, buf_size);

		c.object_type = get_object_type();
		c.sample_rate = get_sample_rate(c.sampling_index);
		c.sampling_index = this.cur_index;
		this.cur_index = -1;
		c.chan_config = get_bits(4);
		if (c.chan_config < ff_mpeg4audio_channels.length)
			c.channels = ff_mpeg4audio_channels[c.chan_config];
		c.sbr = -1;

		return specific_config_bitindex;
	}

	final int ff_mpeg4audio_channels[] = { 0, 1, 2, 3, 4, 5, 6, 8 };

	int channels; // number of channels in the stream
	int ext_object_type;
	int ext_chan_config;
	int ext_sample_rate;
	int ext_sampling_index;
	int object_type;
	int sampling_index;

	byte[] extDataBuf = null;
	int extDataLen = 0;
	int cur_loc = 0;

	int bitPos = 0;
	int bytPos = 0;
	int remBits = 0;

	/**
	 * The read position is not reset here, so each config needs a new instance.
	 */
	public void init_get_bits(byte[] buf, int buf_size) {
		extDataBuf = new byte[buf_size];
		extDataLen = buf_size;
		System.arraycopy(buf, 0, extDataBuf, 0, buf_size);
	}

	public int get_bits_count() {
		return cur_loc;
	}

	/**
	 * Returns 0 without advancing when fewer than num bits remain. remBits holds the unread low
	 * bits of a partly read byte, and those are taken before any new byte.
	 */
	public int get_bits(int num) {
		try {

			int ret = 0, cur_red;

			if ((extDataLen * 8) - cur_loc < num) {
				return ret;
			}

			bitPos = cur_loc % 8;
			bytPos = cur_loc / 8;

			cur_red = 0;
			int toRead = num;
			while (cur_red < num) {
				if (remBits != 0) // bits left over from the previous byte
				{
					if (remBits < num) {
						ret = ret
								| extDataBuf[bytPos] & 0xFF
								& ((1 << remBits) - 1);
						cur_red += remBits;
						toRead = num - cur_red;
						remBits = 0;
					} else {
						int shiftedByte = (extDataBuf[bytPos] & 0x0FF) << bitPos & 0xFF;
						ret = ret | (shiftedByte >> (8 - num));
						cur_red += num;
						toRead = num - cur_red;
						remBits -= num;
					}
				} else {
					if (toRead >= 8) {
						ret = ret << 8 | extDataBuf[bytPos] & 0x0FF;
						cur_red += 8;
					} else {
						ret <<= toRead;
						ret = ret
								| ((extDataBuf[bytPos] & 0x0FF) >> (8 - toRead));
						cur_red += toRead;
						remBits = 8 - toRead;
					}
					toRead = num - cur_red;
				}
				bytPos++;
			}
			cur_loc += num;
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public int show_bits(int num) {
		return get_bits(num);
	}

	public int get_bits1() {
		return get_bits(1);
	}
}
