package com.solretra.ProxyServer.ORadio.FLV.DS;

public class AVPacket {

	/**
	 * < presentation time stamp in time_base units
	 */
	public long pts;
	/**
	 * < decompression time stamp in time_base units
	 */
	public long dts;
	public int size = 0;
	public byte[] buf = null;
	public int stream_index = 0;
	public int flags = 0;
	
	public AVPacket()
	{
		size = 0;
		dts = 0;
		pts = 0;
		stream_index = 0;
		flags = 0;
		buf = null;
	}
}
