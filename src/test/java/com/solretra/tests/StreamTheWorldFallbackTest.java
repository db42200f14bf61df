/*
 * Tests channel-tab rows whose stream address comes from a provisioning server. Row 6 resolves to
 * the TAMILSTW mount and plays. Row 7 names a mount the provisioning does not know, so it must end
 * in the "Channel not working" toast with no activity started. The second test repeats the unknown
 * lookup after a known one on the same screen, so an address found earlier is not reused for the
 * next row.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.TextView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StreamTheWorldFallbackTest extends AppStage {

	@Test
	public void downStationPlaysFromTheServerProvisioningNames() throws Exception {
		ListActivity channels = channelsTab();
		// Rows are tapped by index, so the name at index 6 is checked first.
		assertEquals("Tamil World Radio", rows(channels.getListView()).get(6));
		tap(channels, 6);
		Solretra_StreamPlayer player = playerFrom(channels);
		devicePlays();
		assertEquals("http://stations.radiodev.example:8000/TAMILSTW", MyMediaEngine.cur_URL);
		assertEquals("Tamil World Radio", ((TextView) player.findViewById(R.id.TV_RadioReleaseName)).getText().toString());
		// One open connection on TAMILSTW shows that the player streams from the provisioned
		// mount.
		assertEquals(1, StandIns.openStationConnections("TAMILSTW"));
	}

	@Test
	public void mountProvisioningDoesNotKnowEndsInNotWorking() {
		ListActivity channels = channelsTab();
		// Fixes rows 6 and 7 by name before they are tapped by index.
		assertEquals(List.of("Tamil World Radio", "Silent FM"), rows(channels.getListView()).subList(6, 8));
		tap(channels, 7);
		toastShown("Channel not working, please try another one");
		assertNull(shadowOf(channels).getNextStartedActivity());

		// Also after a known mount was looked up on the same screen.
		tap(channels, 6);
		// The connecting activity is waited for up to WAIT. Its URL_PLAY extra carries the address
		// resolved for row 6.
		Intent connecting = Host.nextStarted(channels, WAIT);
		assertEquals("http://stations.radiodev.example:8000/TAMILSTW", connecting.getStringExtra(MyMediaEngine.URL_PLAY));
		tap(channels, 7);
		toastShown("Channel not working, please try another one");
		assertNull(shadowOf(channels).getNextStartedActivity());
	}
}
