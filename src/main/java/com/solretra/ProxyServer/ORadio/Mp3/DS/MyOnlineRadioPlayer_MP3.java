package com.solretra.ProxyServer.ORadio.Mp3.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Opens a Shoutcast connection and copies the icy-* response headers into MyMediaEngine. The audio
 * body is read later through GetInputStream.
 */
public class MyOnlineRadioPlayer_MP3 {

	String host = "";
	int port = 0;
	Socket player_requestSocket;
	String url_Extension;
	String connectCmd;
	InputStream input_Stream;
	OutputStream out_Stream;
	
	int c = 0;
	StringBuffer sb = new StringBuffer();
	final String KSCOKHeader = "ICY 200 OK";
	final String KSCContentTypeTag = "content-type";
	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";
	final String KSCIcyMetaintTag = "icy-metaint";
	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";
	final String KSCIcyUrlTag = "icy-url";
	
	public void OnlineRadioExample(String arg_url) {
		ParseUrls(arg_url);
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

	/**
	 * The icy-metadata:1 header asks the server to interleave metadata. The server then announces
	 * the interval with icy-metaint.
	 */
	public String PrepareConnectCMD() {
		String HttpRequest_String = "";
		String iPath = "/";
		iPath += url_Extension;
		HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";
		HttpRequest_String = HttpRequest_String
				+ "User-Agent:S60InternetRadio/2.0\r\n";
		HttpRequest_String = HttpRequest_String + "Accept:*/*\r\n";
		HttpRequest_String = HttpRequest_String + "icy-metadata:1\r\n";
		HttpRequest_String = HttpRequest_String + "\r\n\r\n";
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

	public void MakeconnectionandTest(String url_Play) {
		get_Wifi_Lock();
		OnlineRadioExample(url_Play);
		prepare_and_ConnectStream();
	}
	
	public void prepare_and_ConnectStream() {
		// Cleared first, so a response without icy-metaint does not keep the previous station's
		// interval.
		MyMediaEngine.ResetM_metaint(-1);
		connectCmd = PrepareConnectCMD();
		try {
			// host and port come from publish(), so ParseUrls must run first, as
			// MakeconnectionandTest does.
			player_requestSocket = new Socket(host, port);

			out_Stream = player_requestSocket.getOutputStream();
			input_Stream = player_requestSocket.getInputStream();

			out_Stream.write(connectCmd.getBytes());
			out_Stream.write("\r\n".getBytes());
			out_Stream.flush();

			// first read the header part.
			while (true) 
			{
				try {
					sb = new StringBuffer();
					c = 0;
					input_Stream.available();
					// Reads byte by byte so the socket stream is left at the first audio byte,
					// which GetInputStream later wraps.
					while ( ( (c = input_Stream.read() ) != '\n')  && (c != -1) ) 
					{
						sb.append((char) c);	
					}
				} catch (Exception e) {
					return;
				}
				// A line that ends in a bare LF is read as if it ended in CRLF.
				if (c == '\n' && !sb.toString().endsWith("\r"))
					sb.append('\r');
				sb.append((char) c);

				String sr = sb.toString();
				// The whole line is lowercased to match the tags; header values such as name, genre and
				// url are taken from the line as it came.
				sr = sr.toLowerCase();

				if (sr.startsWith(KSCOKHeader.toLowerCase()))
				{
				}
				if (sr.startsWith(KSCIcyMetaintTag.toLowerCase())) 
				{
					// The value starts one character past the tag, skipping the colon, and runs up
					// to the CRLF. For example, "icy-metaint:16000\r\n" gives 16000. Name, genre and
					// url are trimmed too.
					int iStrIndex = "icy-metaint".length();
					int endofStrIndex = sr.indexOf("\r\n");
					String metainvalStr = sr.substring(iStrIndex + 1, endofStrIndex);
					try 
					{
						metainvalStr = metainvalStr.trim();
						int lm_metaInt = Integer.parseInt(metainvalStr.trim(), 10);
						MyMediaEngine.setM_metaint(lm_metaInt);
					} 
					catch (Exception e) 
					{
						// -1 records a metaint value that could not be parsed.
						MyMediaEngine.setM_metaint(-1);
						MyMediaEngine.Log_Exception_Site(e);
					}
				} 
				if (sr.startsWith(KSCIcyNameTag.toLowerCase())) 
				{
					int iStrIndex = "icy-name".length();
					int endofStrIndex = sr.indexOf("\r\n");
					MyMediaEngine.cur_Channel_NAME = sb.toString().substring(iStrIndex + 1,endofStrIndex).trim();
				}
				if (sr.startsWith(KSCIcyBrTag.toLowerCase())) 
				{
					int iStrIndex = "icy-br".length();
					int endofStrIndex = sr.indexOf("\r\n");
					MyMediaEngine.cur_Channel_BITRATE = sr.substring(iStrIndex + 1,endofStrIndex);
				}
				if (sr.startsWith(KSCIcyUrlTag.toLowerCase())) 
				{
					int iStrIndex = "icy-url".length();
					int endofStrIndex = sr.indexOf("\r\n");
					MyMediaEngine.cur_Channel_SITEINFOURL = sb.toString().substring(iStrIndex + 1,endofStrIndex).trim();
				}
				if (sr.startsWith(KSCIcyGenreTag.toLowerCase())) 
				{
					int iStrIndex = "icy-genre".length();
					int endofStrIndex = sr.indexOf("\r\n");
					MyMediaEngine.cur_Channel_GENER = sb.toString().substring(iStrIndex + 1, endofStrIndex).trim();
				}

				// an empty line ends the header
				if (sr.equals("\r\n")) 
				{
					startREadingAudioStreamForEver();
					break;
				}
				// End of stream before the blank line stops the loop without starting the audio
				// read.
				if (c == -1)
					break;
			}
		} 
		catch (UnknownHostException unknownHost) 
		{

		} 
		catch (IOException ioException) 
		{
			ioException.printStackTrace();
		} 
		catch (Exception e) 
		{
			try {
				// each may still be null: the socket constructor itself can throw
				if (player_requestSocket != null) player_requestSocket.close();
				if (input_Stream != null) input_Stream.close();
				if (out_Stream != null) out_Stream.close();
				if (player_requestSocket != null) player_requestSocket.close();
			} catch (IOException ioException) {
			}
		}
	}

	/* Holds the host, port and path parsed from an url; publish() copies
	 * them to the player's fields. */
	public class ProperChannel
	{
		public String IpUri;
		public String KextStr;
		public String Port;
		public void publish()
		{//copies the stuff to the module fields
			host = this.IpUri;
			try 
			{
				port = Integer.parseInt(this.Port.trim());
			}
			catch (Exception numExp) {
				port = 80;
				MyMediaEngine.Log_Exception_Site(numExp);
			}
			url_Extension = this.KextStr;			
		}
	}
	
	
	public void startREadingAudioStreamForEver() 
	{
	}		

	/**
	 * Each call makes a new wrapper over the same socket stream. That wrapper resets m_bandwidth
	 * and starts a fresh MyMetadataReader.
	 */
	public InputStream GetInputStream()
	{
		return new InputStreamWrap_MP3(input_Stream);
	}
	
	/**
	 * Closes input, then output, then the socket. Each field is set to null only after its close
	 * succeeds, and the Wifi lock is released even if a close fails.
	 */
	public void closeMOP()
	{
		if(input_Stream !=null)
		{
			try 
			{
				input_Stream.close();
				input_Stream = null;
			} 
			catch (IOException e) 
			{
			}
		}
		if(out_Stream !=null)
		{
			try 
			{
				out_Stream.close();
				out_Stream = null;
			} 
			catch (IOException e) 
			{
			}
		}
		if(player_requestSocket !=null)
		{
			try 
			{
				player_requestSocket.close();
				player_requestSocket = null;
			} 
			catch (IOException e) 
			{
			}
		}
		
		release_Wifi_Lock();
	}
}
