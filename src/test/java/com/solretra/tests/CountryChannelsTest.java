/*
 * Checks the states screen. States expand into their stations, and a tapped station resolves its
 * playlist and plays. A recycled row clears a bitrate the new station lacks, and a down station
 * shows a toast and starts nothing.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.country.CountryChannelDisplay;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CountryChannelsTest extends AppStage {

	static CountryChannelDisplay countryScreen() {
		CountryChannelDisplay country = tabScreen(STATES_TAB);
		// The adapter is set after the screen opens, so the test waits until it is present.
		assertTrue(Host.waitUntil(() -> country.getExpandableListAdapter() != null, WAIT));
		return country;
	}

	static void tapRow(ExpandableListView list, long packedPosition) {
		// The flat index depends on which groups are already expanded, so it is worked out at the
		// time of each tap.
		int row = list.getFlatListPosition(packedPosition);
		// The returned names are not used; the call comes before getChildAt(row) needs a laid-out
		// child.
		rows(list);
		// Passes the row's view, position and id, as a touch on that row would.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
	}

	@Test
	public void statesOpenTheirStationsAndATappedStationPlays() throws Exception {
		CountryChannelDisplay country = countryScreen();
		ExpandableListView list = country.getExpandableListView();
		assertEquals(List.of("Tamil Nadu", "Puducherry", "Karnataka"), rows(list));

		for (int state = 0; state < 3; state++)
			tapRow(list, ExpandableListView.getPackedPositionForGroup(state));
		assertEquals(List.of("Tamil Nadu", "Tamil Hits FM", "Chennai Melody", "Kovai Beats", "Madurai Radio",
				"Puducherry", "Tamil AAC Plus", "Tamil Flash Radio", "Karnataka", "Tamil World Radio", "Silent FM"), rows(list));

		// Chennai Melody's PLS names a down server first, then its stream.
		tapRow(list, ExpandableListView.getPackedPositionForChild(0, 1));
		Solretra_StreamPlayer player = playerFrom(country);
		devicePlays();
		// cur_URL holds the stream that follows the down server in the PLS.
		assertEquals("http://stations.radiodev.example:8000/melody_mp3", MyMediaEngine.cur_URL);
		assertEquals("Chennai Melody", ((TextView) player.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		assertEquals(1, StandIns.openStationConnections("melody_mp3"));
	}

	@Test
	public void rowReusedForAStationWithoutBitrateShowsNone() {
		CountryChannelDisplay country = countryScreen();
		ExpandableListView list = country.getExpandableListView();
		// Only Karnataka is expanded, so its two stations are rows 3 and 4.
		tapRow(list, ExpandableListView.getPackedPositionForGroup(2));
		assertEquals(List.of("Tamil World Radio", "Silent FM"), rows(list).subList(3, 5));
		TextView bitrate = list.getChildAt(3).findViewById(R.id.Brate_textView);
		assertEquals("128 kbps", bitrate.getText().toString());
		// On a scroll the list hands Tamil World Radio's row to Silent FM, which has no bitrate.
		country.getExpandableListAdapter().getChildView(2, 1, true, list.getChildAt(3), list);
		assertEquals("", bitrate.getText().toString());
	}

	@Test
	public void downStationIsNotWorking() {
		CountryChannelDisplay country = countryScreen();
		ExpandableListView list = country.getExpandableListView();
		tapRow(list, ExpandableListView.getPackedPositionForGroup(2));
		// Child (2, 1) is Silent FM, the down station.
		tapRow(list, ExpandableListView.getPackedPositionForChild(2, 1));
		toastShown("Channel not working, please try another one");
		// No activity starts for the down station.
		assertNull(shadowOf(country).getNextStartedActivity());
	}
}
