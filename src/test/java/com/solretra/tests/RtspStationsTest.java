package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.AAC.Server.MyOwnException;
import com.solretra.ProxyServer.ORadio.AAC.Server.RTSP_Server;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIns;

/**
 * AAC and FLV stations, played through the app's RTSP server on port 9990. The stream the server
 * reads is static: a session left sending takes the next session's frames, so the PAUSE test,
 * whose failure can leave one sending, comes after the playing tests.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RtspStationsTest extends AppStage {
	static final String RTSP_URL = "rtsp://127.0.0.1:9990/file_aac_sync.aac";

	private Socket rtsp;
	private DatagramSocket rtp;
	private int cseq;

	@Before
	public void registerRtspUrl() throws IOException {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTSP_URL), new ShadowMediaPlayer.MediaInfo(600000, 500));
		// The stream parameters as the app starts with them, not as an earlier test left them.
		MyMediaEngine.samplingFrequencyIndex = 0;
		MyMediaEngine.channel_configuration = 0;
		MyMediaEngine.Stream_Sampling_Rate = 0;
		rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		rtp.setSoTimeout(5000);
	}

	/** The device's player tears the session down, as a released player does, and lets go. */
	@After
	public void closeClient() throws Exception {
		if (rtsp != null) {
			try {
				rtsp.getOutputStream().write(("TEARDOWN " + RTSP_URL + " RTSP/1.0\r\nCSeq: 99\r\n\r\n").getBytes("ISO-8859-1"));
			} catch (IOException alreadyClosed) {
			}
			rtsp.close();
		}
		rtp.close();
		Thread buffer = MyMediaEngine.BufferUpadateThread;
		if (buffer != null) {
			buffer.interrupt();
			buffer.join(5000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aacStationPlaysThroughTheRtspServer() throws Exception {
		playsThroughRtsp(4, "Tamil AAC Plus", "AAC", "tamil_aac");
	}

	@Test
	public void flvStationAt16kHzMonoPlaysAtItsRate() throws Exception {
		serve("FLV", "mono_flv");
		String sdp = request("DESCRIBE", "Accept: application/sdp\r\n");
		assertTrue(sdp, sdp.contains("a=rtpmap:96 MPEG4-GENERIC/16000\r\n"));
		assertTrue("AAC LC, 16 kHz, mono: " + sdp, sdp.contains("config=1408\r\n"));
		play();
		receiveFrames(0, 10);
		assertTrue(request("TEARDOWN", "").contains("Connection: Close"));
		assertTrue("station connection closed", Host.waitUntil(() -> StandIns.openStationConnections("mono_flv") == 0, WAIT));
	}

	/** A frame lasts less than the server's 10 ms compensation, and PLAY still starts the packets. */
	@Test
	public void flvStationAt96kHzPlays() throws Exception {
		serve("FLV", "hires_flv");
		assertTrue(request("DESCRIBE", "").contains("a=rtpmap:96 MPEG4-GENERIC/96000\r\n"));
		play();
		receiveFrames(0, 10);
	}

	/** A rate that the AAC table lacks comes in 24 bits of the stream's config. */
	@Test
	public void flvStationAtARateGivenInFullDescribesIt() throws Exception {
		serve("FLV", "odd_flv");
		String sdp = request("DESCRIBE", "");
		assertTrue(sdp, sdp.contains("a=rtpmap:96 MPEG4-GENERIC/44000\r\n"));
	}

	@Test
	public void flvStationPlaysThroughTheRtspServer() throws Exception {
		playsThroughRtsp(5, "Tamil Flash Radio", "FLV", "tamil_flv");
	}

	/**
	 * After the station's last frame the server tears the session down unasked and lets the station go, also when
	 * the stream ends in the middle of a tag.
	 */
	@Test
	public void flvStreamThatEndsTearsTheSessionDown() throws Exception {
		for (String mount : new String[] {"short_flv", "cut_flv"}) {
			serve("FLV", mount);
			play();
			receiveFrames(0, 20);
			InputStream in = rtsp.getInputStream();
			StringBuilder reply = new StringBuilder();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
				reply.append(line).append('\n');
			assertTrue(mount + ": " + reply, reply.toString().contains("Connection: Close"));
			assertEquals(-1, in.read());
			assertTrue(mount + " connection closed", Host.waitUntil(() -> StandIns.openStationConnections(mount) == 0, WAIT));
		}
	}

	@Test
	public void unreachableAacStationMakesTheServerFail() {
		MyMediaEngine.channel_Url = "http://down.radiodev.example:8009/x";
		assertThrows(MyOwnException.class, () -> RTSP_Server.main(new String[] {"AAC", "Client"}));
		assertFalse("something listens on 9990", Host.waitUntil(RtspStationsTest::rtspListens, 1000));
	}

	@Test
	public void unreachableOrNonFlvStationMakesTheServerFail() {
		// A station whose server is down, a URL that gives a playlist, not FLV, and one with no port and a colon in its path.
		for (String url : new String[] {"http://down.radiodev.example:8009/x", "http://stations.radiodev.example:8000/beats.m3u",
				"http://down.radiodev.example/live:1"}) {
			MyMediaEngine.channel_Url = url;
			assertThrows(url, MyOwnException.class, () -> RTSP_Server.main(new String[] {"FLV", "Client"}));
		}
		assertFalse("something listens on 9990", Host.waitUntil(RtspStationsTest::rtspListens, 1000));
	}

	@Test
	public void pauseHaltsThePacketsAndPlayResumesThem() throws Exception {
		serve("AAC", "tamil_aac");
		play();
		int last = receiveFrames(0, 10);
		request("PAUSE", "");
		// Packets sent before the reply may still be on their way; after that, none come.
		rtp.setSoTimeout(200);
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		long end = System.currentTimeMillis() + 600;
		int late = 0;
		while (System.currentTimeMillis() < end) {
			try {
				rtp.receive(packet);
				last = frameNumber(packet.getData());
				late++;
			} catch (SocketTimeoutException e) {
				break;
			}
		}
		assertTrue("packets still sent after PAUSE: " + late, late < 5);
		rtp.setSoTimeout(5000);

		request("PLAY", "");
		receiveFrames(last + 1, 10);
		request("TEARDOWN", "");
	}

	/** A device that goes away without TEARDOWN: the server stops and lets the station go. */
	@Test
	public void sessionWhoseDeviceGoesAwayLetsTheStationGo() throws Exception {
		serve("AAC", "tamil_aac");
		play();
		receiveFrames(0, 5);
		rtsp.close();
		rtsp = null;
		assertTrue("station connection closed", Host.waitUntil(() -> StandIns.openStationConnections("tamil_aac") == 0, WAIT));
	}

	/** A SETUP for RTP over the RTSP connection names no client_port; it is answered, and so is TEARDOWN. */
	@Test
	public void setupWithoutClientPortIsAnswered() throws Exception {
		serve("AAC", "tamil_aac");
		request("SETUP", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
		assertTrue(request("TEARDOWN", "").contains("Connection: Close"));
	}

	private void playsThroughRtsp(int row, String name, String type, String mount) throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, row);
		Solretra_StreamPlayer player = playerFrom(channels);
		assertEquals(type, MyMediaEngine.Channel_Stream_Type);
		assertEquals(name, ((TextView) player.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		assertEquals(type, ((TextView) player.findViewById(R.id.TV_Mtype)).getText().toString());

		// The device's player: OPTIONS, DESCRIBE, SETUP and PLAY.
		connect();
		assertTrue(request("OPTIONS", "").contains("DESCRIBE, SETUP, TEARDOWN, PLAY, PAUSE"));
		String sdp = request("DESCRIBE", "Accept: application/sdp\r\n");
		assertTrue(sdp, sdp.contains("a=rtpmap:96 MPEG4-GENERIC/44100"));
		Matcher config = Pattern.compile("config=(\\w+)").matcher(sdp);
		assertTrue(sdp, config.find());
		assertEquals("AAC LC, 44.1 kHz, stereo", "1210", config.group(1));
		int port = rtp.getLocalPort();
		String setup = request("SETUP", "Transport: RTP/AVP;unicast;client_port=" + port + "-" + (port + 1) + "\r\n");
		assertTrue(setup, setup.contains("client_port=" + port + "-" + (port + 1)));
		request("PLAY", "Range: npt=0.000-\r\n");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("PLAYING", Host.waitUntil(() -> MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING, WAIT));

		// Beyond the first metadata block the AAC station sends (8192 bytes, about 40 frames).
		receiveFrames(0, 60);
		assertEquals(1, StandIns.openStationConnections(mount));

		assertTrue(request("TEARDOWN", "").contains("Connection: Close"));
		assertTrue("station connection closed", Host.waitUntil(() -> StandIns.openStationConnections(mount) == 0, WAIT));
	}

	/**
	 * Receives count packets: RTP version 2, payload type 96, sequence numbers growing by one,
	 * timestamps by 1024, each carrying one AU header and the station's frame first, first + 1, ...
	 * Returns the last frame's number.
	 */
	private int receiveFrames(int first, int count) throws IOException {
		int sequence = 0;
		int timestamp = 0;
		for (int n = 0; n < count; n++) {
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			rtp.receive(packet);
			byte[] d = packet.getData();
			assertEquals(0x80, d[0] & 0xC0);
			assertEquals(96, d[1] & 0x7F);
			if (n > 0) {
				assertEquals("sequence", (sequence + 1) & 0xFFFF, ((d[2] & 0xFF) << 8) | (d[3] & 0xFF));
				assertEquals("timestamp", timestamp + 1024, readInt(d, 4));
			}
			sequence = ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
			timestamp = readInt(d, 4);
			assertEquals("AU-headers length", 16, ((d[12] & 0xFF) << 8) | (d[13] & 0xFF));
			assertEquals("AU size", 200, ((d[14] & 0xFF) << 5) | ((d[15] & 0xFF) >> 3));
			assertEquals("packet " + n, 16 + 200, packet.getLength());
			assertEquals("packet " + n, first + n, frameNumber(d));
			for (int i = 4; i < 200; i++)
				assertEquals("packet " + n + " byte " + i, (first + n + i) & 0x7F, d[16 + i]);
		}
		return first + count - 1;
	}

	private static int frameNumber(byte[] packet) {
		return readInt(packet, 16);
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	/** The server as playAudio starts it for a station of the type, and the device's player connected to it. */
	private void serve(String type, String mount) throws Exception {
		MyMediaEngine.channel_Url = "http://stations.radiodev.example:8000/" + mount;
		RTSP_Server.main(new String[] {type, "Client"});
		connect();
	}

	private void play() throws IOException {
		int port = rtp.getLocalPort();
		request("SETUP", "Transport: RTP/AVP;unicast;client_port=" + port + "-" + (port + 1) + "\r\n");
		request("PLAY", "");
	}

	private void connect() {
		assertTrue("RTSP server listening", Host.waitUntil(() -> {
			try {
				rtsp = new Socket("127.0.0.1", 9990);
				rtsp.setSoTimeout((int) WAIT);
				return true;
			} catch (IOException e) {
				return false;
			}
		}, WAIT));
	}

	private static boolean rtspListens() {
		try (Socket probe = new Socket("127.0.0.1", 9990)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Sends a request with the next CSeq; checks the reply's status and CSeq; returns its header and body. */
	private String request(String method, String headers) throws IOException {
		cseq++;
		rtsp.getOutputStream().write((method + " " + RTSP_URL + " RTSP/1.0\r\nCSeq: " + cseq + "\r\n" + headers + "\r\n")
				.getBytes("ISO-8859-1"));
		rtsp.getOutputStream().flush();
		InputStream in = rtsp.getInputStream();
		StringBuilder reply = new StringBuilder();
		int length = 0;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			reply.append(line).append('\n');
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		assertTrue(method + ": " + reply, reply.toString().startsWith("RTSP/1.0 200 OK\n"));
		assertTrue(method + ": " + reply, reply.toString().toLowerCase().contains("\ncseq: " + cseq + "\n"));
		return reply + new String(readFully(in, length), "ISO-8859-1");
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				throw new IOException("RTSP connection closed after: " + line);
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}
}
