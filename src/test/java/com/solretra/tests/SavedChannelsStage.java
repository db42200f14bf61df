package com.solretra.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.start.Host;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Favourites and Visited tabs' tests: rows put in through the player, the tabs' lists, dialogs and menus. */
abstract class SavedChannelsStage extends AppStage {
	static final String HITS = "http://stations.radiodev.example:8000/tamil_mp3";
	static final String MELODY = "http://stations.radiodev.example:8000/melody_mp3";

	Solretra_StreamPlayer player;

	/** Plays Tamil Hits FM, then a second later Chennai Melody (the newer row), favouriting each if asked. */
	void playTwoStations(boolean favourite) throws IOException {
		ListActivity channels = channelsTab();
		for (int row = 0; row < 2; row++) {
			tap(channels, row);
			player = playerFrom(channels);
			devicePlays();
			if (favourite)
				player.findViewById(R.id.IMV_fav).performClick();
			if (row == 0)
				nextSecond();
		}
	}

	/** Channel_TIME has one-second steps: a row written after this is newer than those before. */
	static void nextSecond() {
		final long second = System.currentTimeMillis() / 1000;
		Host.waitUntil(() -> System.currentTimeMillis() / 1000 > second, 2000);
	}

	/** The URLs of a table's rows, oldest first. */
	static List<String> urls(Cursor rows) {
		List<String> urls = new ArrayList<>();
		while (rows.moveToNext())
			urls.add(rows.getString(0));
		rows.close();
		return urls;
	}

	static List<String> favourites() {
		return urls(MyMediaEngine.obj_DB_ArijaRadio.get_AllChannelsFavourited());
	}

	static List<String> visited() {
		return urls(MyMediaEngine.obj_DB_ArijaRadio.get_AllVisitedChannels());
	}

	/** Long-presses a row and clicks the dialog's option `item`; returns the options. */
	static List<CharSequence> longPress(ListActivity screen, int position, int item) {
		ListView list = screen.getListView();
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(options).getItems());
		shadowOf(options).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return items;
	}

	/** A finger holds a row for a second, then lets go: the options show; returns what it started next, or null. */
	static Intent holdRow(ListActivity screen, int position) {
		ListView list = screen.getListView();
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		float x = row.getLeft() + 10, y = row.getTop() + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("Options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return Host.nextStarted(screen, 3000);
	}

	/** Out of touch mode, the row selected as by the D-pad. */
	static void select(ListActivity screen, int position) {
		touchMode(screen, false);
		screen.getListView().setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(position, screen.getListView().getSelectedItemPosition());
	}

	/** Picks a menu item; returns the toast it shows, or null. */
	static String menu(ListActivity screen, int item) {
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void assertOpensPlayerFor(ListActivity screen, String url, String name) {
		Intent universal = Host.nextStarted(screen, WAIT);
		assertNotNull("universal player", universal);
		assertEquals(Solretra_Universal_Player.class.getName(), universal.getComponent().getClassName());
		assertEquals(url, universal.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals(name, universal.getStringExtra(MyMediaEngine.URL_INFO));
	}

	/** The menu's Player item: reopens the playing station, or a toast once stopped. */
	void assertPlayerItem(ListActivity screen, int item) {
		assertNull(menu(screen, item));
		Intent reopen = shadowOf(screen).getNextStartedActivity();
		assertEquals(Solretra_StreamPlayer.class.getName(), reopen.getComponent().getClassName());
		assertEquals(MELODY, reopen.getStringExtra(MyMediaEngine.URL_PLAY));
		assertEquals("Chennai Melody", reopen.getStringExtra(MyMediaEngine.URL_INFO));

		player.findViewById(R.id.IMV_playpause).performClick();
		assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
		assertEquals("Radio not running", menu(screen, item));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
