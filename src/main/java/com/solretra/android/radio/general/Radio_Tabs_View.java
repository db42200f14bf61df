/*
 * Builds the main screen as five tabs, each hosting its own activity, plus an options menu for
 * error reporting, an about dialog, reopening the running player and search. The static
 * MyMediaEngine.obj_DB_ArijaRadio is opened in onCreate, and again in onResume if it is null.
 * onDestroy closes and nulls it, so that field holds an open database from creation until this
 * screen is destroyed. The player item rebuilds a player intent from MyMediaEngine's current
 * stream fields only when the state is PLAYING or PREPARING.
 */
package com.solretra.android.radio.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.channel.TeluguChannels;
import com.solretra.android.radio.country.CountryChannelDisplay;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

/**
 * Hosts five tabs and owns the shared database connection kept in
 * MyMediaEngine.obj_DB_ArijaRadio.
 */
public class Radio_Tabs_View extends TabActivity {
	private Menu myMenu_Tabs;
	private final int DIALOG_ABOUT_APP_MESSAGE = 5432;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open_DB_Connections();
		TabHost my_Radio_TabHost = getTabHost();
		// telugu_app is the icon for any RadioAppName other than exactly "Tamilradio".
		int id = R.drawable.telugu_app;
		// RadioAppName is Tamilradio, so the first tab shows tamil_applogo.
		if (DataEngine_Reg_Login.RadioAppName.equals("Tamilradio")) {
		id = R.drawable.tamil_applogo;
		}
		// Each tab's content is an intent, so TabHost runs a child activity per tab. The first tab
		// has an empty label, so only its icon shows, and its literal tag "TeluguChannelTab"
		// differs from the others, which use their activity's simple class name.
		my_Radio_TabHost
				.addTab(my_Radio_TabHost
						.newTabSpec("TeluguChannelTab")
						.setIndicator(
								"",
								getResources().getDrawable(
										id))
						.setContent(
								new Intent(this,
										TeluguChannels.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		my_Radio_TabHost
				.addTab(my_Radio_TabHost
						.newTabSpec(
								User_Favourite_Channels.class
										.getSimpleName())
						.setIndicator(
								"Favourites",
								getResources().getDrawable(
										R.drawable.fav_icon))
						.setContent(
								new Intent(
										this,
										User_Favourite_Channels.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		my_Radio_TabHost
				.addTab(my_Radio_TabHost
						.newTabSpec(
								User_Visited_Channels.class
										.getSimpleName())
						.setIndicator(
								"Visited",
								getResources().getDrawable(
										R.drawable.visited_iconn))
						.setContent(
								new Intent(
										this,
										User_Visited_Channels.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// Unlike the other labels, this one comes from the ActivityLive string resource.
		my_Radio_TabHost
				.addTab(my_Radio_TabHost
						.newTabSpec(
								My_Live_Sources.class
										.getSimpleName())
						.setIndicator(
								getString(R.string.ActivityLive),
								getResources().getDrawable(
										R.drawable.acir_tab))
						.setContent(
								new Intent(
										this,
										My_Live_Sources.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		my_Radio_TabHost
				.addTab(my_Radio_TabHost
						.newTabSpec(
								CountryChannelDisplay.class
										.getSimpleName())
						.setIndicator(
								"States",
								getResources().getDrawable(
										R.drawable.city))
						.setContent(
								new Intent(
										this,
										CountryChannelDisplay.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	}

	final Runnable Show_AboutApp = new Runnable() {
		public void run() {
			display_About_App();
		}
	};

	/**
	 * About is posted here instead of being shown directly, so showDialog runs on a later pass of
	 * the main queue, after onOptionsItemSelected returns.
	 */
	Handler myTabsUIHandler = new Handler();

	/**
	 * Any state other than PLAYING or PREPARING just shows a toast. The four cur_ fields travel as
	 * extras under MyMediaEngine's key constants, and NO_HISTORY keeps the player out of the back
	 * stack once the user leaves it.
	 */
	private void startPlayerIfStarted() {
		if ((MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING)
				|| (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING)) {
			Intent intent_Player = new Intent(getApplication(),
					Solretra_StreamPlayer.class);
			intent_Player.putExtra(MyMediaEngine.URL_PLAY,
					MyMediaEngine.cur_URL);
			intent_Player.putExtra(MyMediaEngine.URL_INFO,
					MyMediaEngine.cur_Info);
			intent_Player.putExtra(MyMediaEngine.URL_KBPS,
					MyMediaEngine.cur_KBPS);
			intent_Player.putExtra(MyMediaEngine.URL_GENER,
					MyMediaEngine.cur_GENER);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_Player);
		} else {
			Toast.makeText(this, "Radio not running", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A non-null shared field is left as is, so calling this from both onCreate and onResume does
	 * not open a second connection.
	 */
	private void open_DB_Connections() {
		if (MyMediaEngine.obj_DB_ArijaRadio == null) {
			MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);
			MyMediaEngine.obj_DB_ArijaRadio.open();
		}
	}

	/**
	 * Nulling after close makes a later open_DB_Connections, from this or a new instance, create
	 * and open a fresh database object.
	 */
	private void close_DB_Connections() {
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			MyMediaEngine.obj_DB_ArijaRadio.close();
			MyMediaEngine.obj_DB_ArijaRadio = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu myTabMenu) {
		// kept so the menu items can be changed later
		setMyMenu_TabsMenu(myTabMenu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tabview_menu, myTabMenu);
		// Returning true lets the menu inflated from tabview_menu be shown.
		return true;
	}

	private void setMyMenu_TabsMenu(Menu arg_mMenu_PlayList) {
		myMenu_Tabs = arg_mMenu_PlayList;
	}

	public Menu getMyMenu_TabsMenu() {
		return myMenu_Tabs;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem arg_item) {
		// Ids not listed fall through, but true is still returned, so every item counts as
		// handled.
		switch (arg_item.getItemId()) {
		case R.id.Send_Error:
			start_SendErrorReportActivity();
			break;
		case R.id.About_App:
			myTabsUIHandler.post(Show_AboutApp);
			break;
		case R.id.Player:
			startPlayerIfStarted();
			break;
		case R.id.Search:
			startSearchActivity();
			break;
		}
		return true;
	}

	private void startSearchActivity() {
		Intent intent_Search = new Intent(getApplication(),
				Search_Channels.class);
		intent_Search.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_Search);
	}

	private void start_SendErrorReportActivity() {
		Intent intent_BugReport = new Intent(getApplication(),
				SendRequest_Bug_Fun.class);
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_BugReport);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is shared through a static field, so closing it here affects every user
		// of MyMediaEngine.obj_DB_ArijaRadio, and data_engine's Channel_Name_C collection is
		// emptied as well.
		close_DB_Connections();
		data_engine.Channel_Name_C.clear();
		// This is only a hint to the runtime, and collection is not guaranteed.
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens if the shared connection is null, for example after an earlier instance's
		// onDestroy closed and nulled it.
		open_DB_Connections();
	}

	private void display_About_App() {
		showDialog(DIALOG_ABOUT_APP_MESSAGE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT_APP_MESSAGE:
			// Built once for this id under the managed-dialog API. The empty OK listener still
			// lets the button dismiss the dialog, as AlertDialog buttons do by default.
			return new AlertDialog.Builder(Radio_Tabs_View.this).setIcon(
					R.drawable.alert_dialog_icon).setTitle(R.string.app_name)
					.setMessage(R.string.about_Onlineradio_App)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
		// For any other id, null makes showDialog return false without showing anything.
		return null;
	}
}
