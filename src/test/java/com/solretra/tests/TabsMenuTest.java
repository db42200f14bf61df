/*
 * Tests the tabs screen's options menu. Send_Error and Search each start an activity. About shows
 * a dialog that its positive button closes. Player either shows "Radio not running" or reopens the
 * playing station. A fresh Radio_Tabs_View is built before each test. picked clicks one item, runs
 * the main looper until idle and returns the next started intent, or null.
 */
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
import android.os.Looper;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TabsMenuTest extends AppStage {
	Radio_Tabs_View tabs;

	@Before
	public void tabsScreen() {
		tabs = Robolectric.buildActivity(Radio_Tabs_View.class).setup().get();
	}

	@Test
	public void sendReportSearchAndAbout() {
		assertEquals(SendRequest_Bug_Fun.class.getName(), picked(R.id.Send_Error).getComponent().getClassName());
		assertEquals("com.solretra.android.radio.general.Search_Channels", picked(R.id.Search).getComponent().getClassName());

		// About starts no activity, so picked returns null and the dialog is taken from
		// ShadowAlertDialog instead.
		assertNull(picked(R.id.About_App));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("Tamil Radio", shadowOf(about).getTitle().toString());
		assertEquals(tabs.getString(R.string.about_Onlineradio_App), shadowOf(about).getMessage().toString());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismiss runs on the main looper, so the looper must go idle before isShowing turns
		// false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void playerReopensThePlayingStationElseSaysRadioNotRunning() throws Exception {
		// Clearing earlier toasts makes the latest toast text the one the Player item produced.
		ShadowToast.reset();
		assertNull(picked(R.id.Player));
		assertEquals("Radio not running", ShadowToast.getTextOfLatestToast());

		ListActivity channels = channelsTab();
		tap(channels, 0);
		playerFrom(channels);
		devicePlays();
		Intent reopen = picked(R.id.Player);
		assertEquals(Solretra_StreamPlayer.class.getName(), reopen.getComponent().getClassName());
		assertEquals("http://stations.radiodev.example:8000/tamil_mp3", reopen.getStringExtra(MyMediaEngine.URL_PLAY));
		// FLAG_ACTIVITY_NO_HISTORY keeps the reopened player off the back stack.
		assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		// The reopened player shows the station and keeps its one stream.
		Solretra_StreamPlayer again = (Solretra_StreamPlayer) Host.start(reopen);
		assertEquals("Tamil Hits FM", ((TextView) again.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		assertEquals(MyMediaEngine.Player_State.PLAYING, MyMediaEngine.player_state_obj);
		// Still one connection after reopening, so the new player uses the running stream instead
		// of opening a second one.
		assertEquals(1, StandIns.openStationConnections("tamil_mp3"));
	}

	/** Picks the tabs menu's item; returns the activity it starts, or null. */
	private Intent picked(int item) {
		shadowOf(tabs).clickMenuItem(item);
		// Running posted work first makes sure the activity the item starts is recorded before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tabs).getNextStartedActivity();
	}
}
