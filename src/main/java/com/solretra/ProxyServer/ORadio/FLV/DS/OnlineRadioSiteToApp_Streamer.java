package com.solretra.ProxyServer.ORadio.FLV.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class OnlineRadioSiteToApp_Streamer {

	String url_connect = "";
	String m_flvurl;
	int port = 0;
	Socket player_requestSocket = null;
	String url_Extension;
	boolean bstop = false;
	FileOutputStream fos = null;

	FlvDecoder fdec = null;
	AVFormatContext s = null;

	/**
	 * Order matters: ParseUrls fills url_connect, port and url_Extension, which
	 * startespnconnection then uses to open the socket.
	 */
	public void startStreamer(String totalUrl) {
		MyMediaEngine.m_bandwidth = 0;
		get_Wifi_Lock();
		ParseUrls(totalUrl);
		startespnconnection();
	}

	/**
	 * Loops until a packet with a non-zero size arrives. An IOException is logged and the read is
	 * tried again, so null comes back only after bstop is set or at the end of the stream.
	 */
	public byte[] GetNextPkt() 
	{
		while (!bstop && !fdec.EOFIs())
		{
			AVPacket pkt = new AVPacket();
			try
			{
				int nRead = fdec.flv_read_packet(s, pkt);
				if ( nRead > 0 )
					MyMediaEngine.m_bandwidth += nRead;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				continue;
			}
			if (pkt.size == 0) 
				continue;
			return pkt.buf; 
		}
		return null;
	}

	/**
	 * bstop is set before the socket is closed, so reads that fail after the close leave the
	 * GetNextPkt loop instead of retrying.
	 */
	public void stopStreamer() 
	{
		release_Wifi_Lock();
		if (player_requestSocket != null) 
		{
			try
			{
				bstop = true;
				player_requestSocket.close();
				if (fdec != null) // null when the station's reply failed before the decoder was set up
					fdec.closeParserInputStream();
				MyMediaEngine.m_bandwidth = 0;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		bstop = true;
	}

	private void SetupFlvDecoder(InputStream is) {
		fdec = new FlvDecoder(is);
		s = new AVFormatContext();
		if (fdec.flv_probe() != 1)
			MyMediaEngine.STREAM_ERROR = 0; // the station sends no FLV
		else
			fdec.flv_read_header(s);
	}

	/**
	 * Builds an HTTP/1.0 GET that ends with a blank line. For example, url_Extension "live/a.flv"
	 * gives "GET /live/a.flv HTTP/1.0".
	 */
	public String PrepareConnectCMD() {
		String HttpRequest_String = "";
		String iPath = "/";
		iPath += url_Extension;
		HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";
		HttpRequest_String = HttpRequest_String
				+ "User-Agent:StreamAndroidRadio/2.0\r\n";
		HttpRequest_String = HttpRequest_String + "Accept:*/*\r\n";
		HttpRequest_String = HttpRequest_String + "\r\n";
		return HttpRequest_String;
	}

	// Wifi Lock specific
	public void get_Wifi_Lock() {
		try {
			if (MyMediaEngine.my_Wifi_Lock == null) {
				if (MyMediaEngine.wifi_ManagerObj != null) {
					String wifilockname = "player_wifi";
					MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj
							.createWifiLock(wifilockname);
					MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
				}
			}

			if (MyMediaEngine.my_Wifi_Lock != null)
				MyMediaEngine.my_Wifi_Lock.acquire();
		} catch (Exception ex) {
		}
	}

	public void release_Wifi_Lock() {
		try {
			if (MyMediaEngine.my_Wifi_Lock != null)
				if (MyMediaEngine.my_Wifi_Lock.isHeld())
					MyMediaEngine.my_Wifi_Lock.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void startespnconnection() {
		try 
		{
			player_requestSocket = new Socket(url_connect, port);
			OutputStream out_Stream = player_requestSocket.getOutputStream();
			InputStream input_Stream = player_requestSocket.getInputStream();
			String str = PrepareConnectCMD();

			out_Stream.write(str.getBytes());
			out_Stream.write("\r\n".getBytes());
			out_Stream.flush();

			int c;
			// first skip the response header part
			StringBuffer sb;
			Thread.sleep(200);
			do 
			{
				try 
				{
					sb = new StringBuffer();
					c = 0;
					input_Stream.available();
					// Reads one byte at a time up to '\n', so nothing past the response header is
					// taken from the socket before the decoder starts reading.
					while ((c = input_Stream.read()) != '\n' && c != -1) 
					{	sb.append((char) c); }
				} catch (Exception e) {
					break;
				}
				// Keeps the '\n' so that a blank header line compares equal to "\r\n".
				sb.append((char) c);
			} while (!sb.toString().equals("\r\n") && c != -1);// will bail out
																// after it
																// encounters a
																// line with
																// only "\r\n"
			try 
			{
				// The decoder reads from the same stream, which now sits right after the blank
				// line.
				this.SetupFlvDecoder(input_Stream);
			} catch (Exception e) {

			}
			return;
		} catch (UnknownHostException e) {
		} catch (IOException ioException) {
		} catch (InterruptedException e) {
		}
		MyMediaEngine.STREAM_ERROR = 0; // the station could not be reached
	}

	/*
	 * Holds the host, port and path parsed from an url; publish() copies
	 * them to the streamer's fields.
	 */
	public class ProperChannel {
		public String IpUri;
		public String KextStr;
		public String Port;

		/**
		 * If Port is unparsable or null, the port falls back to 80.
		 */
		public void publish() {// copies the stuff to the module fields
			url_connect = this.IpUri;
			try {
				port = Integer.parseInt(this.Port.trim());
			} catch (Exception e) {
				port = 80;
			}
			url_Extension = this.KextStr;
		}
	}

	public Vector<ProperChannel> ParseUrls(String Bigurl) {
		ProperChannel pc = new ProperChannel();

		// .pls urls are not parsed
		if (Bigurl.endsWith(".pls")) 
		{
		} 
		else 
		{
			// 1. skip an optional http:// prefix
			int s1 = Bigurl.indexOf("http://");
			if (-1 == s1) 
				s1 = 0;
			else 
				s1 = "http://".length();
			// 2. / seperator
			int s3 = Bigurl.indexOf("/", s1);
			if (-1 == s3) 
			{
				s3 = Bigurl.length();
				pc.KextStr = "";
			} 
			else 
			{
				if ((s3 + 1) < Bigurl.length()) {
					pc.KextStr = Bigurl.substring(s3 + 1, Bigurl.length());
				} else {
					pc.KextStr = "";
				}
			}
			// 3. : in between s1 and s3
			int s2 = Bigurl.indexOf(":", s1);
			if (-1 == s2 || s2 > s3) 
			{
				// no port seperator
				pc.Port = "80";
				pc.IpUri = Bigurl.substring(s1, s3);
			} 
			else 
			{
				pc.Port = Bigurl.substring(s2 + 1, s3);
				pc.IpUri = Bigurl.substring(s1, s2);
			}
			pc.publish();
		}
		return null;
	}
}
