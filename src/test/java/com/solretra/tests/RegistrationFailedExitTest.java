/*
 * Drives the registration-failed screen by writing the three static server-response fields of
 * DataEngine_Reg_Login and then starting the activity through Host, so the screen finds the
 * message, update URL and continue flag already set. With a URL and continue flag "1", the message
 * shows, Market opens that URL and keeps the screen, Continue opens the tabs screen and finishes,
 * and Exit finishes without starting anything. With an empty URL and flag "0", Continue is hidden
 * and Market does nothing.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.RegistrationFailed_Exit;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing in the app starts this screen: the test starts it with the server's fields set, as the host would. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFailedExitTest {
	/**
	 * Serves both as the URL handed to the screen and as the expected intent data, so the check
	 * shows the URL is passed on unchanged.
	 */
	static final String MARKET = "market://details?id=com.solretra.android.radio.tamilradio";

	@Test
	public void showsTheMessageAndEachButtonDoesItsPart() {
		Activity screen = failed("This version is no longer supported", MARKET, "1");
		assertEquals("This version is no longer supported",
				((TextView) screen.findViewById(R.id.Error_Reg_Fail_TextView)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.update_continue_button).getVisibility());

		// Market only starts a VIEW intent; the screen must stay open.
		screen.findViewById(R.id.Button_Market).performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(MARKET), market.getData());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.update_continue_button).performClick();
		// Runs the work the click posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The Market intent was already taken off the queue above, so this is the one Continue
		// started.
		assertEquals(Radio_Tabs_View.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// A fresh screen, since the first one is now finishing.
		Activity again = failed("This version is no longer supported", MARKET, "1");
		again.findViewById(R.id.Button_Exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void continueOnlyWhenAllowedAndMarketOnlyWithAUrl() {
		Activity screen = failed("Registration failed", "", "0");
		assertEquals(View.GONE, screen.findViewById(R.id.update_continue_button).getVisibility());
		screen.findViewById(R.id.Button_Market).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	private static Activity failed(String message, String updateUrl, String continueCtrl) {
		DataEngine_Reg_Login.server_Response_DisplayMsg = message;
		DataEngine_Reg_Login.server_Response_updateURl = updateUrl;
		DataEngine_Reg_Login.server_Response_ContinueCtrl = continueCtrl;
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistrationFailed_Exit.class));
	}
}
