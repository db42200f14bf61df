/*
 * Tests the app's start-up. A first launch registers the device with the server and stores one
 * user row. A second launch on the same data takes the login path with no new request. A stopped
 * server leaves a REG_FAIL row while the tabs still open. Either of the two listed device ids ends
 * the entry activity. storedUsers reads the User_Config_Details rows straight from the app
 * database to check what each path stored.
 */
package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.channel.TeluguChannels;
import com.solretra.android.radio.country.CountryChannelDisplay;
import com.solretra.android.radio.general.My_Live_Sources;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.general.User_Favourite_Channels;
import com.solretra.android.radio.general.User_Visited_Channels;
import com.solretra.start.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppStage {

	@Before
	public void freshApp() {
		// server_Response_result is static, so it is cleared before each test. The "ok" checked
		// later can then only come from that test's own request.
		DataEngine_Reg_Login.server_Response_result = "";
	}

	@Test
	public void firstRunRegistersSecondRunLogsIn() {
		Radio_Tabs_View tabs = launchToTabs();
		assertFalse(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN);
		// The registered set holds only this device, so the first run sent exactly one
		// registration.
		assertEquals(Set.of(Host.DEVICE_ID), StandIns.registeredDevices());
		assertEquals("ok", DataEngine_Reg_Login.server_Response_result);
		assertEquals(List.of(Host.DEVICE_ID), storedUsers());

		// Channels shows only its icon; the tabs start their screens.
		String[] labels = { "", "Favourites", "Visited", "Live Sources", "States" };
		Class<?>[] screens = { TeluguChannels.class, User_Favourite_Channels.class, User_Visited_Channels.class,
				My_Live_Sources.class, CountryChannelDisplay.class };
		assertEquals(5, Host.tabs(tabs).size());
		for (int i = 0; i < 5; i++) {
			ShadowTabHost.ShadowTabSpec tab = Host.tab(tabs, i);
			assertEquals(labels[i], tab.getIndicatorLabel());
			assertNotNull(tab.getIndicatorIcon());
			// Each tab's content intent must name the class at the same index in screens, in the
			// same order as labels.
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
		tabs.finish();

		// Second run on the same data: the login path, no new request, no new row.
		StandIns.reset();
		// Clearing the response again means that the "" checked at the end shows no server answer
		// arrived.
		DataEngine_Reg_Login.server_Response_result = "";
		launchToTabs();
		assertTrue(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN);
		assertTrue(StandIns.registeredDevices().isEmpty());
		assertEquals("", DataEngine_Reg_Login.server_Response_result);
		assertEquals(List.of(Host.DEVICE_ID), storedUsers());
	}

	@Test
	public void serverDownStoresRegFailAndStillOpensTheTabs() {
		StandIns.stop();
		try {
			launchToTabs();
			assertFalse(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN);
			assertFalse(MyMediaEngine.RegistrationProcessSuccess);
			// With the server down, the stored user is "REG_FAIL" instead of the device id.
			assertEquals(List.of("REG_FAIL"), storedUsers());
		} finally {
			// The servers are restarted even when an assertion fails, so later tests are not left
			// offline.
			StandIns.start();
		}
	}

	@Test
	public void emulatorOrEmptyDeviceIdEndsTheEntry() {
		for (String id : new String[] { "000000000000000", "" }) {
			Host.givePhone(id);
			Activity entry = Host.launchApp();
			// The id is the assertion message, so a failure tells which of the two ids caused it.
			assertTrue(id, entry.isFinishing());
			// No activity may start within 2000 ms, so the entry ends without reaching the tabs.
			assertNull(id, Host.nextStarted(entry, 2000));
		}
		assertTrue(StandIns.registeredDevices().isEmpty());
		assertEquals(List.of(), storedUsers());
	}

	/** Usr_EmailId of each User_Config_Details row. */
	private static List<String> storedUsers() {
		ArijaORadio_Database db = new ArijaORadio_Database(RuntimeEnvironment.getApplication()).open();
		Cursor config = db.get_User_Config_Details();
		List<String> users = new ArrayList<>();
		// Column 0 holds Usr_EmailId. The cursor and the database are both closed before the list
		// is returned.
		while (config.moveToNext())
			users.add(config.getString(0));
		config.close();
		db.close();
		return users;
	}
}
