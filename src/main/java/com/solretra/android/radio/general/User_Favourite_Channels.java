/*
 * Shows the user's favourite radio channels from the shared database in a list, and lets the user
 * play, delete or clear them. get_FavouriteChannels_Show reads the favourites cursor backwards
 * into five parallel vectors, which the inner adapter renders row by row. It runs on create, on
 * each resume and after deletes. A tap, or the dialog's open option, starts a worker thread that
 * resolves a playable URL for the row, falls back to alternate channel URLs, and then hands the
 * result to the player activity. The progress dialog, toasts and player launch all reach the UI
 * thread through my_Favourite_UI_Handler, while the database handle and current stream state live
 * in static MyMediaEngine fields.
 */
package com.solretra.android.radio.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.channel.StWorld_GetWorkingCh;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

import java.util.Vector;

public class User_Favourite_Channels extends ListActivity {

	/**
	 * Menu passed to onCreateOptionsMenu, kept so items can be removed from it after inflation.
	 */
	private Menu mMenu_Add_Delete_favourites;
	/**
	 * Cursor over the favourites; each reload closes and replaces it, and onDestroy closes the
	 * last one.
	 */
	private Cursor myChannelCursor_Favourite;
	// ----------------------- progress
	// ------------------------------------------------------------------
	String work_Progress_F = "Please wait while Loading...";
	/**
	 * Dialog id for the progress dialog; it must differ from SELECTION_DELETE so onCreateDialog's
	 * switch can tell them apart.
	 */
	final int DIALOG_WORK_PROG_F = 1999;
	/**
	 * Row index of the last long-pressed item, read later by the options dialog when an entry is
	 * chosen.
	 */
	int pos = 0;
	/**
	 * Set by onCreateDialog the first time the progress dialog is shown; showDialog reuses that
	 * same dialog afterwards, so progress_Stop dismisses this instance.
	 */
	ProgressDialog workProgress_UP_F;
	String Working_Url;
	Get_WorkingURL obj_workurl = null;

	/**
	 * Parallel vectors: index i of each holds one favourite's URL, name, genre, CT text and media
	 * type, from cursor columns 0 to 4; all five are rebuilt and filled together, so their sizes
	 * match.
	 */
	Vector<String> F_Channel_URL = null;
	Vector<String> F_Channel_Name = null;
	Vector<String> F_Channel_Genre = null;
	Vector<String> F_Channel_CT = null;
	Vector<String> F_Channel_MType = null;

	/**
	 * Supplies alternate URLs when a channel's own URL resolves to no working stream.
	 */
	StWorld_GetWorkingCh obj_StwWch = null;
	final Runnable Show_SelectChannel_Dialog_F = new Runnable() { // select
																	// channel
																	// to play
		public void run() {
			scroll_AndSelectChannel();
		}
	};
	/**
	 * Created on the UI thread with the activity, so runnables posted from the worker thread run
	 * there.
	 */
	final Handler my_Favourite_UI_Handler = new Handler();

	final Runnable Show_Favourite_List_channel_View = new Runnable() { // for
																		// set
																		// the
																		// list
																		// view
		public void run() {
			fill_set_Favourite_channel_ListItems();
		}
	};
	final Runnable Show_Progress_Bar_F = new Runnable() { // to show the
															// progress bar
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar_F = new Runnable() { // cancel the
															// progress bar
		public void run() {
			progress_Stop();
		}
	};
	/**
	 * Written on the worker thread in start_UniversalPlayer and read on the UI thread by
	 * start_Player_fav.
	 */
	String get_Url_Str = "";
	String get_Url_Info = "";
	String get_Url_Genre = "";
	String working_Url = "";
	final Runnable channel_notwork_F = new Runnable() {

		public void run() {
			display_channelNotWorkMsg_F();
		}
	};
	// starts the player with the resolved working url
	final Runnable start_Player_fav = new Runnable() {

		public void run() {
			launchPlayer(working_Url, get_Url_Genre, get_Url_Info);
		}
	};
	// ------------admob--------------------------------------
	private AdView adView;
	private AdRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obj_workurl = new Get_WorkingURL();
		obj_StwWch = new StWorld_GetWorkingCh();
		// The Wi-Fi manager and lock are static and shared, so they are set up only if no earlier
		// screen did it, and the lock only if Wi-Fi is enabled at this moment.
		if (MyMediaEngine.wifi_ManagerObj == null) {
			MyMediaEngine.wifi_ManagerObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (MyMediaEngine.wifi_ManagerObj != null && MyMediaEngine.wifi_ManagerObj.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				String wifilockname = "arija_wifi";
					MyMediaEngine.my_Wifi_Lock = MyMediaEngine.wifi_ManagerObj.createWifiLock(wifilockname);
					// Reference counted: each acquire must be matched by its own release before
					// the lock is let go.
					MyMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
			}
		}
		setContentView(R.layout.adview);
		LinearLayout adLayout = (LinearLayout) findViewById(com.solretra.android.radio.tamilradio.R.id.LL_AdView);
		// The banner is built in code and added to the LL_AdView container of the adview layout.
		adView = new AdView(User_Favourite_Channels.this, AdSize.BANNER, DataEngine_Reg_Login.My_Banner_Id);
		request = new AdRequest();
		// With the test flag on, the emulator is registered as a test device for the ad request.
		if (DataEngine_Reg_Login.adTest) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}

		adView.loadAd(request);
		adLayout.addView(adView);
		// First load; onResume, which the framework calls right after onCreate, loads the list
		// again.
		get_FavouriteChannels_Show();

		// A long press opens the options dialog instead of playing the row.
		getListView().setOnItemLongClickListener(item_LongClick_Listener);
		getListView().setSelector(com.solretra.android.radio.tamilradio.R.drawable.list_item_selector);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {
		setMMenu_PlayList(myMenu);
		getMenuInflater()
				.inflate(com.solretra.android.radio.tamilradio.R.menu.all_menuitems,
						myMenu);
		// The shared menu resource holds add-to-favourites and delete-visited items, which are
		// dropped here because they do not apply to this list.
		mMenu_Add_Delete_favourites
				.removeItem(com.solretra.android.radio.tamilradio.R.id.AddChannel_To_Favourite);
		mMenu_Add_Delete_favourites
				.removeItem(com.solretra.android.radio.tamilradio.R.id.Delete_Visited_Channel);

		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		mMenu_Add_Delete_favourites = arg_mMenu_PlayList;
	}

	public Menu getMMenu_PlayList() {

		return mMenu_Add_Delete_favourites;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case com.solretra.android.radio.tamilradio.R.id.Delete_Favourite_Channel:
			// In touch mode a ListView usually has no selected item and this returns -1, in which
			// case the user is asked to select a channel instead.
			int pos_Selected_todel = getListView().getSelectedItemPosition();
			Log.i("---->In UserFavorate Channel",
					"On delete the channel position------->" + pos_Selected_todel);
			if (-1 != pos_Selected_todel) {
				delete_Favourite_Channel(pos_Selected_todel);
			} else {
				my_Favourite_UI_Handler.post(Show_SelectChannel_Dialog_F);
			}
			break;
		case com.solretra.android.radio.tamilradio.R.id.menuitem_Player:
			startPlayerIfStarted();
			break;
		default:
		}
		return true;
	}

	/**
	 * Deletes by the row's URL, not by row id; an out-of-range position, a missing database or an
	 * empty URL does nothing, and a delete reloads the list.
	 */
	private void delete_Favourite_Channel(int arg_pos) {

		if (F_Channel_URL != null && F_Channel_URL.size() > arg_pos) {
			String Channel_urlToDel = F_Channel_URL.elementAt(arg_pos);
			if (MyMediaEngine.obj_DB_ArijaRadio != null
					&& !Channel_urlToDel.equals("")) {
				MyMediaEngine.obj_DB_ArijaRadio
						.delete_FavouriteChannel(Channel_urlToDel);
				get_FavouriteChannels_Show();
			}
		}
	}

	private void delete_All_Favourite_Channel() {

		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			MyMediaEngine.obj_DB_ArijaRadio.delete_All_FavouriteChannel();
			get_FavouriteChannels_Show();
		}
	}

	private void startPlayerIfStarted() {
		// Only reopens the stream player while a stream is playing or preparing, passing the
		// current URL, info, bitrate and genre from MyMediaEngine.
		if (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING
				|| MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING) {
			Intent intent_Player = new Intent(getApplication(),
					Solretra_StreamPlayer.class);
			intent_Player.putExtra(MyMediaEngine.URL_PLAY,
					MyMediaEngine.cur_URL);
			intent_Player
					.putExtra(MyMediaEngine.URL_INFO, MyMediaEngine.cur_Info);
			intent_Player.putExtra(MyMediaEngine.URL_KBPS,
					MyMediaEngine.cur_KBPS);
			intent_Player.putExtra(MyMediaEngine.URL_GENER,
					MyMediaEngine.cur_GENER);
			// NO_HISTORY keeps the player off the back stack, and SINGLE_TOP reuses an instance
			// already on top.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(intent_Player);
		} else {
			Toast.makeText(this, "Radio not running", Toast.LENGTH_SHORT).show();
		}
	}

	// ----------------------------call when the item is long clicked------------------------------
	AdapterView.OnItemLongClickListener item_LongClick_Listener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Kept in a field because showDialog caches the dialog, so its listener must read the
			// row at click time.
			pos = position;

			showDialog(SELECTION_DELETE);
			// Handled, so the release does not also play the row.
			return true;
		}
	};

	private void scroll_AndSelectChannel() {

		Toast.makeText(this,
				com.solretra.android.radio.tamilradio.R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	private void get_FavouriteChannels_Show() {

		// Show and cancel are posted to the same handler, so show runs first and workProgress_UP_F
		// exists before it is dismissed.
		my_Favourite_UI_Handler.post(Show_Progress_Bar_F);

		// Opens the database lazily if no screen has opened it yet.
		if (MyMediaEngine.obj_DB_ArijaRadio == null)
			MyMediaEngine.open_CompleteDB(this);
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			// The previous load's cursor is let go before it is replaced.
			if (myChannelCursor_Favourite != null) {
				// Unmanaged first so the activity no longer tracks a cursor that is about to be
				// closed.
				stopManagingCursor(myChannelCursor_Favourite);
				myChannelCursor_Favourite.close();
			}
			myChannelCursor_Favourite = MyMediaEngine.obj_DB_ArijaRadio
					.get_AllChannelsFavourited();
		}

		if (MyMediaEngine.obj_DB_ArijaRadio != null
				&& !myChannelCursor_Favourite.isClosed()) {
			F_Channel_URL = new Vector<String>();
			F_Channel_Name = new Vector<String>();
			F_Channel_Genre = new Vector<String>();
			F_Channel_CT = new Vector<String>();
			F_Channel_MType = new Vector<String>();

			// A managed cursor is deactivated when the activity stops and requeried when it
			// restarts.
			startManagingCursor(myChannelCursor_Favourite); // It manages the
															// cursor
			Log.i("In get_VisitedChannels",
					"Count of remaining==="
							+ myChannelCursor_Favourite.getCount());
			if (myChannelCursor_Favourite.getCount() > 0) {
				Log.i("In get_VisitedChannels",
						"Count of remaining==="
								+ myChannelCursor_Favourite.getCount());
				// newest entries first
				if (myChannelCursor_Favourite.moveToLast()) {
					// Walking from the last row back: cursor rows A, B, C fill each vector as C,
					// B, A, so list row 0 is the cursor's last row.
					do {
						F_Channel_URL.add(myChannelCursor_Favourite.getString(0));

						F_Channel_Name
								.add(myChannelCursor_Favourite.getString(1));
						F_Channel_Genre
								.add(myChannelCursor_Favourite.getString(2));
						F_Channel_CT.add(myChannelCursor_Favourite.getString(3));
						F_Channel_MType
								.add(myChannelCursor_Favourite.getString(4));
					} while (myChannelCursor_Favourite.moveToPrevious());
				}
			}

		} // close and update the ui thread
		try {
			my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
			// A non-empty result posts the list fill; an empty one sets the adapter directly with
			// a count of 0, so stale rows are cleared.
			if (F_Channel_Name != null && F_Channel_Name.size() > 0) {
				my_Favourite_UI_Handler.post(Show_Favourite_List_channel_View);
			} else {
				fill_set_Favourite_channel_ListItems();
			}
		} catch (Exception e) {
			Log.i("fill-set-favorate-listitems", "Exception Occured");
		}
	}

	public void fill_set_Favourite_channel_ListItems() {
		Log.i("fill-set-favorate-listitems", "in UserFavorate Channel Class");
		try {
			setListAdapter(new EfficientAdapter(this));
		} catch (Exception e) {
			System.out.println("In Setting List Items" + e);
		}
	}

	private void progress_Show() {
		// showDialog builds the dialog through onCreateDialog the first time, then reuses it.
		showDialog(DIALOG_WORK_PROG_F);
	}

	private void progress_Stop() {
		workProgress_UP_F.dismiss();
	}

	// resolves a working stream url on a background thread and starts the player
	private void start_UniversalPlayer(final int arg_pos) {
		// Runs off the UI thread so URL lookups do not block it; every UI step is posted back
		// through the handler.
		Runnable player = new Runnable() {
			public void run() {
				my_Favourite_UI_Handler.post(Show_Progress_Bar_F);
				// Only an in-range position refreshes the three row fields.
				if (F_Channel_URL != null
						&& F_Channel_URL.size() > arg_pos) {
					get_Url_Str = F_Channel_URL.elementAt(arg_pos);
					get_Url_Info = F_Channel_Name.elementAt(arg_pos);
					get_Url_Genre = F_Channel_Genre.elementAt(arg_pos);
				}
				working_Url = "";
				// An empty URL skips resolution and leaves working_Url empty;
				// getNextWorkingChannel then returns null, so the not-working message follows.
				if (!get_Url_Str.equals("")) {
					working_Url = obj_workurl
							.process_GetWorkingURL(get_Url_Str);
					
				} 

				if (working_Url != null && !working_Url.trim().equals("")) {
					my_Favourite_UI_Handler.post(start_Player_fav);
				} else {
					// Fallback: alternates are tried in order and the first that resolves
					// non-blank starts the player, with return ending the thread. Example: if the
					// first alternate resolves blank and the second resolves, the player gets the
					// second and the third is never tried.
					String[] ChannelsFound = getNextWorkingChannel(get_Url_Str);
					if (ChannelsFound != null && ChannelsFound.length > 0) {
						for (int j = 0; j < ChannelsFound.length; j++) {
							// An exception for one alternate is swallowed so the loop moves on to
							// the next.
							try {
								if (ChannelsFound[j] != null
										&& (ChannelsFound[j] == null || !ChannelsFound[j]
												.equals(""))) {
									working_Url = obj_workurl
											.process_GetWorkingURL(ChannelsFound[j]);
									if (working_Url != null
											&& !working_Url.trim().equals("")) {
										my_Favourite_UI_Handler
												.post(start_Player_fav);
										return;
									}
								}
							} catch (Exception e) {
							}
						}
						// Every alternate failed: hide progress and show the not-working toast.
						my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
						my_Favourite_UI_Handler.post(channel_notwork_F);
					} else {
						// No alternates were returned, so the result is the same as when all of
						// them fail.
						my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
						my_Favourite_UI_Handler.post(channel_notwork_F);
					}
				}
			}
		};
		new Thread(player).start();
	}

	private String[] getNextWorkingChannel(String cur_Url) {
		// Returns null when there is no helper or the URL is null or empty.
		if (obj_StwWch != null && cur_Url != null && !cur_Url.equals("")) {
			return obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);
		} else {
			return null;
		}
	}

	private void display_channelNotWorkMsg_F() {

		Toast.makeText(this,
				com.solretra.android.radio.tamilradio.R.string.Channel_NotWorking,
				Toast.LENGTH_LONG).show();
	}

	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		// Posted rather than run inline; since this method itself runs from the handler, the
		// dismissal happens after startActivity.
		my_Favourite_UI_Handler.post(Cancel_Progress_Bar_F);
		Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent_Player);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Each tap starts a new resolution thread for that row.
		start_UniversalPlayer(position);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	// --------------------------------------------efficient
	// adapter-----------------------------
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			Log.i("In Efficient LIst adapter", "////////////////////////////////");
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Row count comes from the URL vector, whose size matches the other four.
			return F_Channel_URL.size();
		}

		public Object getItem(int position) {
			// The item is just its index; the row's data is read from the parallel vectors by that
			// index.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: the holder lookups and text shadows are set only when a new row
			// is inflated, and a reused row gets its holder from the tag.
			if (convertView == null) {
				Log.i("I am in Convert View", "----- onListItemClick---------------------------------???????????");

				convertView = mInflater.inflate(
						com.solretra.android.radio.tamilradio.R.layout.list_item_channel, null);

				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView
						.findViewById(com.solretra.android.radio.tamilradio.R.id.Channel);
				holder.MType_Text = (TextView) convertView
						.findViewById(com.solretra.android.radio.tamilradio.R.id.MediaType);
				holder.BRate_Text = (TextView) convertView
						.findViewById(com.solretra.android.radio.tamilradio.R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView
						.findViewById(com.solretra.android.radio.tamilradio.R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView
						.findViewById(com.solretra.android.radio.tamilradio.R.id.Gener_Text);
				holder.Channel_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				holder.MType_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				holder.BRate_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				holder.CT_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				holder.GENER_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Names longer than 25 characters are cut: a 30-character name shows its first 24
				// characters plus " ...", while exactly 25 is shown whole.
				if (F_Channel_Name.elementAt(position) != null
						&& F_Channel_Name.elementAt(position).length() > 25) {
					holder.Channel_Text.setText(F_Channel_Name
							.elementAt(position).substring(0, 24)
							+ " ...");
				} else if (F_Channel_Name.elementAt(position) != null) {
					holder.Channel_Text.setText(F_Channel_Name
							.elementAt(position));
				}
				if (F_Channel_CT.elementAt(position) != null
						&& F_Channel_CT.elementAt(position).length() > 25) {
					holder.CT_Text.setText(F_Channel_CT.elementAt(position)
							.substring(0, 24) + " ...");
				} else if (F_Channel_CT.elementAt(position) != null) {
					holder.CT_Text.setText(F_Channel_CT.elementAt(position));
				}
				holder.MType_Text.setText(F_Channel_MType.elementAt(position));
				holder.GENER_Text.setText(F_Channel_Genre.elementAt(position));
			} catch (Exception e) {
			}

			return convertView;
		}

		private class ViewHolder {

			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;

		}

	}

	/**
	 * Id for the long-press options dialog; the order of str_List_Menu fixes the which values 0 to
	 * 3 checked in the listener.
	 */
	final int SELECTION_DELETE = 2399;
	String[] str_List_Menu = { "Delete", "DeleteAll", "OpenPlayer", "Cancel" };

	protected Dialog onCreateDialog(int dialogID) {
		AlertDialog dialog = null;
		switch (dialogID) {
		case DIALOG_WORK_PROG_F:

			// Indeterminate and not cancelable, so the back key cannot close it; only
			// progress_Stop dismisses it.
			workProgress_UP_F = new ProgressDialog(this);
			workProgress_UP_F.setMessage(work_Progress_F);
			workProgress_UP_F.setIndeterminate(true);
			workProgress_UP_F.setCancelable(false);
			dialog = workProgress_UP_F;
			break;
		case SELECTION_DELETE:
			dialog = new AlertDialog.Builder(this)
					.setTitle("Options")
					.setItems(str_List_Menu, new DialogInterface.OnClickListener() {
						// Index 3, Cancel, has no branch; a list dialog dismisses itself after any
						// item click.
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								delete_Favourite_Channel(pos);
							}
							if (which == 1) {
								delete_All_Favourite_Channel();
							}
							if (which == 2) {
								// Open player resolves and plays the long-pressed row, just as a
								// tap does.
								start_UniversalPlayer(pos);
							}

						}

					}).create();
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {// which clear the application
		super.onDestroy();
		// Frees the ad view, then closes the cursor if it is still open.
		if (null != adView) {
			adView.destroy();
		}
		if (null != myChannelCursor_Favourite
				&& !myChannelCursor_Favourite.isClosed()) {
			myChannelCursor_Favourite.close();
		}
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so the list shows favourites added or removed on other screens.
		get_FavouriteChannels_Show();	
	}

}
