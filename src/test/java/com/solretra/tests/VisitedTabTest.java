/*
 * Tests the visited tab, tab 2, after playTwoStations has played the HITS and MELODY stations. It
 * covers listing newest visit first, playing a row on tap, the long-press dialog and the options
 * menu acting on the selected row. visited() and favourites() read stored channel URLs, while rows
 * reads the names on screen, so each action is checked in both the store and the list.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.database.Cursor;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.tamilradio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VisitedTabTest extends SavedChannelsStage {

	@Test
	public void listsVisitedNewestFirstAndATapPlaysTheRow() throws Exception {
		playTwoStations(false);
		ListActivity visited = tabScreen(2);
		assertEquals(List.of("Chennai Melody", "Tamil Hits FM"), rows(visited.getListView()));

		// Moving time on makes the replay's visit newer than both earlier ones, which the order
		// checked below depends on.
		nextSecond();
		tap(visited, 1);
		player = playerFrom(visited);
		devicePlays();
		assertEquals(HITS, MyMediaEngine.channel_Url);
		// Played again, Tamil Hits FM is now the newest visit.
		assertEquals(List.of("Tamil Hits FM", "Chennai Melody"), rows(((ListActivity) tabScreen(2)).getListView()));
	}

	@Test
	public void longPressDialogDeletesAddsToFavouritesAndOpensThePlayer() throws Exception {
		playTwoStations(false);
		ListActivity visited = tabScreen(2);
		assertNull("a held row only opens its options", holdRow(visited, 1));
		// The dialog's five options are returned in order. Picking option 4, Cancel, leaves the
		// visited and favourite lists unchanged.
		assertEquals(List.of("Delete", "DeleteAll", "AddToFavorates", "OpenPlayer", "Cancel"), longPress(visited, 0, 4));
		assertEquals(List.of(HITS, MELODY), visited());
		assertEquals(List.of(), favourites());

		// Option 2 on row 1, Tamil Hits FM, adds it to favourites. Columns 0, 1, 2 and 4 must then
		// hold its URL, its name, "Tamil" and "MP3".
		longPress(visited, 1, 2);
		Cursor favourite = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		favourite.moveToFirst();
		assertEquals(1, favourite.getCount());
		assertEquals(List.of(HITS, "Tamil Hits FM", "Tamil", "MP3"), List.of(favourite.getString(0),
				favourite.getString(1), favourite.getString(2), favourite.getString(4)));
		favourite.close();

		longPress(visited, 1, 3);
		assertOpensPlayerFor(visited, HITS, "Tamil Hits FM");

		// The shown cursor is taken by reflection before the delete, so the assertion can check
		// that the reload closed it.
		Cursor shown = ReflectionHelpers.getField(visited, "myChannelCursor_Visited");
		longPress(visited, 0, 0);
		assertTrue("the reload closes the cursor it replaces", shown.isClosed());
		assertEquals(List.of(HITS), visited());
		assertEquals(List.of("Tamil Hits FM"), rows(visited.getListView()));

		// Option 1, DeleteAll, empties the visited list and the screen but leaves the favourite
		// added earlier.
		longPress(visited, 0, 1);
		assertEquals(List.of(), visited());
		assertEquals(List.of(), rows(visited.getListView()));
		assertEquals(List.of(HITS), favourites());
	}

	@Test
	public void menuAddsOrDeletesTheSelectedRowAndReopensARunningPlayer() throws Exception {
		playTwoStations(false);
		ListActivity visited = tabScreen(2);
		// In touch mode no row is selected, so both menu items answer "Please select a channel
		// first" and change nothing.
		touchMode(visited, true);
		assertEquals("Please select a channel first", menu(visited, R.id.AddChannel_To_Favourite));
		assertEquals("Please select a channel first", menu(visited, R.id.Delete_Visited_Channel));
		assertEquals(List.of(HITS, MELODY), visited());
		assertEquals(List.of(), favourites());

		// Row 1 is Tamil Hits FM, so adding it to favourites stores HITS.
		select(visited, 1);
		assertNull(menu(visited, R.id.AddChannel_To_Favourite));
		assertEquals(List.of(HITS), favourites());

		select(visited, 1);
		// Deleting the selected row 1 removes HITS from the visited list, leaving only MELODY
		// stored and "Chennai Melody" shown.
		assertNull(menu(visited, R.id.Delete_Visited_Channel));
		assertEquals(List.of(MELODY), visited());
		assertEquals(List.of("Chennai Melody"), rows(visited.getListView()));

		// Finally, the player menu item must reopen the player that is still running.
		assertPlayerItem(visited, R.id.menuitem_Player);
	}
}
