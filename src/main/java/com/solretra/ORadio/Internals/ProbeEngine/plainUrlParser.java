/*
 * Probes a stream URL by sending a raw HTTP/1.0 GET over a socket and reading the response header
 * line by line until a blank line or the end of the stream. parsr_url drives the steps: ParseUrls
 * splits the URL into host, port and path through ProperChannel.publish, and plain_url_parser
 * connects and scans the headers. parsr_url then turns the counters into "SHOUTCAST",
 * "URL_REDIRECT" or null and resets them. A 200 or ICY status line and an audio content type each
 * add one to ok_Count, so the two together mark a stream. Redirect targets and playlist types go
 * to the static parsingError fields; station details and stream type go to static MyMediaEngine
 * fields.
 */
package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class plainUrlParser
{

	/**
	 * The connection target, written by ProperChannel.publish; these fields keep their previous
	 * values when ParseUrls returns before publish.
	 */
	String url_connect = "";
	int port = 0;
	String url_Extension;
	Socket requestSocket;
	InputStream in;
	OutputStream out;
	String str;

	// Shoutcast server's Headers and meta obj
	final String KSCOKHeader = "ICY 200 OK";
	final String KSCOKHeader_Http = "HTTP/1.0 200 OK";
	final String KSCOKHeader_Http_1 = "HTTP/1.1 200 OK";
	final String KSCContentTypeTag = "content-type";

	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";

	final String KSCIcyMetaintTag = "icy-metaint";

	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";
	
	final String KSCMimeType_PLS_1= "audio/x-scpls";
	final String KSCMimeType_PLS_2= "audio/scpls";
	final String KSCMimeType_M3U= "audio/playlist";
	final String KSCOKHeader_Http_Redirect = "HTTP/1.0 302";
	final String KSCOKHeader_Http_Redirect_1 = "HTTP/1.1 302";
	final String KSCRdirectLocationTag = "Location";
	final String kSCMimeTypeAudioFLV = "application/flv";
	
	// Integer obj
	int ok_Count = 0;
	int url_Redirect = 0;
	/**
	 * Used for connect and as the read timeout of the header reads, so a server that sends
	 * nothing ends the probe.
	 */
	int SOCKET_TIMEOUT = 10000;
	
	// Class founded parameter
	String browser_local_url_Name = new String("");
	String browser_local_url_Gener = new String("");
	String browser_local_url_Bitrate = new String("");
	boolean change = false;
	String channel_Name = "";
	
	// It generally prepare command for plain type url
	public String PrepareConnectCMD() 
	{
		// Example: a URL whose path part is "live" gives the request line "GET /live HTTP/1.0",
		// and an empty path gives "GET /".
		String iPath = "/"; 

		iPath += url_Extension;
		String HttpReq = "GET " + iPath + " HTTP/1.0\r\n";
		HttpReq += "User-Agent:S60InternetRadio/2.0\r\n";
		HttpReq += "Accept:*/*\r\n";
		HttpReq += "icy-metadata:1\r\n"; // To get icy headers
		HttpReq += "\r\n\r\n";	
		
		return HttpReq;
	}

	// I have created this class for parsing shoutcast's URL
	public class ProperChannel
	{
		public String IpUri;
		public String Port;
		public String KextStr;

		public void publish() 
		{
			url_connect = IpUri;

			try
			{
				// Port text such as "8000 " parses to 8000; an empty or non-numeric port falls
				// back to 80.
				port = Integer.parseInt(Port.trim());
			}
			catch (Exception e)
			{
				port = 80;
			}
			
			url_Extension = KextStr;
		}
	}

	// It just correct url for getting headers
	public Vector<ProperChannel> ParseUrls(String Bigurl) 
	{
		if(Bigurl != null)
		{
			ProperChannel pc = new ProperChannel();
	
			// If .pls file format not supported
			if(Bigurl == null || Bigurl.endsWith(".pls"))
				return null;
	
			String HttpStr = "http://";
			int s1 = (- 1 == Bigurl.indexOf(HttpStr)) ? 0 : HttpStr.length();
			int s3 = Bigurl.indexOf("/", s1);
			if ( -1 == s3) 
			{
				s3 = Bigurl.length();
				pc.KextStr = "";
			}
			else if (s3+1 < Bigurl.length()) 
			{
				pc.KextStr = Bigurl.substring(s3+1,Bigurl.length());
			}
			else 
			{
				pc.KextStr = "";
			}
			int s2 = Bigurl.indexOf(":", s1); 
			// A colon after the first slash is in the path, so the URL names no port.
			if(-1 == s2 || s2 > s3) 
			{
				pc.Port = "80";
				pc.IpUri = Bigurl.substring(s1,s3);
			}
			else 
			{
				pc.Port = Bigurl.substring(s2+1,s3);
				pc.IpUri = Bigurl.substring(s1,s2);
			}
			
			pc.publish();			
		}
	 // The parsed values reach the outer fields only through publish(); the return value is always
	 // null, and parsr_url ignores it.
	 return null;
	}
	
	public plainUrlParser()
	{
		
	}
	// Core method for connecting URL and reading Data 
	public String parsr_url(String totalUrl)
	{
		String ret = null;
		
		if(totalUrl == null)
			return null;
		
		ParseUrls(totalUrl);
		// Cleared before each probe so that callers read only what this probe found.
		parsingError.RedirectUrl_founded = "";
		parsingError.Content_Type_IN_PLAIN_URL = "";
		browser_local_url_Name = "";
		browser_local_url_Gener = "";
		browser_local_url_Bitrate = "";
		// ParseUrls takes no host from a .pls URL, so it is not probed and the result is null.
		if(!totalUrl.endsWith(".pls"))
			plain_url_parser();
		if(ok_Count == 2)
		{
			ret = "SHOUTCAST";
		}
		if(url_Redirect == 1)
			ret = "URL_REDIRECT";
		// The counters are instance fields, so they are reset here for the next probe to start
		// from zero.
		ok_Count = 0;
		url_Redirect = 0;
		
		return ret;
	}

	// For reading data
	public void plain_url_parser()
	{
		str = PrepareConnectCMD();
		InetSocketAddress myAddRess = new InetSocketAddress(url_connect,port);
		
		try
		{
			requestSocket = new Socket();
			try
			{
				requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
				requestSocket.setSoTimeout(SOCKET_TIMEOUT);
			}
			catch (SocketTimeoutException e)
			{
				requestSocket.close();
				requestSocket = null;
			}
			
			if (requestSocket != null) 
			{				
				out = requestSocket.getOutputStream();
				in = requestSocket.getInputStream();

				out.write(str.getBytes());
				out.write("\r\n".getBytes());
				out.flush();

				while(true)
				{
					try 
					{
						sb = new StringBuffer();
						in.available();
						while (true) 
						{
							// Reads one byte at a time and casts it to char, so each byte becomes
							// one character.
							c = in.read();
							if (c == '\n' || c == -1) break;
							sb.append((char)c);
						}
					}
					catch (Exception e) 
					{
						MyMediaEngine.Log_Exception_Site(e);
						break;
					}
					// Appends the character that ended the line, so a complete header line ends
					// with "\r\n" as the substring calls below expect; at the end of the stream,
					// (char)-1 is appended instead.
					sb.append((char)c);
					String sr = sb.toString(); // sr == "icy-br:92\r\n"
					String sr_lowercase = sr.toLowerCase();
					
					//ShoutCast checker
					if(sr_lowercase.startsWith(KSCOKHeader.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http.toLowerCase())
							|| sr_lowercase.startsWith(KSCOKHeader_Http_1.toLowerCase()))
						ok_Count++;

					if(sr_lowercase.startsWith(KSCOKHeader_Http_Redirect.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_1.toLowerCase()))
						url_Redirect++;

					if(sr_lowercase.startsWith(KSCRdirectLocationTag.toLowerCase()))
					{
						int endofStrIndex = sr.indexOf("\r\n");
						String RedirectUrl = sr.substring(KSCRdirectLocationTag.length()+1 , endofStrIndex);
						parsingError.RedirectUrl_founded = RedirectUrl.trim();
					}
					
					if(sr_lowercase.startsWith(KSCIcyNameTag.toLowerCase()))
					{
						int endofStrIndex = sr.indexOf("\r\n");
						// The value is not trimmed, so "icy-name: Foo" gives " Foo" with its
						// leading space.
						String ChannelName = sr.substring(KSCIcyNameTag.length()+1 , endofStrIndex);
						browser_local_url_Name = ChannelName;
					}
					if(sr_lowercase.startsWith(KSCIcyGenreTag.toLowerCase()))
					{
						int endofStrIndex = sr.indexOf("\r\n");
						String ChannelGener = sr.substring(KSCIcyGenreTag.length()+1 , endofStrIndex);
						browser_local_url_Gener = ChannelGener;
					}
					if(sr_lowercase.startsWith(KSCIcyBrTag.toLowerCase()))
					{
						int endofStrIndex = sr.indexOf("\r\n");
						String ChannelBitrate = sr.substring(KSCIcyBrTag.length()+1 , endofStrIndex);
						browser_local_url_Bitrate = ChannelBitrate;
						// The bitrate reaches MyMediaEngine here even when the probe does not turn
						// out to be a stream.
						MyMediaEngine.browser_URL_Brate = ChannelBitrate;
					}
					if(sr_lowercase.startsWith(KSCContentTypeTag.toLowerCase()))
					{
						int endofStrIndex = sr.indexOf("\r\n");
						// throws when the line lacks a CRLF ending
						sr_lowercase.substring(KSCContentTypeTag.length()+1 , endofStrIndex);
						// The MIME checks use contains on the original line, so they are
						// case-sensitive, and "audio/aac" also matches "audio/aacp".
						if(sr.contains(KSCMimeType_PLS_1))
						{
							parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";						
						}
						else if(sr.contains(KSCMimeType_PLS_2))
						{
							parsingError.Content_Type_IN_PLAIN_URL = "Inner_Pls";
						}
						
						else if(sr.contains(KSCMimeType_M3U))
						{
							parsingError.Content_Type_IN_PLAIN_URL = "Inner_M3u";
						}

						boolean itsAacP, itsAac, itsAudio, itsFlv;
						itsAacP= itsAac= itsAudio = itsFlv = false;

						if(sr.contains(KSCMimeTypeAudioAac))
						{
							itsAac = true;
						}
						if(sr.contains(KSCMimeTypeAudioAacp))
						{
							itsAacP = true;
						}
						if(sr.contains(KSCMimeTypeAudioMpeg))
						{
							itsAudio = true;
						}
						if(sr.contains(kSCMimeTypeAudioFLV))
						{
							itsFlv = true;
						}
						
						// AAC takes precedence over MP3, then FLV; any other type, playlists
						// included, writes "NULL".
						if(itsAac||itsAacP)
							MyMediaEngine.Channel_Stream_Type = "AAC";
						else if(itsAudio)
							MyMediaEngine.Channel_Stream_Type = "MP3";
						else if(itsFlv)
							MyMediaEngine.Channel_Stream_Type = "FLV";
						else
							MyMediaEngine.Channel_Stream_Type = "NULL";
						
						// Only an audio type adds the second count. A playlist type leaves
						// ok_Count at one, so parsr_url returns null and the caller acts on
						// Content_Type_IN_PLAIN_URL.
						if(itsAac||itsAacP||itsAudio||itsFlv)
						{
							ok_Count++;
						}							
					}
					// A bare "\r\n" is the blank line that ends the header block.
					if (sr.equals("\r\n") || c == -1) 
					{
						break;
					}						
				}
				
				//***********	If it's shoutcast server ***********
				if(ok_Count == 2)
				{
					// On a stream result, the name falls back to the host, the genre stays empty
					// if none was sent, and the bitrate falls back to
					// MyMediaEngine.default_Bitrate.
					MyMediaEngine.browser_URL_Name = "";
					MyMediaEngine.browser_URL_Gener = "";
					
					if(!browser_local_url_Name.equals(""))
					{
						MyMediaEngine.browser_URL_Name = browser_local_url_Name;
					}
					else
					{
						MyMediaEngine.browser_URL_Name = url_connect;
					}

					if(!browser_local_url_Gener.equals(""))
					{
						MyMediaEngine.browser_URL_Gener = browser_local_url_Gener;
					}
					if(!browser_local_url_Bitrate.equals(""))
					{
						MyMediaEngine.browser_URL_Brate = browser_local_url_Bitrate;
					}
					else
					{
						MyMediaEngine.browser_URL_Brate = MyMediaEngine.default_Bitrate;
					}
				}
			}
		} 
		catch (UnknownHostException unknownHost) 
		{	
		} 
		catch (IOException ioException) 
		{
		}
		catch (Exception e)
		{
			try 
			{
				if (in != null)
				{
					in.close();
					in = null;
				}
				if (out != null)
				{
					out.close();
					out = null;
				}
				if (requestSocket != null)
				{
					requestSocket.close();
					requestSocket = null;
				}
			} 
			catch (IOException ioException) 
			{
			}
		}
		finally
		{
			// Runs on every path, including after the catch above; each reference is nulled once
			// closed, so a second pass skips it.
			try 
			{
				if (in != null)
				{
					in.close();
					in = null;
				}
				if (out != null)
				{
					out.close();
					out = null;
				}
				if (requestSocket != null)
				{
					requestSocket.close();
					requestSocket = null;
				}
			} 
			catch (IOException ioException) 
			{
			}
		}
	}
	
	  /**
	   * Kept as fields so that the character which ended the inner read loop is still visible to
	   * the append and the end-of-stream check after it.
	   */
	  StringBuffer sb = new StringBuffer();
	  int c =0;
	  
}
