/*
 * Tests the station search screen, reached through the tabs screen's options menu. It covers a
 * plain name search, the advanced search with genre and bitrate spinners, and a search that
 * matches nothing. Each test builds its own search screen with searchScreen, types into the text
 * field and clicks one of the two buttons. found then reads the station names on the channel list
 * that the search opened. A search with no result must show a toast and start no activity.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.solretra.android.radio.general.Display_Channels;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.general.Search_Channels;
import com.solretra.android.radio.tamilradio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SearchChannelsTest extends AppStage {

	/** The search screen, opened from the tabs screen's menu item Search. */
	static Search_Channels searchScreen() {
		Radio_Tabs_View tabs = Robolectric.buildActivity(Radio_Tabs_View.class).setup().get();
		Menu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		// The title check makes sure the item dispatched next as an options-panel selection is the
		// Search entry, so opened returns the search screen and the cast below holds.
		assertEquals("Search", menu.findItem(R.id.Search).getTitle().toString());
		tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.Search));
		return (Search_Channels) opened(tabs);
	}

	static List<String> found(Search_Channels search) {
		// The activity the search started is cast to Display_Channels and passed through
		// listLoaded before its rows are read, so a search that opened some other screen fails
		// here with a ClassCastException.
		return rows(listLoaded((Display_Channels) opened(search)).getListView());
	}

	@Test
	public void searchFindsAStationByName() {
		Search_Channels search = searchScreen();
		((EditText) search.findViewById(R.id.SearchText)).setText(" kovai ");
		search.findViewById(R.id.SearchButton).performClick();
		assertEquals(List.of("Kovai Beats"), found(search));
	}

	@Test
	public void advancedSearchTakesGenreOrTextWithLeastBitrate() {
		Search_Channels search = searchScreen();
		Spinner genre = search.findViewById(R.id.Gener_Spinner);
		Spinner bitrate = search.findViewById(R.id.Bitrate_Spinner);
		// Six genre entries: "Any genre" is selected at position 0, and "Film" sits at position 2,
		// as checked below.
		assertEquals(6, genre.getCount());
		assertEquals("Any genre", genre.getSelectedItem());
		assertEquals("Any bitrate", bitrate.getSelectedItem());

		// A chosen genre wins over the text: Film stations of at least 96 kbps.
		((EditText) search.findViewById(R.id.SearchText)).setText("Tamil");
		genre.setSelection(2);
		// The comments here read bitrate position 3 as a floor of 96 kbps and position 4 as 128
		// kbps. The test depends on that order of the spinner's entries.
		bitrate.setSelection(3);
		assertEquals("Film", genre.getSelectedItem());
		search.findViewById(R.id.go_search).performClick();
		assertEquals(List.of("Chennai Melody"), found(search));

		// With any genre the text is searched: Tamil stations of at least 128 kbps.
		genre.setSelection(0);
		bitrate.setSelection(4);
		search.findViewById(R.id.go_search).performClick();
		assertEquals(List.of("Tamil Hits FM", "Tamil World Radio"), found(search));
	}

	@Test
	public void searchWithoutMatchSaysNoChannelsFound() {
		Search_Channels search = searchScreen();
		((EditText) search.findViewById(R.id.SearchText)).setText("Bhangra");
		search.findViewById(R.id.SearchButton).performClick();
		toastShown("No channels found");
		// No next started activity shows that the empty result keeps the user on the search screen
		// instead of opening an empty list.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
