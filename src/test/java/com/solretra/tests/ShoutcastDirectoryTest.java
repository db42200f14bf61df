/*
 * Tests the genre directory opened from the first row of the live sources tab: its genre list, the
 * seven-letter index bar, the station list a genre opens, playback of one station, reuse of
 * scrolled rows, and stopped servers. genreScreen checks the four source rows before it taps the
 * first, so each test starts from the same path. press moves the index bar and checks the seven
 * letters it then shows. letter taps a letter and checks that the genres are filtered to it.
 * StandIns.stop and StandIns.start bracket the network test in a finally, so later tests find the
 * servers running.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.general.Display_Channels;
import com.solretra.android.radio.general.Display_Geners_Shoutcast;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ShoutcastDirectoryTest extends AppStage {
	/**
	 * The genres in the order the directory shows them. Tests take indexOf on this list as the row
	 * position to tap, so the order must match the screen.
	 */
	static final List<String> GENRES = List.of("Alternative", "Bollywood", "Classical", "Devotional", "Film", "Jazz",
			"Pop", "Rock", "Tamil", "Telugu");

	/** The genre screen, opened from the live sources' first row. */
	static Display_Geners_Shoutcast genreScreen() {
		ListActivity sources = tabScreen(LIVE_TAB);
		assertEquals(List.of("Shoutcast directory", "Icecast directory", "Popular shoutcast Channels", "Add Channel"),
				rows(sources.getListView()));
		tap(sources, 0);
		return (Display_Geners_Shoutcast) opened(sources);
	}

	static String indexBar(Display_Geners_Shoutcast genres) {
		StringBuilder letters = new StringBuilder();
		// The seven index TextViews are read left to right, giving a string such as "ABCDEFG".
		for (int id : new int[] { R.id.index_Text_1, R.id.index_Text_2, R.id.index_Text_3, R.id.index_Text_4,
				R.id.index_Text_5, R.id.index_Text_6, R.id.index_Text_7 })
			letters.append(((TextView) genres.findViewById(id)).getText());
		return letters.toString();
	}

	static void press(Display_Geners_Shoutcast genres, int id, String expectedBar) {
		genres.findViewById(id).performClick();
		assertEquals(expectedBar, indexBar(genres));
	}

	static void letter(Display_Geners_Shoutcast genres, int id, List<String> expectedGenres) {
		genres.findViewById(id).performClick();
		// The rows are compared only after the adapter count reaches the expected size, or after
		// WAIT runs out, because the filtered list may not be in place right after the click.
		Host.waitUntil(() -> genres.getListAdapter().getCount() == expectedGenres.size(), WAIT);
		assertEquals(expectedGenres, rows(genres.getListView()));
	}

	@Test
	public void genreListWithItsIndexBar() {
		// Clearing the kept genre list makes this screen fetch it again instead of reusing one
		// that an earlier test loaded.
		data_engine.Geners_List = null;
		Display_Geners_Shoutcast genres = listLoaded(genreScreen());
		assertEquals(GENRES, rows(genres.getListView()));
		assertEquals("ABCDEFG", indexBar(genres));
		press(genres, R.id.RightIndexText, "HIJKLMN");
		press(genres, R.id.RightIndexText, "OPQRSTU");
		// Each right press shifts the window by seven letters: "ABCDEFG", then "HIJKLMN", then
		// "OPQRSTU". The third press stops at "TUVWXYZ" because the window cannot pass Z, and a
		// fourth press leaves it there.
		press(genres, R.id.RightIndexText, "TUVWXYZ");
		press(genres, R.id.RightIndexText, "TUVWXYZ");
		// In the last window index_Text_1 shows "T", so only "Tamil" and "Telugu" remain.
		letter(genres, R.id.index_Text_1, List.of("Tamil", "Telugu"));
		// Left presses step back seven letters from "TUVWXYZ" to "MNOPQRS" and then "FGHIJKL".
		// They then stop at "ABCDEFG", as the repeated press shows.
		press(genres, R.id.LeftIndexText, "MNOPQRS");
		press(genres, R.id.LeftIndexText, "FGHIJKL");
		press(genres, R.id.LeftIndexText, "ABCDEFG");
		press(genres, R.id.LeftIndexText, "ABCDEFG");
		// In the first window index_Text_4 shows "D", leaving only "Devotional".
		letter(genres, R.id.index_Text_4, List.of("Devotional"));
	}

	@Test
	public void genreOpensItsStationsAndOnePlays() throws Exception {
		Display_Geners_Shoutcast genres = listLoaded(genreScreen());
		tap(genres, GENRES.indexOf("Tamil"));
		Display_Channels channels = listLoaded((Display_Channels) opened(genres));
		assertEquals(List.of("Tamil Hits FM", "Tamil AAC Plus", "Tamil World Radio"), rows(channels.getListView()));
		// The first laid-out row shows the station's bitrate with a " kbps" suffix.
		assertEquals("128 kbps", ((TextView) channels.getListView().getChildAt(0).findViewById(R.id.Brate_textView)).getText().toString());

		// The row's tune-in link answers a PLS naming the station's stream.
		tap(channels, 0);
		Solretra_StreamPlayer player = playerFrom(channels);
		devicePlays();
		assertEquals("http://stations.radiodev.example:8000/tamil_mp3", MyMediaEngine.cur_URL);
		assertEquals("Tamil Hits FM", ((TextView) player.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		// One open connection on the tamil_mp3 mount shows that the player opened the stream once
		// and left no extra connection.
		assertEquals(1, StandIns.openStationConnections("tamil_mp3"));
	}

	@Test
	public void rowWithoutBitrateShowsNoneWhenScrolledIn() {
		Display_Geners_Shoutcast genres = listLoaded(genreScreen());
		tap(genres, GENRES.indexOf("Bollywood"));
		ListView list = listLoaded((Display_Channels) opened(genres)).getListView();
		// A phone's screen shows a few rows; rows that scroll off are reused for those coming in. The
		// second seven stations come without a bitrate.
		list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
		// Three scrolls of 390 pixels go far enough that the assertion below can require position
		// 7, the first row without a bitrate, to be on screen.
		for (int step = 0; step < 3; step++)
			list.scrollListBy(390);
		assertTrue(list.getLastVisiblePosition() >= 7);
		// Checking starts at the child that holds position 7. With first visible position 5, for
		// example, it starts at child 2. Every such row must show an empty bitrate, not text left
		// over in a reused view.
		for (int i = Math.max(0, 7 - list.getFirstVisiblePosition()); i < list.getChildCount(); i++)
			assertEquals("", LiveSourcesTest.text(list, i, R.id.Brate_textView));
	}

	@Test
	public void directoryDownShowsNetworkError() {
		// This first load, with the servers up, leaves a genre list kept for the next genre
		// screen.
		listLoaded(genreScreen());
		StandIns.stop();
		try {
			// The loaded genre list is kept, but a genre's stations cannot load.
			Display_Geners_Shoutcast genres = listLoaded(genreScreen());
			tap(genres, GENRES.indexOf("Pop"));
			toastShown("Error In Network Connection");
			assertNull(shadowOf(genres).getNextStartedActivity());

			// With the kept list cleared, the screen must fetch the genres itself. That fetch
			// fails, so no adapter is set.
			data_engine.Geners_List = null;
			genres = genreScreen();
			toastShown("Error In Network Connection");
			assertNull(genres.getListAdapter());

			ListActivity sources = tabScreen(LIVE_TAB);
			// Row 2, the popular channels entry, also needs the network, so it only shows the
			// error toast.
			tap(sources, 2);
			toastShown("Error In Network Connection");
			assertNull(shadowOf(sources).getNextStartedActivity());
		} finally {
			StandIns.start();
		}
	}
}
