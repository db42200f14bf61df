package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.android.radio.general.Add_User_Channel;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddChannelTest extends AppStage {

	@Before
	public void openDatabase() {
		// The connection the tabs screen opens and keeps while the app runs.
		MyMediaEngine.open_CompleteDB(RuntimeEnvironment.getApplication());
	}

	static Add_User_Channel addChannel(String typed) {
		// LIVE_TAB is 3, and tapping position 3 picks the fourth row, the one that starts
		// Add_User_Channel.
		ListActivity sources = tabScreen(LIVE_TAB);
		tap(sources, 3);
		Add_User_Channel screen = (Add_User_Channel) opened(sources);
		((EditText) screen.findViewById(R.id.add_channel_url_Text)).setText(typed);
		screen.findViewById(R.id.add_channel_Button).performClick();
		return screen;
	}

	static AlertDialog dialogTitled(String title) {
		// A dialog left from an earlier step does not satisfy this wait, because it must have this
		// title and still be showing.
		assertTrue(title, Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), WAIT));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the button's handlers run before the next assertion; for
		// example, the request layout becomes visible again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int favouritesCount() {
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		int count = favourites.getCount();
		favourites.close();
		return count;
	}

	@Test
	public void workingUrlIsStoredUnderTheNameTheProbeFound() {
		Add_User_Channel screen = addChannel("http://stations.radiodev.example:8000/tamil_mp3");
		toastShown("[  Tamil Hits FM ]\nAdded to Favourites");
		assertTrue(screen.isFinishing());
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		// Columns read: 0 is the URL, 1 the name, 2 the genre and 4 the media type.
		assertEquals("http://stations.radiodev.example:8000/tamil_mp3", favourites.getString(0));
		assertEquals("Tamil Hits FM", favourites.getString(1));
		assertEquals("Tamil", favourites.getString(2));
		assertEquals("MP3", favourites.getString(4));
		// Exactly one favourite is stored.
		assertFalse(favourites.moveToNext());
		favourites.close();
	}

	@Test
	public void playlistGoesPastARedirectLoopAndAnOggStreamToTheFlvStation() {
		addChannel("http://stations.radiodev.example:8000/fallback.m3u");
		toastShown("[  Tamil Flash Radio ]\nAdded to Favourites");
		Cursor favourites = MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited();
		assertTrue(favourites.moveToFirst());
		// The stored URL is that of the FLV station the probe ended at, not the playlist's URL.
		assertEquals("http://stations.radiodev.example:8000/tamil_flv", favourites.getString(0));
		// The FLV station sends no genre, so none is stored (not the Ogg stream's).
		assertEquals("", favourites.getString(2));
		favourites.close();
	}

	@Test
	public void urlWithAColonInItsPathAndNoPortIsProbedOnPort80() {
		// The colon belongs to the path, not to a port, so the probe must use port 80; the toast
		// shows the host as the name.
		addChannel("http://api.radiodev.example/live:tamil");
		toastShown("[  api.radiodev.example ]\nAdded to Favourites");
	}

	@Test
	public void stationThatTakesTheRequestAndNeverAnswersIsRefused() {
		addChannel("http://stations.radiodev.example:8000/silent");
		dialogTitled("Url not working");
	}

	@Test
	public void emptyFieldAsksForUrlAndDeadUrlIsRefused() {
		// Spaces alone count as an empty field, so the app asks for a URL and the screen stays
		// open.
		Add_User_Channel screen = addChannel("   ");
		ok(dialogTitled("Enter Channel URL"));
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.add_channel_url_Text)).setText("http://down.radiodev.example:8009/gone");
		screen.findViewById(R.id.add_channel_Button).performClick();
		AlertDialog refused = dialogTitled("Url not working");
		assertEquals("Entered Channel URL Not Working...", shadowOf(refused).getMessage().toString());
		// The channel-request layout stays hidden while the refusal dialog shows, and pressing OK
		// brings it back.
		assertEquals(View.GONE, screen.findViewById(R.id.Channel_req_Layout).getVisibility());
		ok(refused);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Channel_req_Layout).getVisibility());
		assertEquals(0, favouritesCount());
		assertFalse(screen.isFinishing());

		// The channel-request button opens the request form for a channel.
		screen.findViewById(R.id.Channel_req_Button).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendRequest_Bug_Fun.class.getName(), request.getComponent().getClassName());
		assertEquals("Channel", request.getStringExtra("Request_1"));
		// The button starts exactly one activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
