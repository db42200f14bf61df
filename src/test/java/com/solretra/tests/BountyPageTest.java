package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.general.Display_Buntyes;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BountyPageTest extends AppStage {

	@Test
	public void showsTheMessageTheServerGivesThisDevice() {
		// The entry screen keeps the phone's device id.
		DataEngine_Reg_Login.DEVIEC_ID = Host.DEVICE_ID;
		TextView message = screen(Display_Buntyes.class).findViewById(R.id.buntyMsg);
		assertTrue(Host.waitUntil(() -> message.getText().toString().equals("Bounty for device " + Host.DEVICE_ID
				+ ": listen to 5 stations this week and win a Tamil Radio T-shirt"), WAIT));
	}

	@Test
	public void serverDownShowsNetworkError() {
		StandIns.stop();
		try {
			TextView message = screen(Display_Buntyes.class).findViewById(R.id.buntyMsg);
			toastShown("Error In Network Connection");
			assertEquals("", message.getText().toString());
		} finally {
			StandIns.start();
		}
	}
}
