/*
 * Checks the Favourites tab over two played stations from SavedChannelsStage. It covers the
 * newest-first order, a tapped row playing, the long-press dialog's four choices, and the menu's
 * delete and player items. The HITS and MELODY URLs, the player field and the favourites(),
 * visited() and dialog and menu helpers come from the stage.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ListActivity;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.tamilradio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTabTest extends SavedChannelsStage {

	@Test
	public void listsFavouritesNewestFirstAndATapPlaysTheRow() throws Exception {
		playTwoStations(true);
		ListActivity favourites = tabScreen(1);
		// Rows appear newest first, the reverse of favourites(), which lists HITS before MELODY.
		assertEquals(List.of("Chennai Melody", "Tamil Hits FM"), rows(favourites.getListView()));

		tap(favourites, 1);
		player = playerFrom(favourites);
		devicePlays();
		assertEquals(HITS, MyMediaEngine.channel_Url);
		assertEquals("Tamil Hits FM", MyMediaEngine.cur_Info);
	}

	@Test
	public void longPressDialogDeletesOneOrAllAndOpensThePlayer() throws Exception {
		playTwoStations(true);
		ListActivity favourites = tabScreen(1);
		// A null result means holding the row started nothing.
		assertNull("a held row only opens its options", holdRow(favourites, 1));
		// Choice 3, Cancel, lists the four options and changes nothing.
		assertEquals(List.of("Delete", "DeleteAll", "OpenPlayer", "Cancel"), longPress(favourites, 0, 3));
		assertEquals(List.of(HITS, MELODY), favourites());

		// Choice 2 opens the player and keeps both favourites.
		longPress(favourites, 1, 2);
		assertOpensPlayerFor(favourites, HITS, "Tamil Hits FM");
		assertEquals(List.of(HITS, MELODY), favourites());

		// Row 0 is Chennai Melody, because rows run newest first, so Delete leaves only HITS.
		longPress(favourites, 0, 0);
		assertEquals(List.of(HITS), favourites());
		assertEquals(List.of("Tamil Hits FM"), rows(favourites.getListView()));

		longPress(favourites, 0, 1);
		assertEquals(List.of(), favourites());
		assertEquals(List.of(), rows(favourites.getListView()));
		// Deleting favourites leaves the visited list as it was.
		assertEquals(List.of(HITS, MELODY), visited());
	}

	@Test
	public void menuDeletesTheSelectedRowAndReopensARunningPlayer() throws Exception {
		playTwoStations(true);
		ListActivity favourites = tabScreen(1);
		touchMode(favourites, true);
		// In touch mode no row is selected, so the menu only returns the toast text.
		assertEquals("Please select a channel first", menu(favourites, R.id.Delete_Favourite_Channel));
		assertEquals(List.of(HITS, MELODY), favourites());

		// Row 1 is Tamil Hits FM, which is what is deleted, leaving MELODY.
		select(favourites, 1);
		// A null result means no toast was shown.
		assertNull(menu(favourites, R.id.Delete_Favourite_Channel));
		assertEquals(List.of(MELODY), favourites());
		assertEquals(List.of("Chennai Melody"), rows(favourites.getListView()));

		assertPlayerItem(favourites, R.id.menuitem_Player);
	}
}
