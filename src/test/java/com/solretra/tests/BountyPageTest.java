/*
 * Checks the bounty page that the Live Sources tab opens. A registered device gets its bounty
 * message, an unregistered device opens nothing, and with the StandIns servers stopped the page
 * shows a network error and an empty message.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BountyPageTest extends AppStage {

	/** The bounty page that Live Sources opens for a device the app's first run registered. */
	static Intent bountyFromLiveSources() {
		// Launching goes through the entry screen first. The activity that Live Sources then
		// starts within WAIT is taken as the bounty intent.
		Activity sources = tabScreen(launchToTabs(), LIVE_TAB);
		Intent bounty = Host.nextStarted(sources, WAIT);
		assertNotNull("bounty page", bounty);
		return bounty;
	}

	@Test
	public void liveSourcesOpensTheBountyTheServerGivesThisDevice() {
		TextView message = Host.start(bountyFromLiveSources()).findViewById(R.id.buntyMsg);
		assertTrue(Host.waitUntil(() -> message.getText().toString().equals("Bounty for device " + Host.DEVICE_ID
				+ ": listen to 5 stations this week and win a Tamil Radio T-shirt"), WAIT));
	}

	@Test
	public void noBountyOpensNothing() {
		// The server gives no bounty to a device it has not registered.
		DataEngine_Reg_Login.DEVIEC_ID = Host.DEVICE_ID;
		// The device id is set directly and the app is never launched, so no registration runs.
		// Live Sources must then start nothing within 3000 ms.
		assertNull(Host.nextStarted(tabScreen(LIVE_TAB), 3000));
	}

	@Test
	public void serverDownShowsNetworkError() {
		Intent bounty = bountyFromLiveSources();
		// The intent is taken while the servers are up, so only the page's own request meets the
		// stopped servers.
		StandIns.stop();
		try {
			TextView message = Host.start(bounty).findViewById(R.id.buntyMsg);
			toastShown("Error In Network Connection");
			assertEquals("", message.getText().toString());
		} finally {
			// Restarting in finally leaves the servers up even when an assertion above fails.
			StandIns.start();
		}
	}
}
