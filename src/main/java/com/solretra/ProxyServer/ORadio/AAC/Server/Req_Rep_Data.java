package com.solretra.ProxyServer.ORadio.AAC.Server;

/**
 * The RTSP session's state (0 init, 1 ready, 2 playing) and the number of the last frame sent.
 */
public class Req_Rep_Data {
	public static int state = 0;
	public static int framenb = 0;
}
