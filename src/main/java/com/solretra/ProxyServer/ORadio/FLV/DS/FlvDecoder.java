/*
 * Parses an FLV byte stream into stream descriptions and packets of tag payload. The caller reads
 * the header once, then calls flv_read_packet repeatedly. Each call skips tags it cannot use and
 * returns the byte count of one audio or video payload, -1 at the end of the stream, or -222 after
 * storing a sequence header. All reads and skips go through ReadComplete or DoFullSkip, which keep
 * nConsumed as the absolute stream position used to find each tag's end. AAC settings are also
 * published into static fields of MyMediaEngine.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class FlvDecoder {
	InputStream m_is;
	private boolean m_bstop;
	/**
	 * Total bytes read or skipped so far. Tag ends are computed against this value, so a read that
	 * bypassed the two helpers would throw every later skip off.
	 */
	int nConsumed = 0;
	byte[] header;
	/**
	 * Set when read returns -1 or a skip makes no progress; an IOException stops a read without
	 * setting it.
	 */
	boolean beof = false;

	public FlvDecoder(InputStream is) {
		m_is = is;
		this.m_bstop = false;
	}

	/**
	 * Loops because one skip call may cover fewer bytes than asked, and returns the total skipped.
	 * A zero or negative count does nothing, which callers rely on when the target position has
	 * already been reached.
	 */
	long DoFullSkip(long skipCount) {
		long nTotalskipped = 0, nActualskipped = 0;
		while (skipCount > 0 && m_is != null) {
			try {
				nActualskipped = m_is.skip(skipCount);
			} catch (IOException e) {
				break;
			}
			if (nActualskipped <= 0) {
				beof = true; // the socket stream skips nothing only at its end: EOFIs() now says so
				break;
			}
			skipCount -= nActualskipped;
			nConsumed += nActualskipped;
			nTotalskipped += nActualskipped;
		}
		return nTotalskipped;
	}

	/**
	 * Loops because read may return fewer bytes than asked. The returned count is short only after
	 * end of stream, an IOException or a close.
	 */
	int ReadComplete(byte[] buf, int off, int len) {
		int nReadSofar = 0;
		while (len > 0 && m_is != null) {
			try {
				int nRead = m_is.read(buf, off + nReadSofar, len);
				if (nRead == -1) {
					beof = true; // end of the stream: EOFIs() now says so
					break;
				}
				nReadSofar += nRead;
				len -= nRead;
			} catch (IOException e) {
				break;
			}
		}
		nConsumed += nReadSofar;
		return nReadSofar;
	}

	/**
	 * Reads the five header bytes (signature, version, flags) into header for flv_read_header.
	 * Returns -1 on a short read, 0 when the signature is not FLV or header[3] is 5 or more, and 1
	 * otherwise.
	 */
	public int flv_probe() {
		int iRslt = 1;
		header = new byte[6];
		int nRead = ReadComplete(header, 0, 5);
		if (nRead < 5) {
			iRslt = -1;
		} else {
			char C1 = (char) header[0];
			char C2 = (char) header[1];
			char C3 = (char) header[2];
			if (C1 != 'F' || C2 != 'L' || C3 != 'V' || header[3] >= 5) {
				iRslt = 0;
			}
		}
		return iRslt;
	}

	/**
	 * Reads four bytes, most significant first. Widening the first byte to long keeps values of
	 * 2^31 and above positive. An offset past the array's end yields 0.
	 */
	long get_be32(byte[] buf, int off) {
		long valueBe32 = 0;
		try {
			valueBe32 = (((long) (buf[off + 0] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16)
					| ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF));
		} catch (Exception e) {

		}
		return valueBe32;
	}

	/**
	 * Reads three bytes, most significant first, giving 0 to 16777215; an offset past the end
	 * yields 0.
	 */
	int get_be24(byte[] buf, int off) {
		int valueBe24 = 0;
		try {
			valueBe24 = ((buf[off + 0] & 0xFF) << 16) | ((buf[off + 1] & 0xFF) << 8)
					| (buf[off + 2] & 0xFF);
		} catch (Exception e) {

		}
		return valueBe24;
	}

	/**
	 * Probes first if that has not been done. Returns -1 only when create_stream gives null, and 0
	 * otherwise, whatever the probe or the first packet returned.
	 */
	public int flv_read_header(AVFormatContext s) {
		int iRslt = -1;
		if (header == null) {
			flv_probe();
		}
		int flags;
		flags = header[4];
		// A zero flags byte is replaced with 5 before the video and audio bits are tested.
		if (flags == 0)
			flags = 5;

		// The video stream is created first, so when both flags are set video gets index 0 and
		// audio index 1.
		if (((flags & flvconsts.FLV_HEADER_FLAG_HASVIDEO) != 0) && (create_stream(s, 0) == null)) {
			return iRslt;
		}

		if (((flags & flvconsts.FLV_HEADER_FLAG_HASAUDIO) != 0) && (create_stream(s, 1) == null)) {
			return iRslt;
		}

		byte[] bt = new byte[4];
		ReadComplete(bt, 0, 4);

		long offsetseek = get_be32(bt, 0);

		// The data offset counts from the file start, so subtracting nConsumed gives the bytes
		// left to skip. With the usual offset of 9, nConsumed is already 9 (five header bytes plus
		// these four), so nothing is skipped.
		DoFullSkip(offsetseek - nConsumed);
		s.start_time = 0;
		AVPacket pkt = new AVPacket();
		try {
			// The first tag is read into a packet that is then dropped; if that tag is a sequence
			// header, its configuration stays in the stream's codec.
			flv_read_packet(s, pkt);
		} catch (IOException e) {

		}
		return 0;
	}

	/**
	 * Adds a stream with a 32-bit timestamp base of 1/1000, that is, milliseconds.
	 */
	AVStream create_stream(AVFormatContext s, int is_audio) {
		AVStream st = s.av_new_stream(is_audio);
		if (null == st) {
			st = null;
		} else {
			st.av_set_pts_info(32, 1, 1000);
		}
		return st;
	}

	boolean EOFIs() {
		return (beof || m_is == null);
	}

	/**
	 * Each loop pass reads one tag header: the 4-byte previous tag size, 8 bytes holding type,
	 * 24-bit payload size and timestamp, then the 3-byte stream ID, 15 bytes in all.
	 */
	public int flv_read_packet(AVFormatContext s, AVPacket pkt)
			throws IOException {
		// priv_data must be set before any H.264 tag arrives, since wrong_dts is written through
		// it.
		FLVContext flv = s.priv_data;
		int type = 0;
		int size = -1;
		long next;
		int flags = 0;
		int is_audio = 0;
		long dts = -1;
		long pts = -1;
		int ret;
		AVStream st = null;
		byte[] btemp = new byte[256];

		for (;;) {
			if (m_bstop) {
				return -1; // closeParserInputStream: end of stream, no packet
			}
			DoFullSkip(4); // PrevtagSize (Not used)

			ReadComplete(btemp, 0, 8);
			type = btemp[0];
			// Audio OR Video or Script
			size = get_be24(btemp, 1); // size without header (11) and prevTagSize (4) // FRAME SIZE
			dts = get_be24(btemp, 4);// TIME STAMP
			dts |= (btemp[7] << 24);

			// Checked only after the header read, so a tag cut short by the end of the stream is
			// never processed.
			if (EOFIs()) {
				return -1;
			}
			DoFullSkip(3); // skipping Stream ID
			flags = 0;

			if (size == 0) {
				continue;
			}

			// next is the position where the payload ends. For example, size 100 read at nConsumed
			// 24 gives 124; after the one flag byte, a skip of next - nConsumed covers the
			// remaining 99 bytes.
			next = size + nConsumed;
			if (type == flvconsts.FLV_TAG_TYPE_AUDIO) {
				is_audio = 1;
				ReadComplete(btemp, 0, 1);// audio flags byte
				flags = btemp[0];// Control Flags
				size--;
			} else if (type == flvconsts.FLV_TAG_TYPE_VIDEO) {
				is_audio = 0;
				ReadComplete(btemp, 0, 1);// video flags byte
				flags = btemp[0];// Control Flags
				size--;
				// skip video info/command frames
				if (((flags & flvconsts.FLV_VIDEO_FRAMETYPE_MASK) >> flvconsts.FLV_VIDEO_FRAMETYPE_OFFSET) == 5) {
					DoFullSkip(next - nConsumed);
					continue;
				}
			} else if (type == flvconsts.FLV_TAG_TYPE_META) {
				// flv_read_metabody reads nothing, so every script tag is skipped whole.
				if (size > 18) {
					flv_read_metabody(s, next);
				}
				DoFullSkip(next - nConsumed);
				continue;
			} else {
				DoFullSkip(next - nConsumed);
				continue;
			}

			// A tag holding only its flag byte yields no packet.
			if (size == 0) {
				continue;
			}

			int i;
			// Takes the first stream of the tag's kind, creating one on demand when none exists.
			for (i = 0; i < s.nbStreams; i++) {
				st = s.m_streams[i];
				if (st.codec_type == is_audio) {
					break;
				}
			}
			if (i == s.nbStreams) {
				st = create_stream(s, is_audio);
			}
			break;
		}

		if (is_audio != 0) {
			// Format fields are taken from the flags only while one of them is still 0. A rate
			// index r gives (44100 << r) >> 3, so r from 0 to 3 yields 5512, 11025, 22050 and
			// 44100; the size bit chooses 16 or 8 bits.
			if (st.codec.channels == 0 || st.codec.sample_rate == 0
					|| st.codec.bits_per_coded_sample == 0) {
				st.codec.channels = (flags & flvconsts.FLV_AUDIO_CHANNEL_MASK) == flvconsts.FLV_STEREO ? 2 : 1;
				st.codec.sample_rate = 44100 << ((flags & flvconsts.FLV_AUDIO_SAMPLERATE_MASK) >> flvconsts.FLV_AUDIO_SAMPLERATE_OFFSET) >> 3;
				st.codec.bits_per_coded_sample = (flags & flvconsts.FLV_AUDIO_SAMPLESIZE_MASK) != 0 ? 16 : 8;
			}
			// Runs while codec_id is still the default 0. It must come after the block above
			// because the PCM cases read bits_per_coded_sample.
			if (st.codec.codec_id == AVCodec.CODEC_ID_PCM)
				flv_set_audio_codec(s, st, flags & flvconsts.FLV_AUDIO_CODECID_MASK);
		} else {
			/* bytes read for the video codec header belong to the tag */
			size -= flv_set_video_codec(s, st, flags & flvconsts.FLV_VIDEO_CODECID_MASK);
		}
		/*
		 * AAC codec ID is 0xA0 and H.264 codec ID is 0x07
		 */
		if ((st.codec.codec_id == AVCodec.CODEC_ID_AAC)
				|| (st.codec.codec_id == AVCodec.CODEC_ID_H264)) {

			// Reads the packet type byte: 0 marks a sequence header holding codec configuration,
			// and any other value marks frame data.
			ReadComplete(btemp, 0, 1);
			int packet_type = btemp[0];
			size--;
			if (st.codec.codec_id == AVCodec.CODEC_ID_H264) {
				// flv_set_video_codec already took these three composition-time bytes off size.
				ReadComplete(btemp, 0, 3);
				long cts = get_be24(btemp, 0);
				// sign extension // BE
				cts = (cts - 8388608) ^ 0xFF800000;
				pts = dts + cts;
				if (cts < 0) { /* dts are wrong here */
					// wrong_dts never resets, so after one negative offset every later H.264
					// packet reports dts -1 while keeping its computed pts.
					flv.wrong_dts = 1;
				}
				if (flv.wrong_dts != 0)
					dts = -1;
			}
			if (packet_type == 0) {
				// sequence header: codec configuration
				ret = flv_get_extradata(s, st, size);
				if (ret < 0)
					return ret;
				if (st.codec.codec_id == AVCodec.CODEC_ID_AAC) {
					// A fresh instance is used for each header because the parser's bit position
					// is never reset.
					MPEG4AudioConfig cfg = new MPEG4AudioConfig();

					cfg.ff_mpeg4audio_get_config(cfg,
							st.codec.extradata, st.codec.extradata_size); 
					
					st.codec.channels = cfg.channels;
					st.codec.sample_rate = cfg.sample_rate;
					// A later AAC sequence header overwrites these shared values.
					MyMediaEngine.samplingFrequencyIndex=cfg.sampling_index;
					MyMediaEngine.channel_configuration=st.codec.channels;
					MyMediaEngine.Stream_Sampling_Rate=st.codec.sample_rate;
				}
				// header consumed, no packet returned
				return -222;
			}
		}

		// size is now the frame length left after all codec header bytes; if no bytes can be read,
		// -1 is returned.
		ret = av_get_packet(pkt, size);
		if (ret <= 0) {
			ret = -1;
		} else {
			pkt.size = ret;
			pkt.dts = dts;
			// pts stays -1 unless an H.264 composition time was read, in which case it falls back
			// to dts.
			pkt.pts = pts == -1 ? dts : pts;
			pkt.stream_index = st.index;
			// Every audio packet is marked as a key frame; a video packet only when its frame-type
			// bits equal FLV_FRAME_KEY.
			if (is_audio != 0 || ((flags & flvconsts.FLV_VIDEO_FRAMETYPE_MASK) == flvconsts.FLV_FRAME_KEY)) {
				pkt.flags |= flvconsts.PKT_FLAG_KEY;
			}
		}
		return ret;

	}

	/**
	 * Allocates exactly size bytes and returns the count read, which can be fewer at end of
	 * stream; a negative size returns -1 without reading.
	 */
	private int av_get_packet(AVPacket pkt, int size) {
		if (size < 0) {
			return -1;
		}
		pkt.buf = new byte[size]; 
		return ReadComplete(pkt.buf, 0, size);
	}

	private void flv_read_metabody(AVFormatContext s, long next) {
		/* metadata is skipped by the caller */
	}

	/**
	 * The buffer gets FF_INPUT_BUFFER_PADDING_SIZE extra bytes that extradata_size leaves out; a
	 * negative size gives -1 without reading.
	 */
	int flv_get_extradata(AVFormatContext s, AVStream st, int size) {
		int ret = 0;
		if (size < 0) {
			return -1;
		}
		st.codec.extradata = null;
		st.codec.extradata = new byte[size + flvconsts.FF_INPUT_BUFFER_PADDING_SIZE];
		if (null == st.codec.extradata)
			ret = -1;
		else {
			st.codec.extradata_size = size;
			get_buffer(st.codec.extradata, st.codec.extradata_size);
			ret = 0;
		}
		return ret;
	}

	/**
	 * Maps the codec bits of the audio flags to a codec ID. Nellymoser 8 kHz and Speex override
	 * the sample rate taken from the flags. An unknown value leaves codec_id at 0, so the mapping
	 * is retried on the next audio tag.
	 */
	void flv_set_audio_codec(AVFormatContext s, AVStream astream,
			int flv_codecid) {
		AVCodec acodec = astream.codec;
		switch (flv_codecid) {
		// no distinction between S16 and S8 PCM codec flags
		case AVCodec.CODEC_ID_PCM:
			acodec.codec_id = acodec.bits_per_coded_sample == 8 ? AVCodec.CODEC_ID_PCM_S8
					: AVCodec.CODEC_ID_PCM_S16BE;
			break;
		case AVCodec.CODEC_ID_ADPCM:
			acodec.codec_id = AVCodec.CODEC_ID_ADPCM_SWF;
			break;
		case AVCodec.CODEC_ID_MP3:
			acodec.codec_id = AVCodec.CODEC_ID_MP3;
			break;
		case AVCodec.CODEC_ID_PCM_LE:
			acodec.codec_id = acodec.bits_per_coded_sample == 8 ? AVCodec.CODEC_ID_PCM_S8
					: AVCodec.CODEC_ID_PCM_S16LE;
			break;
		case AVCodec.CODEC_ID_NELLYMOSER_8KHZ_MONO:
			acodec.sample_rate = 8000;
			acodec.codec_id = AVCodec.CODEC_ID_NELLYMOSER;
			break;
		case AVCodec.CODEC_ID_NELLYMOSER:
			acodec.codec_id = AVCodec.CODEC_ID_NELLYMOSER;
			break;
		case AVCodec.CODEC_ID_AAC:
			acodec.codec_id = AVCodec.CODEC_ID_AAC;
			break;
		case AVCodec.CODEC_ID_SPEEX:
			acodec.codec_id = AVCodec.CODEC_ID_SPEEX;
			acodec.sample_rate = 16000;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns how many payload bytes the codec header takes, which the caller subtracts from size.
	 * VP6 and VP6A take 1, read here into a one-byte extradata. H.264 takes 3, which the caller
	 * reads later. All others take 0.
	 */
	int flv_set_video_codec(AVFormatContext s, AVStream vstream,
			int flv_codecid) {
		AVCodec vcodec = vstream.codec;
		switch (flv_codecid) {
		case AVCodec.CODEC_ID_H263:
			vcodec.codec_id = AVCodec.CODEC_ID_FLV1;
			break;
		case AVCodec.CODEC_ID_SCREEN:
			vcodec.codec_id = AVCodec.CODEC_ID_FLASHSV;
			break;
		// VP6 falls through so both VP6 variants read the extra byte; only VP6A then overwrites
		// the ID.
		case AVCodec.CODEC_ID_VP6:
			vcodec.codec_id = AVCodec.CODEC_ID_VP6F;
		case AVCodec.CODEC_ID_VP6A:
			if (flv_codecid == AVCodec.CODEC_ID_VP6A)
				vcodec.codec_id = AVCodec.CODEC_ID_VP6A;
			if (vcodec.extradata_size != 1) {
				vcodec.extradata_size = 1;
				vcodec.extradata = new byte[1];
			}
			byte btemp[] = new byte[2];
			ReadComplete(btemp, 0, 1);
			vcodec.extradata[0] = btemp[0];

			return 1;
		case AVCodec.CODEC_ID_H264:
			vcodec.codec_id = AVCodec.CODEC_ID_H264;
			return 3;
		default:
			break;
		}

		return 0;
	}

	void get_buffer(byte[] br, int toReadlen) {
		ReadComplete(br, 0, toReadlen);
	}

	/**
	 * Clearing m_is ends the read and skip loops and makes EOFIs true; m_bstop makes
	 * flv_read_packet return -1 when it starts its next tag.
	 */
	public void closeParserInputStream() {
		m_is = null;
		m_bstop = true;
	}
}
