/*
 * Pairs a codec record with a stream kind and timestamp base. codec_type is 1 for audio and 0 for
 * any other is_audio, so it equals the decoder's is_audio when streams are matched.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVStream {
	static final int CODEC_TYPE_AUDIO = 1;
	static final int CODEC_TYPE_VIDEO = 0;
	public int index;
	AVCodec codec = null;
	int codec_type;
	AVRational pts_info;

	AVStream(int is_audio) {
		if (1 == is_audio) {
			codec_type = CODEC_TYPE_AUDIO;
		} else {
			codec_type = CODEC_TYPE_VIDEO;
		}
		codec = new AVCodec();
		pts_info = new AVRational();
	}

	void av_set_pts_info(int no_of_bits, int num, int den) {
		pts_info.no_of_bits = no_of_bits;
		pts_info.num = num;
		pts_info.den = den;
	}

	class AVRational {
		int no_of_bits;
		int num;
		int den;
	}
}
