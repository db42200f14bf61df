package com.solretra.ProxyServer.ORadio.Mp3.Server;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioPlayer_MP3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * The local HTTP proxy the media player reads an MP3 station from: a GET of /a2songdummy connects
 * to MyMediaEngine.channel_Url and passes on the station's audio with its ICY metadata taken out.
 */
public class ElementalHttpServer {
	static final int LOCAL_PORT = 9099;
	static final String SONG_PATH = "/a2songdummy";

	private static ServerSocket main_Server_Socket = null;
	private static final Vector<Socket> served_Clients = new Vector<Socket>();

	/**
	 * Starts the server in the background, stopping an earlier one first.
	 */
	public static synchronized void main(String[] args) throws IOException {
		StopMainLocalServer();
		final ServerSocket server = new ServerSocket(LOCAL_PORT, 50, InetAddress.getByName("127.0.0.1"));
		main_Server_Socket = server;
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = server.accept();
						served_Clients.add(client);
						new Thread(new Runnable() {
							public void run() {
								serve_Client(client);
							}
						}).start();
					}
				} catch (IOException e) {
					// The server socket was closed: no new connections are taken.
				}
			}
		}).start();
	}

	/**
	 * Stops taking new connections and ends the streams being served.
	 */
	public static synchronized void StopMainLocalServer() {
		StopTakingNewConnections();
		try {
			for (Socket client : served_Clients.toArray(new Socket[0]))
				client.close();
		} catch (IOException e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}

	/**
	 * Stops taking new connections; a stream being served goes on.
	 */
	public static synchronized void StopTakingNewConnections() {
		if (main_Server_Socket != null) {
			try {
				main_Server_Socket.close();
			} catch (IOException e) {
				MyMediaEngine.Log_Exception_Site(e);
			}
			main_Server_Socket = null;
		}
	}

	private static void serve_Client(Socket client) {
		MyOnlineRadioPlayer_MP3 station = null;
		try {
			BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String request_Line = request.readLine();
			for (String header = request.readLine(); header != null && !header.equals(""); header = request.readLine()) {
			}
			OutputStream out = client.getOutputStream();
			if (request_Line == null || !request_Line.startsWith("GET " + SONG_PATH)) {
				out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes("ISO-8859-1"));
				return;
			}
			station = new MyOnlineRadioPlayer_MP3();
			station.MakeconnectionandTest(MyMediaEngine.channel_Url);
			InputStream audio = station.GetInputStream();
			out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes("ISO-8859-1"));
			byte[] buffer = new byte[4096];
			for (int read = audio.read(buffer); read >= 0; read = audio.read(buffer)) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// Either side closed the stream.
		} finally {
			served_Clients.remove(client);
			if (station != null)
				station.closeMOP();
			try {
				client.close();
			} catch (IOException e) {
				MyMediaEngine.Log_Exception_Site(e);
			}
		}
	}
}
