package com.solretra.start;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.Instrumentation;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.general.My_Live_Sources;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import standin.StandIns;

/**
 * Starts the app under Robolectric as its host: `mvn -q test -Dtest=StartApp` (README). It starts
 * the stand-in servers (not with -Dserver=off), gives the phone a device id, launches the app as
 * the launcher does and follows its screens to the tabs screen, printing what each shows; then it
 * starts the app a second time on the same data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		if ("off".equals(System.getProperty("server"))) {
			StandIns.stop();
			System.out.println("Stand-in servers: stopped");
		} else {
			StandIns.start();
			System.out.println("Stand-in servers: started on 127.0.0.1:80 and :8000");
		}
		Host.givePhone(Host.DEVICE_ID);
		run("First run");
		run("Second run, same data");
	}

	private void run(String label) {
		System.out.println("== " + label + ": device " + Host.DEVICE_ID);
		Activity entry = Host.launchApp();
		System.out.println(Host.describe(entry));
		Radio_Tabs_View tabs = (Radio_Tabs_View) Host.followTo(entry, Radio_Tabs_View.class, 15000);
		if (tabs == null) {
			System.out.println("The app did not reach the tabs screen");
			return;
		}
		if (DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN) {
			System.out.println("Path: login, no registration request");
		} else {
			String answer = DataEngine_Reg_Login.server_Response_result;
			System.out.println("Path: registration, server's answer: " + (answer.equals("") ? "none" : answer));
		}
		ArijaORadio_Database db = new ArijaORadio_Database(RuntimeEnvironment.getApplication()).open();
		Cursor config = db.get_User_Config_Details();
		while (config.moveToNext())
			System.out.println("User_Config_Details: " + config.getString(0) + ", " + config.getString(4));
		config.close();
		db.close();
		System.out.println("Tabs: " + Host.tabs(tabs).size());
		for (int i = 0; i < Host.tabs(tabs).size(); i++) {
			ShadowTabHost.ShadowTabSpec tab = Host.tab(tabs, i);
			System.out.println("  tab " + (i + 1) + ": \"" + tab.getIndicatorLabel() + "\" -> "
					+ tab.getContentAsIntent().getComponent().getShortClassName());
		}
		// Robolectric starts no tab activity inside a TabActivity: the host starts each tab's one.
		for (int i = 0; i < Host.tabs(tabs).size(); i++) {
			Activity screen = Host.start(Host.tab(tabs, i).getContentAsIntent());
			// Until its list is loaded; every tab's screen is a list.
			Host.waitUntil(() -> screen instanceof ListActivity ? ((ListActivity) screen).getListAdapter() != null
					: ((ExpandableListActivity) screen).getExpandableListAdapter() != null, 10000);
			System.out.println(Host.describe(screen));
			if (screen instanceof My_Live_Sources) {
				// Live Sources opens the bounty page when the server has one for this device.
				Intent bounty = Host.nextStarted(screen, 5000);
				if (bounty != null) {
					Activity page = Host.start(bounty);
					TextView message = page.findViewById(R.id.buntyMsg);
					Host.waitUntil(() -> message.getText().length() > 0, 10000);
					System.out.println(Host.describe(page));
					page.finish();
				} else {
					System.out.println("No bounty page");
				}
			}
			screen.finish();
		}
		// Closed as the system closes the app: the tabs screen's end empties the loaded station list.
		tabs.finish();
		new Instrumentation().callActivityOnDestroy(tabs);
	}
}
