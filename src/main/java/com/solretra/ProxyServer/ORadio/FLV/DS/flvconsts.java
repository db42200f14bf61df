/*
 * Numeric constants for reading FLV streams: tag types, bit offsets and masks for a tag's audio
 * and video flag bytes, codec and sample-format values already shifted to their bit positions, AMF
 * script value types and header flags.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class flvconsts 
{
    static final int FLV_TAG_TYPE_AUDIO = (0x08);
    static final int FLV_TAG_TYPE_VIDEO = (0x09);
    static final int FLV_TAG_TYPE_META = (0x12);
	
	/**
	 * The video flag byte holds the frame type in its high nibble and the codec id in its low
	 * nibble, so (b & 0xF0) compares directly with FLV_FRAME_KEY, which is 1 << 4 = 0x10.
	 */
	static final int FLV_VIDEO_FRAMETYPE_OFFSET  = 4;
	static final int FLV_VIDEO_CODECID_MASK      = 0x0F;
	static final int FLV_VIDEO_FRAMETYPE_MASK    = 0xF0;
	
	static final int FLV_FRAME_KEY        = (1 << FLV_VIDEO_FRAMETYPE_OFFSET);
	static final int FLV_FRAME_INTER      = (2 << FLV_VIDEO_FRAMETYPE_OFFSET);
	static final int FLV_FRAME_DISP_INTER = (3 << FLV_VIDEO_FRAMETYPE_OFFSET);
	
	/**
	 * The audio flag byte holds the codec in bits 4-7, the sample rate in bits 2-3, the sample
	 * size in bit 1 and the channels in bit 0.
	 */
	static final int FLV_AUDIO_SAMPLESSIZE_OFFSET = 1;
	static final int FLV_AUDIO_SAMPLERATE_OFFSET  = 2;
	static final int FLV_AUDIO_CODECID_OFFSET     = 4;
	
	static final int FLV_AUDIO_SAMPLESIZE_MASK    = (0x02);
    static final int FLV_AUDIO_SAMPLERATE_MASK    = (0x0c);
    static final int FLV_AUDIO_CODECID_MASK       = (0xf0);
    static final int FLV_AUDIO_CHANNEL_MASK       = (0x01);
	
	/**
	 * Video codec ids are unshifted: 0x17 & 0x0F gives 7, H264.
	 */
	static final int FLV_CODECID_H263    = 2;
	static final int FLV_CODECID_SCREEN  = 3;
	static final int FLV_CODECID_VP6     = 4;
	static final int FLV_CODECID_VP6A    = 5;
	static final int FLV_CODECID_SCREEN2 = 6;
	static final int FLV_CODECID_H264    = 7;
	
	/**
	 * Audio codec ids are pre-shifted to compare with (b & 0xf0) as is: MP3 is 0x2 << 4 = 0x20.
	 */
	static final int FLV_CODECID_ADPCM   = (0x1 << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_MP3     = (0x2 << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_PCM_LE  = (0x3 << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_NELLYMOSER_8KHZ_MONO = (0x5 << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_NELLYMOSER = (0x6 << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_AAC     = (0xa << FLV_AUDIO_CODECID_OFFSET);
    static final int FLV_CODECID_SPEEX   = (0xb << FLV_AUDIO_CODECID_OFFSET);
   
    static final int FLV_CODECID_PCM = 0;
	static final int FLV_SAMPLESSIZE_8BIT     = 0;
	static final int FLV_SAMPLESSIZE_16BIT    = (1 << 1);
	static final int FLV_SAMPLERATE_SPECIAL   = 0; /**< signifies 5.5kHz in the case of NELLYMOSER */
	/**
	 * 44100 Hz is 3 << 2 = 0x0c, which fills the whole rate mask.
	 */
	static final int FLV_SAMPLERATE_11025HZ   = (1 << 2);
	static final int FLV_SAMPLERATE_22050HZ   = (2 << 2);
	static final int FLV_SAMPLERATE_44100HZ   = (3 << 2);
	static final int FLV_MONO   = 0;
	static final int FLV_STEREO = 1;
	 
    public static final int FF_INPUT_BUFFER_PADDING_SIZE = 8;

    static final int AMF_DATA_TYPE_NUMBER      = 0x00;
    static final int AMF_DATA_TYPE_BOOL        = 0x01;
    static final int AMF_DATA_TYPE_STRING      = 0x02;
    static final int AMF_DATA_TYPE_OBJECT      = 0x03;
    static final int AMF_DATA_TYPE_NULL        = 0x05;
    static final int AMF_DATA_TYPE_UNDEFINED   = 0x06;
    static final int AMF_DATA_TYPE_REFERENCE   = 0x07;
    static final int AMF_DATA_TYPE_MIXEDARRAY  = 0x08;
    static final int AMF_END_OF_OBJECT         = 0x09;
    static final int AMF_DATA_TYPE_ARRAY       = 0x0a;
    static final int AMF_DATA_TYPE_DATE        = 0x0b;
    static final int AMF_DATA_TYPE_UNSUPPORTED = 0x0d;

    /**
     * A stream with both audio and video sets 0x05 in the header flags byte.
     */
    static final int FLV_HEADER_FLAG_HASVIDEO=  0x01;
    static final int FLV_HEADER_FLAG_HASAUDIO=  0x04;
    static final int PKT_FLAG_KEY             = 0x0010;/**< The packet contains a keyframe */

}
