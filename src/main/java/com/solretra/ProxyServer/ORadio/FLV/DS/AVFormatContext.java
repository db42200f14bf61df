/*
 * Holds up to five streams in creation order, each indexed by array position; a sixth
 * av_new_stream throws ArrayIndexOutOfBoundsException.
 */
package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVFormatContext {
	long start_time;
	public FLVContext priv_data;
	AVStream[] m_streams = null;
	int nbStreams;

	public AVFormatContext() {
		m_streams = new AVStream[5];
		nbStreams = 0;
	}

	AVStream av_new_stream(int is_audio) {
		m_streams[nbStreams] = new AVStream(is_audio);
		m_streams[nbStreams].index = nbStreams;
		nbStreams++;
		return m_streams[nbStreams - 1];
	}
}
