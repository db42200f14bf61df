/*
 * Constants for audio and video codec IDs, plus a per-stream record of codec parameters that the
 * FLV decoder fills in. Audio IDs are the FLV sound-format numbers kept in the upper nibble of the
 * audio flags byte, for example AAC 10 shifted left by 4 gives 0xA0. Because of this they can be
 * compared directly with the flags byte after masking.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVCodec {
	public static final int CODEC_ID_AAC = 0x0A0;
	public static final int CODEC_ID_PCM_S16BE = 0X0E0;
	public static final int CODEC_ID_SPEEX = 0X0B0;
	public static final int CODEC_ID_MP3 = 0X020;
	public static final int CODEC_ID_PCM_LE = 0x30;
	/**
	 * PCM is 0, the same as the default codec_id, so the decoder cannot tell a PCM stream apart
	 * from a codec that has not yet been identified.
	 */
	public static final int CODEC_ID_PCM = 0x000;
	public static final int AUDIO_CODECID_OFFSET = 4;
	public static final int CODEC_ID_PCM_S16LE = 0X0F0; /*
														 * / < PCM signed 16-bit little-endian
														 */
	public static final int CODEC_ID_ADPCM = 0X010; /* / < ADPCM */
	public static final int CODEC_ID_NELLYMOSER = 0X060; /* / < NellyMoser ASAO Codec */
	public static final int CODEC_ID_NELLYMOSER_8KHZ_MONO = 0X050; /* / < 8khz NellyMoser ASAO Codec Mono */
	public static final int CODEC_ID_PCM_S8 = 0X0C0; /* / < PCM signed 8-bit */
	public static final int CODEC_ID_ADPCM_SWF = 0X0D0; /* / < ADPCM (SWF) */
	/**
	 * Video IDs are plain low-nibble values. Some of them serve as both the FLV tag value and the
	 * resulting ID, such as H.264 at 0x07.
	 */
	static final int CODEC_ID_FLV1 = 0x08; /*
											 * / < FLV1/Sorenson H.263
											 */
	static final int CODEC_ID_H264 = 0x07;
	static final int CODEC_ID_SCREEN2 = 0X06;
	static final int CODEC_ID_H263 = 0x02;
	static final int CODEC_ID_VP6 = 0x04;
	static final int CODEC_ID_VP6A = 0x05;
	static final int CODEC_ID_FLASHSV = 0x09;
	static final int CODEC_ID_VP6F = 0x0A;
	static final int CODEC_ID_SCREEN = 0x03;
	int channels = 0; /** < number of audio channels */
	int sample_rate = 0; /** < samples per second */
	int bits_per_coded_sample = 0;
	int codec_id = 0;
	int extradata_size = 0;
	/**
	 * Holds codec configuration read from a sequence header, or the single extra byte for VP6.
	 */
	public byte[] extradata = null;

	public AVCodec() {
	}
}
