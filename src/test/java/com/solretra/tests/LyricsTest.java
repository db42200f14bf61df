/*
 * Plays channel rows through the StandIns station and checks the lyrics fetched for each song
 * title, the switch between lyric and player views, and the links the player opens. Each test
 * either sets or fetches DataEngine_Reg_Login.lyricServerlst, then plays a row with play. It then
 * moves the main looper's clock so the played offset reaches each title. The player field is
 * shared by play, text, assertLyricView, assertOpens and the @After method, which releases the
 * stream and stops the player.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.Solretra_ORadio_Registration_Login;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;
import com.solretra.streamPlayer.lyrics.GetLyric_servers;

import java.time.Duration;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The lyrics of the playing song, and the player screen's lyric and player views and links. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest extends AppStage {
	/**
	 * The text expected when no server has the song.
	 */
	static final String NO_LYRICS = "...: No Lyrics found :...";

	/**
	 * Set by play, and still null if a test fails before playing.
	 */
	private Solretra_StreamPlayer player;

	@Before
	public void noDatabaseYet() {
		// The list is a static field, so a list set by an earlier test could otherwise still be in
		// place.
		DataEngine_Reg_Login.lyricServerlst = null;
	}

	/** The device lets go of the stream, then the user stops the player with its button. */
	@After
	public void stopPlayer() throws Exception {
		closeDeviceStream();
		// Closing the device's stream comes first, so the proxy can drop the station before the
		// stop.
		Host.waitUntil(() -> StandIns.openStationConnections("tamil_mp3") == 0, WAIT);
		// The thread is read before the stop click, and the join below waits at most 5000 ms for
		// it.
		Thread buffer = MyMediaEngine.BufferUpadateThread;
		if (player != null && MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING)
			MyMediaEngine.play_Pause.performClick();
		if (buffer != null)
			buffer.join(5000);
		// Runs whatever the stop posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void songTitlesBringTheirLyricsAndTheViewsAndLinksWork() throws Exception {
		// The entry screen fetches the lyric servers, and goes on to the registration screen.
		Activity entry = Host.launchApp();
		assertEquals(Solretra_ORadio_Registration_Login.class.getName(), Host.nextStarted(entry, WAIT).getComponent().getClassName());
		// The test waits for the entry screen's fetch to fill the list.
		assertTrue("lyric servers", Host.waitUntil(() -> DataEngine_Reg_Login.lyricServerlst != null, WAIT));
		play(0);

		// The first title, at 8192 bytes, is reached after half a second of play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView lyric = player.findViewById(R.id.TextView_lyric);
		assertTrue(Host.waitUntil(() -> lyric.getText().toString().contains("Kaalai thendral, stay a little while"), WAIT));
		assertEquals("Arun Vel - Kaalai Thendral", text(R.id.TV_currentSong));
		String shown = lyric.getText().toString();
		// The lyric text must contain the artist, the title, the album and the lyric lines.
		for (String part : new String[] {"Arun Vel", "Kaalai Thendral", "Stand-in Melodies",
				"Morning wind across the paddy field\nCarries the tune my mother used to hum"})
			assertTrue(shown, shown.contains(part));
		// When lyrics are found, the lyric view is shown.
		assertLyricView(true);
		assertEquals("Edit", text(R.id.TextView_editLyric));
		assertEquals("Lyrics by: Stand-in Lyrics", text(R.id.TextView_linktosite));

		// Each link opens its server's URL from the list.
		assertOpens(R.id.TextView_editLyric, "http://lyrics.radiodev.example/edit");
		assertOpens(R.id.TextView_linktosite, "http://lyrics.radiodev.example/site");

		player.findViewById(R.id.IMV_PlayerDisplay).performClick();
		assertLyricView(false);
		player.findViewById(R.id.IMV_LyricDisplay).performClick();
		assertLyricView(true);

		// The second title, at 5 * 8192 bytes, is one the server does not know.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Host.waitUntil(() -> lyric.getText().toString().equals(NO_LYRICS), WAIT));
		assertEquals("Nobody Known - Lost Tune", text(R.id.TV_currentSong));
		// When no lyrics are found, the player view is shown and both links are hidden.
		assertLyricView(false);
		assertEquals(View.GONE, player.findViewById(R.id.TextView_editLyric).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.TextView_linktosite).getVisibility());
	}

	@Test
	public void aLyricServerThatIsDownIsPassedOverForEachSong() throws Exception {
		// The list as the entry screen fetches it, behind a server that is down.
		Hashtable<String, String> servers = GetLyric_servers.parseGetLyricServers();
		assertNotNull(servers);
		// Entry 0 is copied to entry 1 and then replaced by the down server, so the down server is
		// asked first.
		for (String key : new String[] {"name", "location", "edit", "siteurl"})
			servers.put(key + "_1", servers.get(key + "_0"));
		servers.put("name_0", "Down Lyrics");
		servers.put("location_0", "http://down.radiodev.example:8009/lyrics");
		servers.put("edit_0", "http://down.radiodev.example:8009/edit");
		servers.put("siteurl_0", "http://down.radiodev.example:8009/site");
		DataEngine_Reg_Login.lyricServerlst = servers;
		play(0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView lyric = player.findViewById(R.id.TextView_lyric);
		assertTrue(Host.waitUntil(() -> lyric.getText().toString().contains("Kaalai thendral, stay a little while"), WAIT));
		// The credit names the second entry, so the down server was passed over.
		assertEquals("Lyrics by: Stand-in Lyrics", text(R.id.TextView_linktosite));

		// No server knows the second song: no lyrics, not the first song's again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Host.waitUntil(() -> text(R.id.TV_currentSong).equals("Nobody Known - Lost Tune"), WAIT));
		// This wait is 6000 ms, since the down server is asked first for this song too.
		assertTrue(lyric.getText().toString(), Host.waitUntil(() -> lyric.getText().toString().equals(NO_LYRICS), 6000));
		assertLyricView(false);
	}

	@Test
	public void siteImagesOpenTheChannelSiteAndTheInfoPage() throws Exception {
		play(0);
		// The channel's site is the station's icy-url.
		assertOpens(R.id.IMV_SolretraSiteInfo, "http://stations.radiodev.example/tamil_mp3");
		// The info page is a fixed URL.
		assertOpens(R.id.IMV_ChannelSiteInfo, "http://radio-info.example");
	}

	@Test
	public void aQuoteInTheLyricsAndAnEmptyAlbumKeepTheLyrics() throws Exception {
		// The list is parsed here, with no entry screen involved.
		DataEngine_Reg_Login.lyricServerlst = GetLyric_servers.parseGetLyricServers();
		play(1);
		ChannelsTabTest.titleShows(player, "Priya Das - Vennila Paattu");
		TextView lyric = player.findViewById(R.id.TextView_lyric);
		// The wait's result is not asserted; the check below fails with the shown text as its
		// message.
		Host.waitUntil(() -> lyric.getText().toString().contains("sing me home"), WAIT);
		String shown = lyric.getText().toString();
		// The text is matched exactly, including the four line breaks after the title and the
		// double space.
		assertTrue(shown, shown.contains("Vennila Paattu\n\n\n\nShe said  the moon will find you \nVennila paattu, sing me home"));
	}

	/** A row of the channel list, played by the device until five metadata intervals have passed. */
	private void play(int row) throws Exception {
		ListActivity channels = channelsTab();
		tap(channels, row);
		player = playerFrom(channels);
		// 417 * 120 = 50040 bytes, which is past 5 * 8192 = 40960.
		readFully(devicePlays(), 417 * 120);
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private void assertLyricView(boolean lyricView) {
		// The two views are never visible together; one is VISIBLE whenever the other is GONE.
		int lyricShown = lyricView ? View.VISIBLE : View.GONE;
		int playerShown = lyricView ? View.GONE : View.VISIBLE;
		assertEquals(lyricShown, player.findViewById(R.id.LL_LyricLayout).getVisibility());
		assertEquals(lyricShown, player.findViewById(R.id.IMV_PlayerDisplay).getVisibility());
		assertEquals(playerShown, player.findViewById(R.id.LL_Image_details).getVisibility());
		assertEquals(playerShown, player.findViewById(R.id.IMV_LyricDisplay).getVisibility());
	}

	/** Clicking the view starts a view intent for the URL. */
	private void assertOpens(int id, String url) {
		// The view must be visible before it is clicked.
		assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
		player.findViewById(id).performClick();
		// The cast picks the Activity form of shadowOf.
		Intent view = shadowOf((Activity) player).getNextStartedActivity();
		assertNotNull("nothing started for " + url, view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}
}
