/*
 * Serves one RTSP client and streams audio frames to it over RTP on UDP. main builds the shared
 * audio stream from its argument. Listen_Forever then accepts one connection on port 9990 on a
 * worker thread, and handle_RTSPRequest_Session opens the socket streams on another.
 * process_TheRequest answers OPTIONS and DESCRIBE until SETUP, then handles PLAY, PAUSE and
 * TEARDOWN while Req_Rep_Data.state moves from 0 to 1 to 2. PLAY schedules MyTimerTask, which
 * sends each frame to the client's address and Transport port. parse_RTSP_request fills
 * request_type and RTSPSeqNb, and send_RTSP_response reads them to choose and number its reply.
 */
package com.solretra.ProxyServer.ORadio.AAC.Server;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RTSP_Server
{
	/**
	 * Taken from client_port in a Transport header; stays 0 until a request carries a port that
	 * parses.
	 */
	int RTP_dest_port=0;
	/**
	 * Address of the accepted RTSP peer; every RTP packet goes there.
	 */
	InetAddress ClientIPAddr;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 in that field.
	 */
	String[] day_of_week = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	Socket RTSPsocket; //socket used to send/receive RTSP messages
	//input and output stream filters
	int FRAME_PERIOD=100;
	BufferedReader RTSPBufferedReader=null;
	BufferedWriter RTSPBufferedWriter=null;
	/**
	 * Raw output stream of the RTSP socket; every response is written and flushed here.
	 */
	OutputStream obj_outstream=null;

	DatagramPacket senddp;         //UDP packet containing the audio frames
	DatagramSocket RTPsocket;      //socket to be used to send and receive UDP packets
	/**
	 * Holds the last frame fetched and keeps it between timer runs.
	 */
	byte[] buf;
	/**
	 * Parsed from each request's CSeq line and echoed in the reply as Cseq.
	 */
	int RTSPSeqNb=0;                //Sequence number or RTSP messages within the session
	/**
	 * Text of the Transport header from client_port to the end of the line; the SETUP reply
	 * appends it.
	 */
	String RTP_ClientPorts = "";
	/**
	 * Shared state: the parser sets it, send_RTSP_response chooses its reply from it, and the
	 * timer thread sets it to 6 when frames run out.
	 */
	int request_type=-1;
	final String CRLF = "\r\n";
	/**
	 * Set to the current time in milliseconds each time a response is built.
	 */
	long Cur_session_ID;

	ServerSocket listenSocket=null;
	/**
	 * -1 means unset; the first frame sent fixes it, and every later frame uses that value.
	 */
	int timestamp_base_t0=-1;
	/**
	 * Created once, so its time is the server's construction time, and every Date header and
	 * weekday reflects that moment.
	 */
	Calendar obj_Calendar=Calendar.getInstance();
	/**
	 * One timer for the whole session; after cancel it cannot schedule again, so it is cancelled
	 * only at teardown.
	 */
	Timer my_Packet_SendingTimer=new Timer();
	/**
	 * Replaced on every PLAY, because a TimerTask can be scheduled only once.
	 */
	MyTimerTask timerTask=new MyTimerTask();

	/**
	 * Instances come only from main.
	 */
	private RTSP_Server()
	{
	}

	/**
	 * argv[0] selects the stream type, "AAC" or "FLV"; with no argument the process exits with
	 * status 1.
	 */
	public static void main(String[] argv)throws MyOwnException
	{
		MyMediaEngine.STREAM_ERROR=1;
		if(argv.length<1)System.exit(1);
		String SerStreamType=argv[0];
		// STREAM_ERROR was set to 1 just before this call; any other value afterwards makes main
		// throw.
		MyMediaEngine.obj_AudeoStream=My_AudioStream.getMy_AudioStream(SerStreamType);
		if(MyMediaEngine.STREAM_ERROR!=1)
			throw new MyOwnException("Error In Stream / channel given to play..");
		Req_Rep_Data.framenb = 0; //number of the frame currently transmitted

		RTSP_Server aServer=new RTSP_Server();
    	// Returns at once; the session runs on the threads it starts.
    	aServer.Listen_Forever();
	}


	/**
	 * Each resource is closed in its own try, so one failure does not skip the rest. Nulling a
	 * field makes a later call skip it.
	 */
	private void stop_Server() //Stops all parts of server
	{
		if(listenSocket!=null)
		{
			try {
				if(!listenSocket.isClosed())
				 listenSocket.close();
				 listenSocket=null;
			} catch (Exception e)
			{
				MyMediaEngine.Log_Exception_Site(e);
			}
		}
		if(RTSPBufferedReader!=null)
		{
			try {
				RTSPBufferedReader.close();
				RTSPBufferedReader=null;
			} catch (IOException e){
				MyMediaEngine.Log_Exception_Site(e);
			}
		}
		if(RTSPBufferedWriter!=null)
		{
			try {
				RTSPBufferedWriter.close();
				RTSPBufferedWriter=null;
			} catch (IOException e){
				MyMediaEngine.Log_Exception_Site(e);
			}
		}
		if(obj_outstream!=null)
		{
			try {
				obj_outstream.close();
				obj_outstream=null;
			} catch (IOException e){
				MyMediaEngine.Log_Exception_Site(e);
			}
		}
		if(MyMediaEngine.obj_AudeoStream!=null)
		{
			MyMediaEngine.obj_AudeoStream.Close_AudioStream();
		}
	}

	/**
	 * Accepts exactly one client. The listener closes after accept, so later connections are
	 * refused. A bind or accept failure is logged, and that thread ends.
	 */
	private void Listen_Forever()
	{//start single threaded server
		Runnable wait_request=new Runnable(){
			public void run() {
				int RTSPport=9990;
			try {
				// Closes a listener left from earlier so the port can be bound again.
				if(listenSocket!=null && listenSocket.isBound())
					listenSocket.close();
					listenSocket=new ServerSocket(RTSPport);//listen for RTSP clients at port
					RTSPsocket=listenSocket.accept();
					if(listenSocket!=null)listenSocket.close();
					handle_RTSPRequest_Session();
				} catch (IOException ee) {
					MyMediaEngine.Log_Exception_Site(ee);
				}
			}

		};
	   new Thread(wait_request).start();
	   return;
	}

	/**
	 * Opens the streams on a new thread. If that fails, process_TheRequest still runs: the null
	 * reader makes parsing return -1, which leads straight to the teardown path.
	 */
	private void handle_RTSPRequest_Session()
	{//handle an RTSP session
		Runnable init_Streams=new Runnable(){
			public void run() {
				try {
					ClientIPAddr = RTSPsocket.getInetAddress();
					//Initiate RTSPstate
					Req_Rep_Data.state = 0;
					RTSPBufferedReader = new BufferedReader(new InputStreamReader(RTSPsocket.getInputStream()) );
					RTSPBufferedWriter = new BufferedWriter(new OutputStreamWriter(RTSPsocket.getOutputStream()) );
					// The writer above and this stream wrap the same socket output; replies use
					// only this stream.
					obj_outstream=RTSPsocket.getOutputStream();
				} catch (IOException e) {
					MyMediaEngine.Log_Exception_Site(e);
				}
				process_TheRequest();
			}
		};

		new Thread(init_Streams).start();
		return;
	}

	/**
	 * Runs in two phases: negotiation up to SETUP, then playback control until TEARDOWN or end of
	 * input.
	 */
	private void process_TheRequest()
	{
		boolean done_Setup=false;
		// OPTIONS and DESCRIBE can repeat. Other requests, such as PLAY before SETUP, are read and
		// ignored. A -1 ends this phase, and the next phase then tears down.
		while(!done_Setup)
		{
			request_type=parse_RTSP_request();
			if(request_type==7) //OPTIONS
			{
				send_RTSP_response();
			}
			if(request_type==8) //DESCRIBE
			{
				send_RTSP_response();
			}
			if(request_type==3) //SETUP
			{
				done_Setup=true;
				Req_Rep_Data.state=1;
				send_RTSP_response();
				try {
					// Binds to an ephemeral local port. If creation fails, RTPsocket stays null
					// and the failure is logged.
					RTPsocket = new DatagramSocket();
				} catch (Exception e1){
					MyMediaEngine.Log_Exception_Site(e1);
				}
				continue;
			}
			if(-1==request_type)
			{
				break;
			}
		}
		// PLAY is honoured only in state 1 and PAUSE only in state 2. Anything else, such as a
		// second SETUP, is read without a reply.
		while(true)
		{
			request_type=parse_RTSP_request();
			if (request_type == 4 && Req_Rep_Data.state == 1)
			{
				send_RTSP_response();  //PLAY
				float new_time=40.0f; //40 milli seconds
				try {
					// One AAC frame is 1024 samples, so this is the frame length in ms. For
					// example, 48000 Hz gives about 21, minus 10 gives 11 ms; 96000 Hz gives 0, so
					// the period is at least 1 ms. If the division throws, the 40 ms default stays.
					new_time=1024000/MyMediaEngine.Stream_Sampling_Rate -10;//10 is time compensation
				} catch (Exception ez) { }
				// A TimerTask runs on one schedule only, so each PLAY gets a new one.
				timerTask=new MyTimerTask();
				// A delay of 0 makes the first frame go out immediately.
				my_Packet_SendingTimer.schedule(timerTask, 0, Math.max(1, (int)new_time));
				Req_Rep_Data.state = 2;
			}
			else if(request_type == 5 && Req_Rep_Data.state == 2) {
				//send back response
				send_RTSP_response(); //PAUSE
				timerTask.cancel(); // stop sending audio until the next PLAY
				Req_Rep_Data.state = 1;
			}
			else if(request_type == 6 || -1==request_type){
				if(request_type == 6)
					send_RTSP_response(); //teardown
				//client sent a request, or went away without TEARDOWN: stop sending audio, then come out of the main loop
				try {
					// Cancelling the Timer discards the current task and any scheduled ones.
					my_Packet_SendingTimer.cancel();
					RTSPsocket.close(); // close server
					if(RTPsocket!=null)RTPsocket.close(); // null when the client went away before SETUP
					stop_Server();
				} catch (IOException e) {
					MyMediaEngine.Log_Exception_Site(e);
				}
				return;
			}
		}
	}

	/**
	 * Runs on the Timer's own thread, alongside the request thread.
	 */
	class MyTimerTask extends TimerTask
	{
		public void run()
		{
			action_SendFrame();
		}
	}

	/**
	 * Timestamp is framenb*1024 + t0, where t0 is the first call's millisecond clock cut to int.
	 * For example, with t0 = 5000 the third frame gets 3*1024+5000 = 8072. main resets framenb to
	 * 0, so the first frame is number 1.
	 */
	private void action_SendFrame()
	{
		int timestamp_base=(int)System.currentTimeMillis();
		if(-1==timestamp_base_t0)
			timestamp_base_t0=timestamp_base;
		else
			timestamp_base=timestamp_base_t0;
		FRAME_PERIOD=1024;
		Req_Rep_Data.framenb++;
		
		try{
			if(MyMediaEngine.obj_AudeoStream!=null)
				buf=MyMediaEngine.obj_AudeoStream.getnextframe();
		if(buf != null)
		{
			RTPpacket rtp_packet = new RTPpacket(Req_Rep_Data.framenb*FRAME_PERIOD+timestamp_base,buf,buf.length);
			int packet_length = rtp_packet.getlength();
			byte[] packet_bits = rtp_packet.getpacket(packet_length);
			senddp = new DatagramPacket(packet_bits, packet_length, ClientIPAddr, RTP_dest_port);
			// Skips the send once teardown has closed the RTP socket, because the timer may still
			// fire once more.
			if(!RTPsocket.isClosed())
			RTPsocket.send(senddp);       // send udp packet
		}else
		{
		// no more frames: tear the session down
		request_type = 6;
		// Runs on the timer thread: request_type was just set to 6, so a TEARDOWN reply goes out
		// unasked.
		send_RTSP_response();
		try {
			my_Packet_SendingTimer.cancel();
			RTSPsocket.close(); // close server
			RTPsocket.close();
			stop_Server();
		} catch (IOException e) {
		}
		}
		}catch(Exception ex)
		{
		}

	}

	/**
	 * Reads lines until a blank line ends the request. Method lines set the type, and CSeq and
	 * Transport lines update fields. If several lines match, the last one wins. For example,
	 * "SETUP ...", "CSeq: 3" and "Transport: RTP/AVP;client_port=5000-5001", followed by a blank
	 * line, return 3 with RTSPSeqNb 3 and RTP_dest_port 5000.
	 */
	private int parse_RTSP_request()
	{
		int request_type = -1;
		String RequestLine=null;
		while(true)
		{
			RequestLine=null;
			try{
				if(RTSPBufferedReader!=null)
				RequestLine = RTSPBufferedReader.readLine();

				// At end of input or with no reader, returns the type already found in this
				// request, or -1 if none.
				if(RequestLine==null)return request_type;

				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("OPTIONS"))
					request_type=7;
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("DESCRIBE"))
					request_type=8;
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("SETUP"))
					request_type=3;
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("PLAY"))
					request_type=4;
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("PAUSE"))
					request_type=5;
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("TEARDOWN"))
					request_type=6;
				try{
					if(!RequestLine.equals(""))
						if(RequestLine.startsWith("CSeq"))
						{
							// Takes the text after the first colon, trimmed: "CSeq: 12" gives 12.
							// A parse failure is logged, and the old number stays.
							RTSPSeqNb=Integer.parseInt(RequestLine.substring(RequestLine.indexOf(":")+1, RequestLine.length()).trim());
						}
				} catch (Exception e){
					MyMediaEngine.Log_Exception_Site(e);
				}
				if(!RequestLine.equals(""))
					if(RequestLine.startsWith("Transport:"))
					{
						// Keeps everything from client_port to the end of the line, which is
						// echoed in the SETUP reply. For example, client_port=5000-5001 sets the
						// RTP destination port to 5000.
						// A Transport without client_port keeps the previous value; a single port such
						// as client_port=5000 is taken as it is.
						try{
						RTP_ClientPorts =RequestLine.substring(RequestLine.indexOf("client_port"), RequestLine.length());
						String client_port=RTP_ClientPorts.substring(RTP_ClientPorts.indexOf("=")+1).split("[-;]")[0];
						RTP_dest_port=Integer.parseInt(client_port.trim());
						}catch(Exception w){}
					}
			} catch (IOException e1) {
				MyMediaEngine.Log_Exception_Site(e1);
			}
			// Reached with a null line only after readLine threw.
			if(RequestLine==null){request_type=-1;break;}
			if(RequestLine.equals(""))break;
		}
		return request_type;
	}

	/**
	 * Builds the reply for the current request_type. Types other than 3 to 8 write nothing, and
	 * write errors are logged.
	 */
	private void send_RTSP_response()
	{
		String Server_OK="RTSP/1.0 200 OK";
		String Server_STR="Examplesoft RTSP Media Server (Build/20.05.09; Platform/Win32; Release/Examplesoft; state/beta; )";
		int day_w=obj_Calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 to 7, so Sunday maps to index 0.
		String day=day_of_week[day_w-1];
		String time=day+","+obj_Calendar.getTime().toGMTString();
		Cur_session_ID=System.currentTimeMillis();
		try {
			if(request_type == 7)
			{
				//OPTIONS
	            String public_methods_STR = "DESCRIBE, SETUP, TEARDOWN, PLAY, PAUSE, OPTIONS, ANNOUNCE, RECORD";
	            String resp_tosend_options=Server_OK+CRLF+
			   	"Server: "+Server_STR+CRLF+
		           "Cseq: "+RTSPSeqNb+CRLF+
		           "Public: "+public_methods_STR+CRLF+
		           CRLF;
	           if(obj_outstream!=null){
	        	obj_outstream.write(resp_tosend_options.getBytes());
	   			obj_outstream.flush();}
			}
			if(request_type==8){
	            // Goes into the rtpmap line as the RTP clock rate.
	            String sample_rate=""+MyMediaEngine.Stream_Sampling_Rate;
	            
	            //To Get Right Configuration as per the stream parameters...
	            int profile=MyMediaEngine.profile;
	            int sampling_index=MyMediaEngine.samplingFrequencyIndex;
	            int channel_config=MyMediaEngine.channel_configuration;
	            
	            // The profile is taken as object type minus one, so adding one restores the object
	            // type.
	            int audio_obj_type=profile+1; 
	            //AudioSpecificConfig: 5 bits object type, 4 bits frequency index,
	            //4 bits channel configuration, packed into two bytes
	            int config_byte1=0;
	            int config_byte2=0;
	            // For example, profile 1 gives object type 2; with sampling index 4 and 2 channels,
	            // config_byte1 = 16|2 = 0x12 and config_byte2 = (512|16) & 0xFF = 0x10, so config
	            // is "1210".
	            config_byte1=audio_obj_type<<3 | sampling_index>>1;
	            config_byte2=sampling_index<<7 | channel_config<<3;
	            config_byte1=config_byte1 & 0xFF;config_byte2=config_byte2 & 0xFF;
	            String config_str=new String("");
	            // Each byte becomes two hex digits, high nibble first, so leading zeros stay: 0x08
	            // gives "08", not "8".
	            config_str+=Integer.toHexString((config_byte1&0xF0)>>4);
	            config_str+=Integer.toHexString(config_byte1&0x0F);
	            config_str+=Integer.toHexString((config_byte2&0xF0)>>4);
	            config_str+=Integer.toHexString(config_byte2&0x0F);
	            
	            String resp_tosend_describe_body=
	            		"v=0"+CRLF+
	                    "o=- 6681803132 1 IN IP4 192.168.1.101"+CRLF+
	                    "s=AAC Audio, streamed by the LIVE555 Media Server"+CRLF+
	                    "i=file_aac_sync.aac"+CRLF+
	                    "t=0 0"+CRLF+
	                    "a=tool:LIVE555 Streaming Media v2009.02.25"+CRLF+
	                    "a=type:broadcast"+CRLF+
	                    "a=control:*"+CRLF+
	                    "a=range:npt=0-"+CRLF+
	                    "a=x-qt-text-nam:AAC Audio, streamed by the Examplesoft RTSP Media Server"+CRLF+
	                    "a=x-qt-text-inf:file_aac_sync.aac"+CRLF+
	                    "m=audio 0 RTP/AVP 96"+CRLF+
	                    "c=IN IP4 0.0.0.0"+CRLF+
	                    "a=rtpmap:96 MPEG4-GENERIC/"+sample_rate+CRLF+
	                    "a=fmtp:96 streamtype=5;profile-level-id=1;mode=AAC-hbr;sizelength=13;indexlength=3;indexdeltalength=3;config="
	                    +config_str+CRLF+
	                   "a=control:track1"+CRLF;
	            
	            // Byte count of the body in the default charset, needed for the Content-length
	            // header.
	            int length_describe_body=resp_tosend_describe_body.getBytes().length;
	            
	            String resp_tosend_describe=
	            		"RTSP/1.0 200 OK"+CRLF+
	                    "Server: Examplesoft RTSP Media Server (Build/20.05.09; Platform/Win32; Release/Examplesoft; state/beta; )"+CRLF+
	                    "Cseq: "+RTSPSeqNb+CRLF+
	                    "Content-Base: rtsp://127.0.0.0:9990/file_aac_sync.aac/"+CRLF+
	                    "Content-Type: application/sdp"+CRLF+
	                    "Content-length: "+length_describe_body+CRLF+
	                    CRLF;
	            String response_tosend = resp_tosend_describe+resp_tosend_describe_body;
	            if(obj_outstream!=null){
	            obj_outstream.write(response_tosend.getBytes());
	    		obj_outstream.flush();}
			}
			if(request_type == 3)
			{
				// The Transport line echoes RTP_ClientPorts, so the client's port pair comes back
				// unchanged.
				String resp_tosend_setup=Server_OK+CRLF+
		           "Cseq: "+RTSPSeqNb+CRLF+
		           "Date: "+time+CRLF+
		           "Session: "+Cur_session_ID+CRLF+
		           "Transport: RTP/AVP;unicast;destination=127.0.0.0;source=127.0.0.0;"+RTP_ClientPorts+";server_port=6970-6971"+CRLF+
		           CRLF;
				if(obj_outstream!=null){
				obj_outstream.write(resp_tosend_setup.getBytes());
	    		obj_outstream.flush();}
			}
			if(request_type == 4)
			{
				String resp_tosend_Play=Server_OK+CRLF+
		           "Cseq: "+RTSPSeqNb+CRLF+
		           "Date: "+time+CRLF+
		           "Session: "+Cur_session_ID+CRLF+
		           "RTP-Info: url=rtsp://127.0.0.0/file_aac_sync_now.aac/track1;seq=3000;"+CRLF+
		           CRLF;
				if(obj_outstream!=null){
				obj_outstream.write(resp_tosend_Play.getBytes());
	    		obj_outstream.flush();}
			}
			if(request_type == 5)
			{
				// PAUSE
				String resp_tosend_Pause=Server_OK+CRLF+
		           "Cseq: "+RTSPSeqNb+CRLF+
		           "Date: "+time+CRLF+
		           "Session: "+Cur_session_ID+CRLF+
		           CRLF;
				if(obj_outstream!=null){
				obj_outstream.write(resp_tosend_Pause.getBytes());
	    		obj_outstream.flush();}
			}
			if(request_type == 6)
			{
				// TEARDOWN
				String resp_tosend_Teardown=Server_OK+CRLF+
				"Server: "+Server_STR+CRLF+
				"Cseq: "+RTSPSeqNb+CRLF+
				"Session: "+Cur_session_ID+CRLF+
				"Connection: Close"+CRLF+
				CRLF;
				if(obj_outstream!=null){
				obj_outstream.write(resp_tosend_Teardown.getBytes());
	    		obj_outstream.flush();}
			}
		} catch(Exception ex){
			MyMediaEngine.Log_Exception_Site(ex);
		}
	}

}
