package com.solretra.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.Server.ElementalHttpServer;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/**
 * What the tests share: the stand-ins, the phone, and the device's media player, which the tests
 * play by reading the app's local proxy themselves.
 */
abstract class AppStage {
	static final String PROXY_URL = "http://localhost:9099/a2songdummy";
	static final long WAIT = 15000;
	/** The tabs that the user opens Live Sources and the channels by state from. */
	static final int LIVE_TAB = 3, STATES_TAB = 4;

	private Socket device_Stream;

	@BeforeClass
	public static void startStandIns() {
		StandIns.start();
	}

	/** Each test starts as a new process would: no player, no database connection. */
	@Before
	public void givePhoneAndPlayer() {
		if (MyMediaEngine.BufferUpadateThread != null)
			MyMediaEngine.BufferUpadateThread.interrupt();
		ElementalHttpServer.StopMainLocalServer();
		MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.STOPPED;
		MyMediaEngine.mMediaPlayer = null;
		MyMediaEngine.channel_Url = "";
		myMetadata.get_MetadataStoreObj().clear_Metadata();
		MyMediaEngine.obj_DB_ArijaRadio = null;
		MyMediaEngine.arija_My_AudioManager = null;
		MyMediaEngine.wifi_ManagerObj = null;
		MyMediaEngine.my_Wifi_Lock = null;
		data_engine.Channel_Name_C.clear();
		Host.givePhone(Host.DEVICE_ID);
		// The proxy's stream "lasts" ten minutes and is prepared half a second after it is opened.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PROXY_URL), new ShadowMediaPlayer.MediaInfo(600000, 500));
		StandIns.reset();
	}

	@After
	public void closeDeviceAndDatabase() throws IOException {
		closeDeviceStream();
		if (MyMediaEngine.obj_DB_ArijaRadio != null)
			MyMediaEngine.obj_DB_ArijaRadio.close();
	}

	/** The Channels tab's activity, started from its tab as the system would, with its list loaded. */
	static ListActivity channelsTab() {
		return listLoaded(tabScreen(0));
	}

	/** A tab's activity of the tabs screen, started from its tab as the system would. */
	static <T extends Activity> T tabScreen(int tab) {
		return tabScreen(Robolectric.buildActivity(Radio_Tabs_View.class).setup().get(), tab);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tabScreen(Radio_Tabs_View tabs, int tab) {
		T screen = (T) Host.start(Host.tab(tabs, tab).getContentAsIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** The app launched as the launcher does and followed through its entry to the tabs screen. */
	static Radio_Tabs_View launchToTabs() {
		Radio_Tabs_View tabs = (Radio_Tabs_View) Host.followTo(Host.launchApp(), Radio_Tabs_View.class, WAIT);
		assertNotNull("tabs screen", tabs);
		return tabs;
	}

	/** The screen that `from` starts next, started as the system would. */
	static Activity opened(Activity from) {
		Intent next = Host.nextStarted(from, WAIT);
		assertNotNull("screen started by " + from.getClass().getSimpleName(), next);
		return Host.start(next);
	}

	/** The text of each row the list shows: a row's station name (R.id.Channel), else its own text. */
	static List<String> rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = row.findViewById(R.id.Channel);
			texts.add(((TextView) (name != null ? name : row)).getText().toString());
		}
		return texts;
	}

	/** Touch mode, as after a touch (no row is selected), or not, as after the D-pad. */
	static void touchMode(Activity screen, boolean inTouchMode) {
		ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
				ReflectionHelpers.ClassParameter.from(boolean.class, inTouchMode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toastShown(String text) {
		assertTrue("toast \"" + text + "\", latest: " + ShadowToast.getTextOfLatestToast(),
				Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT));
		ShadowToast.reset(); // the next wait needs a new toast
	}

	static <T extends ListActivity> T listLoaded(final T screen) {
		assertTrue("list of " + screen.getClass().getSimpleName(),
				Host.waitUntil(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() > 0, WAIT));
		return screen;
	}

	static void tap(ListActivity screen, int position) {
		ListView list = screen.getListView();
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Follows a tapped station through the connecting screen to the player screen. */
	static Solretra_StreamPlayer playerFrom(Activity tapped) {
		Intent connecting = Host.nextStarted(tapped, WAIT);
		assertNotNull("connecting screen", connecting);
		Intent player = Host.nextStarted(Host.start(connecting), WAIT);
		assertNotNull("player screen", player);
		return (Solretra_StreamPlayer) Host.start(player);
	}

	/** The device's player opens the proxy URL, then its preparation ends: the app plays. */
	InputStream devicePlays() throws IOException {
		closeDeviceStream();
		device_Stream = new Socket("localhost", 9099);
		OutputStream request = device_Stream.getOutputStream();
		request.write("GET /a2songdummy HTTP/1.0\r\n\r\n".getBytes("ISO-8859-1"));
		request.flush();
		InputStream audio = device_Stream.getInputStream();
		// Skips the reply's header, up to the blank line.
		int state = 0;
		while (state < 4) {
			int c = audio.read();
			if (c < 0)
				throw new IOException("proxy closed");
			state = (c == (state % 2 == 0 ? '\r' : '\n')) ? state + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("PLAYING", Host.waitUntil(() -> MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING, WAIT));
		return audio;
	}

	/** The device's player lets go of the stream, as a released player does. */
	void closeDeviceStream() throws IOException {
		if (device_Stream != null)
			device_Stream.close();
		device_Stream = null;
	}

	static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		int got = 0;
		while (got < length) {
			int now = in.read(bytes, got, length - got);
			if (now < 0)
				throw new IOException("stream ended after " + got + " bytes");
			got += now;
		}
		return bytes;
	}
}
