package com.solretra.ProxyServer.ORadio.AAC.Server;

/**
 * Raised when the RTSP server cannot serve the stream it was given.
 */
public class MyOwnException extends Exception {
	private static final long serialVersionUID = 1L;

	public MyOwnException(String message) {
		super(message);
	}
}
