/*
 * Connects to an internet radio stream over a plain socket and reads its ICY or HTTP reply
 * headers, leaving the socket input at the first byte of audio. MakeconnectionandTest takes the
 * Wi-Fi lock and parses the URL, through ProperChannel, into the host, port and url_Extension
 * fields. Then prepare_and_ConnectStream sends a GET request built from those fields and scans the
 * reply line by line. Station name, bitrate, site URL, genre and metadata interval go into static
 * MyMediaEngine fields. GetInputStream wraps the body in InputStreamWrap_AAC, and closeMOP closes
 * the socket and releases the lock.
 */
package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

public class MyOnlineRadioPlayer_AAC
{
  String host = "";

  int port = 0;

  Socket player_requestSocket = null;
  InputStream input_Stream = null;
  OutputStream out_Stream = null;
  String connectCmd;
  StringBuffer sb = new StringBuffer();
  int currentChar = 0;
  String url_Extension;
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

  final int SOCKET_TIMEOUT = 5000;

  public boolean OnlineRadioExample(String arg_url)
  {
    return ParseUrls(arg_url);
  }

  public boolean ParseUrls(String Bigurl)
  {
    boolean result = false;
    URI auri = null;
    // Null, empty strings and URLs carrying either javascript marker are refused with false before
    // any parsing.
    if ((Bigurl!=null)&&(!Bigurl.contains("window.open")) && (!Bigurl.contains("javascript:void")) && (!Bigurl.equals("")))
    {
      ProperChannel pc = new ProperChannel();
      try
      {
        auri = new URI(Bigurl);
        if (auri == null) return result;

        pc.IpUri = auri.getHost();
        pc.KextStr = auri.getPath();
        pc.QueryStr = auri.getQuery();

        // A URI with no explicit port reports -1, which maps to "80". For example, a URI with port
        // 8000, path /live and query id=3 gives port "8000" and, after publish, url_Extension
        // "/live?id=3".
        pc.Port = ((auri.getPort()==-1) ? "80" : ""+auri.getPort());
      }
      catch (Exception except)
      {
        MyMediaEngine.Log_Exception_Site(except);
        return result;
      }

      pc.publish();
      result = true;
    }

    return result;
  }

  public String PrepareConnectCMD()
  {
    String KSCHost = "Host: " + this.host+"\r\n";
    String iPath = "/";
    // A path that already starts with a slash is used as is; otherwise one is prefixed, so "/live"
    // and "live" both give "GET /live HTTP/1.0".
    if (url_Extension != null && url_Extension.startsWith("/")) iPath = "";

    iPath += url_Extension;

    String HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";

    HttpRequest_String = HttpRequest_String + KSCHost;
    HttpRequest_String = HttpRequest_String + "User-Agent:ExampleAndroidRadio/2.0\r\n";
    HttpRequest_String = HttpRequest_String + "Accept:*/*\r\n";
    // icy-metadata:1 asks the server to interleave metadata blocks into the audio, with their
    // spacing announced by the icy-metaint reply header.
    HttpRequest_String = HttpRequest_String + "icy-metadata:1\r\n";

    HttpRequest_String += "\r\n\r\n";

    return HttpRequest_String;
  }

  public void get_Wifi_Lock()
  {
    try
    {
      // The lock is created once and kept in a static field. With reference counting, each acquire
      // must be matched by one release before Wi-Fi is actually let go.
      if ((MyMediaEngine.my_Wifi_Lock == null) && (MyMediaEngine.wifi_ManagerObj != null))
      {
        String wifilockname = "player_wifi";
        MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj.createWifiLock(wifilockname);
        MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
      }
      if (MyMediaEngine.my_Wifi_Lock != null)
      {
        MyMediaEngine.my_Wifi_Lock.acquire();
      }
    }
    catch (Exception wifiex)
    {
    }
  }

  public void release_Wifi_Lock()
  {
    try
    {
      // Releases one reference, and only while the lock is held, so a call with no matching
      // acquire does nothing.
      if ((MyMediaEngine.my_Wifi_Lock != null) && (MyMediaEngine.my_Wifi_Lock.isHeld())) {
        MyMediaEngine.my_Wifi_Lock.release();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public boolean MakeconnectionandTest(String url_Play)
  {
    boolean result = false;
    // The lock is taken before the URL is parsed, so callers need closeMOP to release it even when
    // this method returns false.
    get_Wifi_Lock();

    result = OnlineRadioExample(url_Play);
    if (!result) return false;

    return this.prepare_and_ConnectStream();
  }

  public boolean prepare_and_ConnectStream()
  {
    // The metadata interval is set to -1 here; only an icy-metaint line in this reply sets it
    // again.
    MyMediaEngine.ResetM_metaint(-1);
    this.connectCmd = PrepareConnectCMD();

    try
    {
      InetSocketAddress myAddRess = new InetSocketAddress(this.host, this.port);
      this.player_requestSocket = new Socket();
      try
      {
        // Connecting is bounded by SOCKET_TIMEOUT, 5000 ms. On timeout the socket is closed and
        // dropped.
        this.player_requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
      }
      catch (SocketTimeoutException SE)
      {
        MyMediaEngine.Log_Exception_Site(SE);
        this.player_requestSocket.close();
        player_requestSocket = null;
        return false;
      }

      if (this.player_requestSocket == null)
      {
        return false;
      }
      this.out_Stream = this.player_requestSocket.getOutputStream();
      this.input_Stream = this.player_requestSocket.getInputStream();

      this.out_Stream.write(this.connectCmd.getBytes());
      this.out_Stream.write("\r\n".getBytes());
      this.out_Stream.flush();
      boolean status_Line = true;
      while (true)
      {
        this.sb = new StringBuffer();
        try
        {
          this.input_Stream.available();

          // Read one header line up to and including the line feed
          while (((this.currentChar = this.input_Stream.read()) != 10) && (this.currentChar != -1))
          {
            this.sb.append((char)this.currentChar);
          }
        }
        catch (Exception err)
        {
          MyMediaEngine.Log_Exception_Site(err);
          return false;
        }
        // A line that ends in a bare LF is read as if it ended in CRLF.
        if ((this.currentChar == 10) && !this.sb.toString().endsWith("\r")) this.sb.append('\r');
        // The line feed itself is kept, so a complete line always ends in "\r\n" and the empty
        // line between headers and body becomes exactly "\r\n".
        this.sb.append((char)this.currentChar);
        String HeaderStr = this.sb.toString();
        // Lowercasing makes tag matching case-insensitive; the stored name, genre and URL are taken
        // from the line as it came.
        HeaderStr = HeaderStr.toLowerCase();

        // The first line is the status: an error or a redirect is not the station's stream.
        if (status_Line && !HeaderStr.startsWith(KSCOKHeader.toLowerCase()) && !HeaderStr.matches("(?s)http/1\\.\\d 200 .*"))
        {
          return false;
        }
        // Only the first line is checked against the two status forms; later lines are only
        // matched against the icy tags.
        status_Line = false;
        int endofStrIndex;
        if (HeaderStr.startsWith(KSCIcyNameTag.toLowerCase()))
        {
          endofStrIndex = HeaderStr.indexOf("\r\n");
          // The value starts one past the colon and is trimmed, so "icy-name: Foo\r\n" stores "Foo".
          MyMediaEngine.cur_Channel_NAME = this.sb.toString().substring(KSCIcyNameTag.length() + 1, endofStrIndex).trim();
        }
        // Unlike the other tags, the bitrate comes from the lowercased line and is not trimmed:
        // "icy-br:128" stores "128", while "icy-br: 128" keeps the leading space.
        if (HeaderStr.startsWith(KSCIcyBrTag.toLowerCase()))
        {
          endofStrIndex = HeaderStr.indexOf("\r\n");
          MyMediaEngine.cur_Channel_BITRATE = HeaderStr.substring(KSCIcyBrTag.length() + 1, endofStrIndex);
        }

        if (HeaderStr.startsWith(KSCIcyUrlTag.toLowerCase()))
        {
          endofStrIndex = HeaderStr.indexOf("\r\n");
          MyMediaEngine.cur_Channel_SITEINFOURL = this.sb.toString().substring(KSCIcyUrlTag.length() + 1, endofStrIndex).trim();
        }

        if (HeaderStr.startsWith(KSCIcyGenreTag.toLowerCase()))
        {
          endofStrIndex = HeaderStr.indexOf("\r\n");
          MyMediaEngine.cur_Channel_GENER = this.sb.toString().substring(KSCIcyGenreTag.length() + 1, endofStrIndex).trim();
        }
        if (HeaderStr.startsWith(KSCIcyMetaintTag.toLowerCase()))
        {
          endofStrIndex = HeaderStr.indexOf("\r\n");
          // For example, "icy-metaint: 16000\r\n" yields 16000; a value that is not a number is
          // logged and stored as -1.
          String metainvalStr = HeaderStr.substring(KSCIcyMetaintTag.length() + 1, endofStrIndex);

          try
          {
            metainvalStr = metainvalStr.trim();
            int lm_metaInt = Integer.parseInt(metainvalStr.trim(),10);
            MyMediaEngine.setM_metaint(lm_metaInt);
          }
          catch (Exception Numbexcept)
          {
            MyMediaEngine.Log_Exception_Site(Numbexcept);
            MyMediaEngine.setM_metaint(-1);
          }
        }

        // The empty line ends the headers. Returning here leaves input_Stream at the first body
        // byte, which GetInputStream later wraps.
        if (HeaderStr.equals("\r\n")) {
          return true;
        }
        // End of stream before the empty line means the header block never finished, so the
        // connection is reported as failed.
        if (this.currentChar == -1)
        {
          return false;
        }
      }
    }
    catch (UnknownHostException e)
    {
      MyMediaEngine.Log_Exception_Site(e);
      return false;
    }
    catch (IOException e)
    {
      MyMediaEngine.Log_Exception_Site(e);
      return false;
    }
    catch (Exception e)
    {
      // Other runtime failures, such as the substring on a tag line with nothing after the tag
      // name, close the socket and both streams before returning false.
      try
      {
        if (player_requestSocket != null) player_requestSocket.close();
        if (input_Stream != null) input_Stream.close();
        if (out_Stream != null) out_Stream.close();
        if (player_requestSocket != null) player_requestSocket.close();
      }
      catch (IOException closeEx)
      {
        MyMediaEngine.Log_Exception_Site(closeEx);
      }
      return false;
    }
  }

  public InputStream GetInputStream()
  {
    // Each call builds a new wrapper, whose constructor resets the shared bandwidth counter; a
    // null input stream gives a wrapper that reads as empty.
    return new InputStreamWrap_AAC(this.input_Stream);
  }

  public void closeMOP()
  {
    // Each resource is closed on its own, so one failure is logged without stopping the rest, and
    // that field stays set when its close throws.
    if (this.input_Stream != null)
    {
      try
      {
        this.input_Stream.close();
        this.input_Stream = null;
      }
      catch (IOException e)
      {
        MyMediaEngine.Log_Exception_Site(e);
      }
    }

    if (this.out_Stream != null)
    {
      try
      {
        this.out_Stream.close();
        this.out_Stream = null;
      }
      catch (IOException e)
      {
        MyMediaEngine.Log_Exception_Site(e);
      }
    }
    if (this.player_requestSocket != null)
    {
      try
      {
        this.player_requestSocket.close();
        this.player_requestSocket = null;
      }
      catch (IOException e)
      {
        MyMediaEngine.Log_Exception_Site(e);
      }
    }

    release_Wifi_Lock();
  }
  /**
   * A non-static inner class that holds the URI parts; publish copies them into the enclosing
   * player's host, port and url_Extension.
   */
  public class ProperChannel
  {
    public String IpUri;
    public String KextStr;
    public String Port;
    public String QueryStr;

    public ProperChannel()
    {
    }

    public void publish()
    {
      MyOnlineRadioPlayer_AAC.this.host = IpUri;
      try
      {
        MyOnlineRadioPlayer_AAC.this.port = Integer.parseInt(Port.trim());
      }
      catch (Exception numExp)
      {
        // A port that cannot be parsed falls back to 80.
        MyOnlineRadioPlayer_AAC.this.port = 80;
        MyMediaEngine.Log_Exception_Site(numExp);
      }

      // The query is appended after a "?" only when it is present and non-empty.
      MyOnlineRadioPlayer_AAC.this.url_Extension = KextStr + ((QueryStr != null && QueryStr.length() > 0) ? "?" + QueryStr : "");
    }
  }
}
