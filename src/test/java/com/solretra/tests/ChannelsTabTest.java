/*
 * Drives the Channels tab and the stream player against the StandIns servers, reading back byte
 * for byte the audio the device receives through the local proxy. Around that it checks several
 * things: the saved and bundled station lists, playlist and redirect links, and the player's
 * buttons. It also checks failures while preparing or playing, titles after switching stations,
 * and muting on a ringing call. Helpers inherited from AppStage open tabs, tap rows and hand back
 * the device's stream. titleShows is also called from the lyrics tests.
 */
package com.solretra.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.CheckSiteLogging;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.MyNotificationService;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTabTest extends AppStage {

	@Test
	public void mp3StationPlaysThroughTheProxyWithoutMetadata() throws Exception {
		// As the entry screen does: the site's Logging.xml asks for logs.
		CheckSiteLogging.checkLogState();
		// Waits until the site's answer has turned logging on, so that the play below is logged;
		// the last assertion depends on this.
		assertTrue(Host.waitUntil(() -> DataEngine_Reg_Login.LogMsgstoSite, WAIT));
		ListActivity channels = channelsTab();
		// Lays out the list's rows so that getChildAt(0) returns a view.
		shadowOf(channels.getListView()).populateItems();
		TextView firstName = channels.getListView().getChildAt(0).findViewById(R.id.Channel);
		assertEquals("Tamil Hits FM", firstName.getText().toString());
		// The row's image must have a background set.
		assertNotNull(channels.getListView().getChildAt(0).findViewById(R.id.IMV_ChannelImage).getBackground());

		tap(channels, 0);
		Solretra_StreamPlayer player = playerFrom(channels);
		// The player's screen is checked only after the device has started reading.
		InputStream audio = devicePlays();
		assertEquals("Tamil Hits FM", ((TextView) player.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		assertEquals("128 Kbps", ((TextView) player.findViewById(R.id.TV_Bitrate)).getText().toString());

		// Three metadata intervals of audio: whole MP3 frames, numbered 0, 1, 2, ... with no
		// metadata block between them.
		byte[] bytes = readFully(audio, 417 * 60);
		// 417 * 60 = 25020 bytes is 60 whole frames of 417 bytes each. Every byte must sit where
		// the station sent it, so one inserted or lost byte fails.
		assertStationFrames(bytes);
		// ISO-8859-1 maps each byte to one char, so a text block anywhere in the audio would be
		// found.
		assertFalse(new String(bytes, "ISO-8859-1").contains("StreamTitle"));

		// The title still reaches the screen even though no metadata reaches the device.
		titleShows(player, "Arun Vel - Kaalai Thendral");

		// The visited list records the played URL in column 0 and the name in column 1.
		Cursor visited = MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels();
		assertTrue(visited.moveToFirst());
		assertEquals("http://stations.radiodev.example:8000/tamil_mp3", visited.getString(0));
		assertEquals("Tamil Hits FM", visited.getString(1));
		visited.close();
		// Playing starts the notification service.
		assertEquals(MyNotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The proxy opened exactly one connection to the station.
		assertEquals(1, StandIns.openStationConnections("tamil_mp3"));
		// The played channel is logged to the site.
		assertTrue(Host.waitUntil(() -> StandIns.channelLogs().size() == 1, WAIT));
		// The log's Url field wraps the played URL as "ChannelUrl::[...]".
		assertEquals("ChannelUrl::[http://stations.radiodev.example:8000/tamil_mp3]", StandIns.channelLogs().get(0).get("Url"));
	}

	/** Where the Channels tab keeps the list it downloads from the app's server. */
	static File savedList() {
		// The tests write and read this fixed path directly.
		return new File(Environment.getExternalStorageDirectory(), "AOR/Tamilradio_channels.xml");
	}

	static boolean savedListWhole() {
		try {
			// The file counts as whole only once its closing tag is written. A partly written
			// file, or a missing one that throws IOException, gives false, so waits keep polling.
			return Files.readString(savedList().toPath()).endsWith("</stationlist>");
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void nextStartShowsTheListDownloadedFromTheServer() {
		// The first start shows the bundled list and keeps the one it downloads.
		ActivityController<Radio_Tabs_View> app = Robolectric.buildActivity(Radio_Tabs_View.class).setup();
		// Row 7 exists only in the bundled list. The downloaded list has seven rows, 0 to 6, so
		// "Silent FM" at row 7 shows the bundled list is in use.
		assertEquals("Silent FM", rows(listLoaded((ListActivity) tabScreen(app.get(), 0)).getListView()).get(7));
		// Waits until the downloaded list has been written whole before the app is closed.
		assertTrue(Host.waitUntil(ChannelsTabTest::savedListWhole, WAIT));
		// Closing the app empties the loaded list; the next start reads it again.
		app.destroy();

		// A fresh Channels tab must read the saved file, whose seven rows are checked below.
		ListView list = channelsTab().getListView();
		assertEquals(List.of("Tamil Hits FM", "Chennai Melody", "Kovai Beats", "Madurai Radio", "Tamil AAC Plus",
				"Tamil Flash Radio", "Tamil World Radio"), rows(list));
		// Row descriptions come from the saved file too, non-ASCII text included.
		assertEquals("தமிழ் திரைப்படப் பாடல்கள், நாள் முழுதும்",
				((TextView) list.getChildAt(0).findViewById(R.id.Description)).getText().toString());
	}

	@Test
	public void brokenSavedListShowsTheBundledOneAndIsDownloadedAgain() throws IOException {
		savedList().getParentFile().mkdirs();
		// The file lacks its closing tag, so savedListWhole is false until it is downloaded again.
		Files.writeString(savedList().toPath(), "<stationlist><station name=");
		// Row 7 "Silent FM" shows the bundled list is shown in place of the broken file.
		assertEquals("Silent FM", rows(channelsTab().getListView()).get(7));
		assertTrue(Host.waitUntil(ChannelsTabTest::savedListWhole, WAIT));
	}

	/** The stand-in station's 128 kbps MP3 frames 0, 1, 2, ... byte for byte, with nothing between them. */
	static void assertStationFrames(byte[] bytes) {
		byte[] sent = new byte[bytes.length];
		for (int at = 0; at < sent.length; at++) {
			// at / 417 is the frame number and at % 417 the place in the frame; for example, at =
			// 425 gives n = 1, i = 8.
			int n = at / 417, i = at % 417;
			// Bytes 0 to 3 of each frame are the listed constants. Bytes 4 to 7 are n big-endian,
			// since the byte cast keeps the low 8 bits of each shift. The rest are (n + i - 4) &
			// 0x7F, because + and - bind tighter than &; at = 425 gives (1 + 8 - 4) & 0x7F = 5.
			sent[at] = (byte) (i < 8 ? new int[] { 0xFF, 0xFB, 0x90, 0x64, n >> 24, n >> 16, n >> 8, n }[i] : n + i - 4 & 0x7F);
		}
		// The comparison is over the whole array, so order and length count as well as content.
		assertArrayEquals(sent, bytes);
	}

	@Test
	public void stationWithoutMetadataPlayedAfterOneWithItArrivesAsSent() throws Exception {
		// Row 0 is played first, so the plain station plays after one whose metadata the proxy
		// takes out.
		ListActivity channels = channelsTab();
		tap(channels, 0);
		playerFrom(channels);
		devicePlays();
		// A station that sends no icy-metaint, added by its URL and played from Favourites.
		AddChannelTest.addChannel("http://stations.radiodev.example:8000/plain_mp3");
		// The toast shows the station was named from its stream and added.
		toastShown("[  Plain Tamil FM ]\nAdded to Favourites");
		ListActivity favourites = tabScreen(1);
		tap(favourites, 0);
		playerFrom(favourites);
		// The plain station's audio must arrive unchanged.
		assertStationFrames(readFully(devicePlays(), 417 * 60));
	}

	@Test
	public void playlistAndRedirectStationsResolveToTheirStreamAndPlay() throws Exception {
		String[] streams = { "melody_mp3", "kovai_mp3", "madurai_mp3" };
		ListActivity channels = channelsTab();
		// Row r plays streams[r - 1]; for example, row 2 must end on kovai_mp3.
		for (int row = 1; row <= 3; row++) {
			tap(channels, row);
			playerFrom(channels);
			devicePlays();
			// channel_Url holds the resolved stream, not the playlist or redirect link the row
			// carries.
			assertEquals("http://stations.radiodev.example:8000/" + streams[row - 1], MyMediaEngine.channel_Url);
			assertEquals("MP3", MyMediaEngine.Channel_Stream_Type);
			// Each stream is opened exactly once.
			assertEquals(1, StandIns.openStationConnections(streams[row - 1]));
		}
	}

	@Test
	public void playerButtonsStopPlayStoreAndGoBackToTheTabs() throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, 0);
		Solretra_StreamPlayer player = playerFrom(channels);
		devicePlays();

		// The favourite button stores the playing station's URL in column 0 and its name in column
		// 1.
		player.findViewById(R.id.IMV_fav).performClick();
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		assertEquals("http://stations.radiodev.example:8000/tamil_mp3", favourites.getString(0));
		assertEquals("Tamil Hits FM", favourites.getString(1));
		favourites.close();

		// Stop: the player stops, and once the device lets go the proxy drops the station.
		player.findViewById(R.id.IMV_playpause).performClick();
		// The state is STOPPED as soon as the click returns.
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		closeDeviceStream();
		// The connection count falls to 0 only after the device has closed its stream.
		assertTrue(Host.waitUntil(() -> StandIns.openStationConnections("tamil_mp3") == 0, WAIT));

		// Play: the same station starts again through a new proxy.
		player.findViewById(R.id.IMV_playpause).performClick();
		devicePlays();
		// Exactly one connection is open again after play.
		assertEquals(1, StandIns.openStationConnections("tamil_mp3"));

		// The Playlist button starts the tabs screen and finishes the player.
		player.findViewById(R.id.IMV_Playlist).performClick();
		assertEquals(Radio_Tabs_View.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
	}

	/** Nothing listens on the proxy's port: a closed server socket lets go of it once its accept ends. */
	static boolean proxyClosed() {
		try (ServerSocket port = new ServerSocket(9099, 50, InetAddress.getByName("127.0.0.1"))) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** As a device's player, it throws at stop() in its error state. */
	@Implements(MediaPlayer.class)
	public static class DevicePlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void _stop() {
			// Any stop() the app makes on a player in ERROR fails the test with this exception.
			if (getState() == State.ERROR)
				throw new IllegalStateException("stop() in state ERROR");
			super._stop();
		}
	}

	@Test
	@Config(shadows = DevicePlayer.class)
	public void aStopWhilePreparingAFailedStartAndAPlayerErrorLetGoAndPlayStartsAgain() throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, 0);
		Solretra_StreamPlayer player = playerFrom(channels);
		// The device has not read yet, so the stop click below lands while the player is
		// preparing.
		assertEquals(MyMediaEngine.Player_State.PREPARING, MyMediaEngine.player_state_obj);
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		// After the stop, the proxy must let go of its port.
		assertTrue("proxy stopped", Host.waitUntil(ChannelsTabTest::proxyClosed, WAIT));

		// The player cannot open the stream: nothing is left running, and play tries again. The
		// services started so far are taken first.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// The shadow player now throws this IOException when PROXY_URL is set as its data source,
		// so the next play cannot open the stream.
		ShadowMediaPlayer.addException(DataSource.toDataSource(PROXY_URL), new IOException("cannot open"));
		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		// The failed play must start no service, since the queue was emptied just above.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue("proxy stopped", Host.waitUntil(ChannelsTabTest::proxyClosed, WAIT));
		// resetStaticState also clears the media info, so the info is added again: 600000 ms long
		// with a 500 ms preparation delay.
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PROXY_URL), new ShadowMediaPlayer.MediaInfo(600000, 500));
		player.findViewById(R.id.IMV_playpause).performClick();
		devicePlays();

		// An error while playing.
		shadowOf(MyMediaEngine.mMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// The state must be STOPPED without a stop() on the errored player, which DevicePlayer
		// would reject.
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		player.findViewById(R.id.IMV_playpause).performClick();
		devicePlays();
	}

	/** Once a second has played, the player has passed the station's first title. */
	static void titleShows(Solretra_StreamPlayer player, String title) {
		// Moves the main looper's clock one second ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final TextView song = player.findViewById(R.id.TV_currentSong);
		// The expected title doubles as the failure message.
		assertTrue(title, Host.waitUntil(() -> song.getText().toString().equals(title), WAIT));
	}

	@Test
	public void afterStopAndPlayOfAnotherStationItsTitleShows() throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, 0);
		Solretra_StreamPlayer player = playerFrom(channels);
		// The first station's stream is kept so it can be drained after the stop.
		InputStream old = devicePlays();
		titleShows(player, "Arun Vel - Kaalai Thendral");
		player.findViewById(R.id.IMV_playpause).performClick();
		// The device lets go a moment after the stop: it reads on to the old stream's end, at most 16 MB.
		old.readNBytes(16 << 20);
		closeDeviceStream();

		tap(channels, 1);
		player = playerFrom(channels);
		devicePlays();
		// The second station's title must show, not the first station's.
		titleShows(player, "Priya Das - Vennila Paattu");
	}

	@Test
	public void ringingCallMutesTheMusicAndIdleUnmutes() throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, 0);
		playerFrom(channels);
		devicePlays();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The audio manager reports music as active, the state the call handling is checked
		// against.
		shadowOf(audio).setIsMusicActive(true);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// Ringing mutes STREAM_MUSIC.
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		// Going back to idle unmutes it.
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}
}
