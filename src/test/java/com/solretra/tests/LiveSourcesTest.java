/*
 * Exercises the Live Sources tab: the popular list, the Icecast formats and genres and their
 * station pages, a station without a link after one that plays, and the menu that adds the
 * selected station to favourites. popularChannels and text are shared by the tests. opened and
 * listLoaded, as used here, take the screen a tap started and wait for its list.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.database.Cursor;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.general.Display_Channels;
import com.solretra.android.radio.general.Display_Geners_Icecast;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LiveSourcesTest extends AppStage {

	static Display_Channels popularChannels() {
		ListActivity sources = tabScreen(LIVE_TAB);
		// Row 2 of Live Sources opens the popular list.
		tap(sources, 2);
		return listLoaded((Display_Channels) opened(sources));
	}

	static String text(ListView list, int row, int id) {
		// Reads one view's text from a row that has already been laid out.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void popularListOpensInChannels() {
		Display_Channels channels = popularChannels();
		assertEquals(List.of("Tamil Hits FM", "Chennai Melody", "Tamil AAC Plus", "Kovai Beats"), rows(channels.getListView()));
	}

	@Test
	public void icecastFormatOrGenreLoadsItsStations() {
		ListActivity sources = tabScreen(LIVE_TAB);
		// Row 1 opens the Icecast formats and genres.
		tap(sources, 1);
		Display_Geners_Icecast icecast = (Display_Geners_Icecast) opened(sources);
		List<String> kinds = rows(icecast.getListView());
		// The first four entries are formats; genres such as Pop follow later.
		assertEquals(List.of("MP3", "AAC", "AAC+", "80s"), kinds.subList(0, 4));

		// A format loads the by-format page: AAC+ has the one AAC station.
		tap(icecast, kinds.indexOf("AAC+"));
		ListView list = listLoaded((Display_Channels) opened(icecast)).getListView();
		assertEquals(List.of("Tamil AAC Plus"), rows(list));
		// The row shows the format, "Icecast" and the station's current title.
		assertEquals("AAC+", text(list, 0, R.id.MediaType));
		assertEquals("Icecast", text(list, 0, R.id.Gener_Text));
		assertEquals("Vani Kumar - Oru Kadhai", text(list, 0, R.id.CT_TextView));

		// A genre loads the by-genre page.
		tap(icecast, kinds.indexOf("Pop"));
		assertEquals(List.of("Kovai Beats"), rows(listLoaded((Display_Channels) opened(icecast)).getListView()));
	}

	@Test
	public void stationWithoutLinkIsNotWorkingAfterOneThatPlays() {
		ListActivity sources = tabScreen(LIVE_TAB);
		tap(sources, 1);
		Display_Geners_Icecast icecast = (Display_Geners_Icecast) opened(sources);
		tap(icecast, rows(icecast.getListView()).indexOf("80s"));
		Display_Channels channels = listLoaded((Display_Channels) opened(icecast));
		// Lost Link FM, the first row, has no link.
		assertEquals(List.of("Lost Link FM", "Kovai Beats"), rows(channels.getListView()));
		tap(channels, 1);
		// A working row starts the player, with its stream URL in the URL_PLAY extra.
		assertEquals("http://stations.radiodev.example:8000/kovai_mp3",
				Host.nextStarted(channels, WAIT).getStringExtra(MyMediaEngine.URL_PLAY));
		tap(channels, 0);
		toastShown("Channel not working, please try another one");
		assertNull(shadowOf(channels).getNextStartedActivity());
	}

	@Test
	public void menuAddsTheSelectedStationToFavourites() {
		// The database is opened up front because the test reads favourites straight from it.
		MyMediaEngine.open_CompleteDB(RuntimeEnvironment.getApplication());
		Display_Channels channels = popularChannels();
		Menu menu = new RoboMenu(channels);
		channels.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Add to Favourites", menu.getItem(0).getTitle().toString());

		// A phone the user taps is in touch mode: no row is selected, and the screen asks for one.
		touchMode(channels, true);
		// Calls the screen's handler as the options panel would.
		channels.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.AddChannel_To_Favourite));
		toastShown("Please select a channel first");
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertFalse(favourites.moveToFirst());
		favourites.close();

		ListView list = channels.getListView();
		// With the D-pad the user leaves touch mode and moves the selection to the second row.
		touchMode(channels, false);
		list.setSelection(1);
		// The names are not used; the check below reads the selection after this call.
		rows(list);
		assertEquals(1, list.getSelectedItemPosition());
		channels.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.AddChannel_To_Favourite));
		favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		// The directory's PLS link is stored, not a resolved stream. Column 2 holds the genre and
		// column 4 the MIME type.
		assertEquals("http://yp.shoutcast.example/sbin/tunein-station.pls?id=102", favourites.getString(0));
		assertEquals("Chennai Melody", favourites.getString(1));
		assertEquals("Film", favourites.getString(2));
		assertEquals("audio/mpeg", favourites.getString(4));
		// Exactly one favourite is stored.
		assertFalse(favourites.moveToNext());
		favourites.close();
	}
}
