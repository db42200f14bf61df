/*
 * Shows the radio channels the user has visited, read from the app database, as a list under an ad
 * banner, and lets the user delete one, delete all, add one to favourites, or play one.
 * get_VisitedChannels_Show copies the cursor rows into five parallel vectors, and EfficientAdapter
 * draws each row from them by index. Tapping a row, or choosing it in the long-press dialog,
 * starts a worker thread that resolves a playable URL, first from the channel itself and then from
 * alternatives supplied by StWorld_GetWorkingCh. The worker passes results back through the UI
 * Handler, which shows or dismisses the progress dialog and launches the player. The worker and
 * the UI thread share the position, get_Url_* and working_Url fields.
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
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class User_Visited_Channels extends ListActivity {

	/**
	 * Dialog id handed to showDialog on long press; onCreateDialog builds the per-row options list
	 * for it.
	 */
	protected static final int LIST_MENU = 5555;

	private AdView adView;
	private AdRequest request; 
	private Menu mMenu_Add_Delete_Visited;

	/**
	 * Kept as a field so a reload can release the old cursor and onDestroy can close the last one.
	 */
	private Cursor myChannelCursor_Visited; // DB Cursor
	
	String Working_Url; 
	 
	ProgressDialog workProgress_UP_V ; // Progress Bar 
	  String work_Progress_V= "Please wait while loading ...";
	 /**
	  * Dialog id for the progress dialog; onCreateDialog stores that dialog in workProgress_UP_V
	  * so progress_Stop can dismiss it.
	  */
	 final int DIALOG_WORK_PROG_V = 1999;

	/**
	 * Row index of the last long press; the options dialog acts on this field, not on the list's
	 * selection.
	 */
	int position = 0;

	Get_WorkingURL obj_getWorkUrl = null;

	// "put visited channels" Vector of string objects
    Vector<String> V_Channel_URL = null  ; // Channels
    /**
     * Together with V_Channel_URL these vectors are parallel: index i in each holds one column of
     * the same channel row. They are rebuilt on every load, and the options and player code index
     * into them with list positions.
     */
    Vector<String> V_Channel_Name = null ;
    Vector<String> V_Channel_Genre = null ;
    Vector<String> V_Channel_CT = null ;
    Vector<String> V_Channel_MType = null ;   
	
    StWorld_GetWorkingCh obj_StwWch = null;
    
    AdapterView.OnItemLongClickListener item_LongClick_Listener = new AdapterView.OnItemLongClickListener() {
	public boolean onItemLongClick(AdapterView<?>  parent, View v, int pos, long id) {
			// Stored before showDialog because the dialog and its click listener are built once
			// and read this field when an option is picked.
			position = pos;
			showDialog(LIST_MENU);
			// Handled, so the release does not also play the row.
					return true;
				}
			};

	// Channel currently being started by the Universal Player
	String get_Url_Str = "";
	/**
	 * Written by the worker thread in start_UniversalPlayer and read on the UI thread by
	 * start_Player_vis; if the index is out of range they keep the previous channel's values.
	 */
	String get_Url_Info = "";
	String get_Url_Genre = "";

	/**
	 * Empty or null means no playable URL was found; start_UniversalPlayer resets it before each
	 * attempt.
	 */
	String working_Url = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		obj_getWorkUrl = new Get_WorkingURL();
		obj_StwWch = new StWorld_GetWorkingCh();
		setContentView(R.layout.adview);
		
		 LinearLayout adLayout = (LinearLayout) findViewById(com.solretra.android.radio.tamilradio.R.id.LL_AdView); 
		 
		// Create the adView.
		  adView = new AdView(this, AdSize.BANNER, DataEngine_Reg_Login.My_Banner_Id);
		  
		  // On emulators the request is marked as a test device when DataEngine_Reg_Login.adTest
		  // is set.
		  request = new AdRequest();
		   if (DataEngine_Reg_Login.adTest)
		      request.addTestDevice (AdRequest.TEST_EMULATOR);
		
		    adView.loadAd(request);
		    adLayout.addView(adView);
			
		    // First load; onResume runs right after onCreate and loads the list again.
		    get_VisitedChannels_Show();
		
		getListView().setSelector(com.solretra.android.radio.tamilradio.R.drawable.list_item_selector);
		getListView().setOnItemLongClickListener(item_LongClick_Listener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {
		// The reference is kept so the item removal below can reach this menu.
		setMMenu_PlayList(myMenu);// Save ref to be updated.

		final MenuInflater menuInflater = getMenuInflater();
		// The shared menu resource also holds the delete-favourite item, so it is removed after
		// inflating; removing before inflate would find nothing.
		menuInflater.inflate(com.solretra.android.radio.tamilradio.R.menu.all_menuitems, myMenu);

		// This is only for Favourite Channels Activity, remove it from VIsited Channels list
		mMenu_Add_Delete_Visited.removeItem(com.solretra.android.radio.tamilradio.R.id.Delete_Favourite_Channel);

		return true;
	}

	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {

		mMenu_Add_Delete_Visited = arg_mMenu_PlayList;
	}

	public Menu getMMenu_PlayList() {

		return mMenu_Add_Delete_Visited;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Delete and add-to-favourite use the list's selected row; in touch mode
		// getSelectedItemPosition returns -1, so the user is asked by toast to select a channel
		// instead.
		switch (item.getItemId()) {
		case com.solretra.android.radio.tamilradio.R.id.Delete_Visited_Channel:

			int pos_Selected = getListView().getSelectedItemPosition();
			if (-1 != pos_Selected) {
				delete_Visited_Channel(pos_Selected);

			} else {
				my_Visited_UI_Handler
						.post(Show_SelectChannel_Dialog_V);
			}
			break;

		case com.solretra.android.radio.tamilradio.R.id.AddChannel_To_Favourite:

			int pos_Selected_add = getListView().getSelectedItemPosition();
			if (-1 != pos_Selected_add) {
				add_Visited_Channel_ToFav(pos_Selected_add);

			} else {
				my_Visited_UI_Handler
						.post(Show_SelectChannel_Dialog_V);
			}
			break;

		case com.solretra.android.radio.tamilradio.R.id.menuitem_Player:
			startPlayerIfStarted();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Opens the stream player only while MyMediaEngine reports PLAYING or PREPARING, passing its
	 * current URL, info, bitrate and genre; otherwise a toast says the radio is not running.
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

			// SINGLE_TOP reuses a player already on top, and NO_HISTORY keeps it off the back
			// stack once left.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			startActivity(intent_Player);
		} else {
			Toast.makeText(this, "Radio not running", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Removes the row whose URL sits at arg_pos; an out-of-range index or empty URL does nothing,
	 * and a successful delete reloads the list.
	 */
	private void delete_Visited_Channel(int arg_pos) {

		if ((V_Channel_URL != null) && (V_Channel_URL.size() > arg_pos)) {
			String Channel_urlToDel = V_Channel_URL.elementAt(arg_pos);

			if ((MyMediaEngine.obj_DB_ArijaRadio != null)
					&& !Channel_urlToDel.equals("")) {

				MyMediaEngine.obj_DB_ArijaRadio
						.delete_VisitedChannel(Channel_urlToDel);
				get_VisitedChannels_Show();
			}
		}
	}

	/**
	 * Clears every visited channel and reloads, which leaves an empty list when the database is
	 * open.
	 */
	private void delete_All_Visited_Channel() {
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			MyMediaEngine.obj_DB_ArijaRadio.delete_All_VisitedChannel();
			get_VisitedChannels_Show();
		}
	}

	/**
	 * Copies name, URL, genre and media type from the same index of the parallel vectors into
	 * favourites, then reloads the list.
	 */
	private void add_Visited_Channel_ToFav(int arg_pos) {

		if ((V_Channel_URL != null) && (V_Channel_URL.size() > arg_pos)
				&& (MyMediaEngine.obj_DB_ArijaRadio != null)) {

			String urlToAdd = V_Channel_URL.elementAt(arg_pos);
			String InfoToAdd = V_Channel_Name.elementAt(arg_pos);
			String GenreToAdd = V_Channel_Genre.elementAt(arg_pos);
			String MTypeToAdd = V_Channel_MType.elementAt(arg_pos);

			if (!urlToAdd.equals("")) {

				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(
						InfoToAdd, urlToAdd, GenreToAdd, MTypeToAdd);
				get_VisitedChannels_Show();
			}
		}
	}

	private void scroll_AndSelectChannel() {
		Toast.makeText(this, com.solretra.android.radio.tamilradio.R.string.Select_Channel, Toast.LENGTH_LONG).show();
	}

	// Reads the visited channels from the DB (newest first) and shows them
	private void get_VisitedChannels_Show() {

		// Opens the database on demand; if it still fails to open, the method leaves the current
		// list unchanged.
		if (MyMediaEngine.obj_DB_ArijaRadio == null)
			MyMediaEngine.open_CompleteDB(this);
		
		if (MyMediaEngine.obj_DB_ArijaRadio != null) {
			// The previous load's cursor is let go before it is replaced.
			if (myChannelCursor_Visited != null) {
				// The old cursor is unmanaged before closing so the activity does not try to
				// requery or close it again.
				stopManagingCursor(myChannelCursor_Visited);
				myChannelCursor_Visited.close();
			}
			myChannelCursor_Visited = MyMediaEngine.obj_DB_ArijaRadio
				.get_AllVisitedChannels();
		}

		// The isClosed check is only reached when the database exists, and then the cursor was
		// just assigned.
		if ((MyMediaEngine.obj_DB_ArijaRadio != null)
				&& !myChannelCursor_Visited.isClosed()) {

			// Fresh vectors each load, so the adapter never mixes rows from two loads.
			V_Channel_URL = new Vector<String>() ; 
			V_Channel_Name = new Vector<String>() ;  
			V_Channel_Genre = new Vector<String>() ;  
			V_Channel_CT = new Vector<String>() ;  
			V_Channel_MType = new Vector<String>() ;   
			
			startManagingCursor(myChannelCursor_Visited);
			// With no rows the empty vectors are bound at once, which clears the list; with rows
			// the adapter is set later through the Handler post below.
			if (myChannelCursor_Visited.getCount() > 0) {

				// Reads from last to first: cursor rows r0, r1, r2 land in the vectors as r2, r1,
				// r0. Columns 0 to 4 are URL, name, genre, CT and media type.
				if (myChannelCursor_Visited.moveToLast()) {
					do {
						V_Channel_URL.add(myChannelCursor_Visited
								.getString(0));
						V_Channel_Name.add(myChannelCursor_Visited
								.getString(1));
						V_Channel_Genre.add(myChannelCursor_Visited
								.getString(2));
						
						V_Channel_CT.add(myChannelCursor_Visited
								.getString(3));
						V_Channel_MType.add(myChannelCursor_Visited
								.getString(4));
					} while (myChannelCursor_Visited.moveToPrevious());
				}
				}
			 else
				fill_set_visited_channel_ListItems(); 
		}
		
		if ((V_Channel_Name != null) && (V_Channel_Name.size() > 0))
			my_Visited_UI_Handler.post(Show_Visited_List_channel_View);
	}
	
	private void fill_set_visited_channel_ListItems() {
		// A new adapter each time, bound to the vectors just built.
		setListAdapter(new EfficientAdapter(this));
	}

	
	
	// UI Handler
	final Handler my_Visited_UI_Handler = new Handler();
	
	/**
	 * The Handler was created on the UI thread, so these runnables run there even when posted from
	 * the worker thread.
	 */
	final Runnable Show_Visited_List_channel_View = new Runnable() {
		public void run() {
			fill_set_visited_channel_ListItems();
		}
	};

	final Runnable Show_SelectChannel_Dialog_V = new Runnable() {
		public void run() {
			scroll_AndSelectChannel();
		}
	};

	final Runnable Show_Progress_Bar = new Runnable() {
		public void run() {
			progress_Show();
		}
	};

	final Runnable Cancel_Progress_Bar = new Runnable() {
		public void run() {
			progress_Stop();
		}
	};

	private void progress_Show() {
		 showDialog(DIALOG_WORK_PROG_V);
	}

	private void progress_Stop() {
		
		// Relies on Show_Progress_Bar having run first; the worker posts it before any cancel, and
		// the Handler queue keeps that order.
		workProgress_UP_V.dismiss();
	}
	
	/**
	 * Resolving a stream may involve network access, so it runs on a new thread and reports back
	 * only through Handler posts.
	 */
	private void start_UniversalPlayer(final int arg_pos) {
		
		Runnable player_vis = new Runnable() {

			public void run() {
				// Posted first so the dialog exists before any later Cancel_Progress_Bar dismisses
				// it.
				my_Visited_UI_Handler.post(Show_Progress_Bar);

				if ((V_Channel_URL != null)
						&& (V_Channel_URL.size() > arg_pos)) {
					get_Url_Str = V_Channel_URL.elementAt(arg_pos);
					get_Url_Info = V_Channel_Name.elementAt(arg_pos);
					get_Url_Genre = V_Channel_Genre.elementAt(arg_pos);
				}

				working_Url = "";
				// An empty URL skips the direct attempt and goes straight to the fallback, which
				// also returns null for an empty URL.
				if (!get_Url_Str.equals("")) {
					working_Url = obj_getWorkUrl
							.process_GetWorkingURL(get_Url_Str);
				}
				if ((working_Url != null) && !working_Url.trim().equals("")) {
					my_Visited_UI_Handler.post(start_Player_vis);

				} else { // Try StW. if the visited channel is not working

					// Fallback: asks for alternative URLs for the same channel and tries them in
					// order; the first that resolves launches the player and ends the thread.
					String[] ChannelsFound = getNextWorkingChannel(get_Url_Str);
					if ((ChannelsFound != null) && (ChannelsFound.length > 0)) {
						// Try connecting to all the channels
						for (int j = 0; j < ChannelsFound.length; j++) {
							// An exception from one candidate is swallowed so the loop goes on to
							// the next.
							try {
								// In effect this accepts only a non-null, non-empty candidate.
								if ((ChannelsFound[j] != null)
										&& ((ChannelsFound[j] == null) || !(ChannelsFound[j]
												.equals("")))) {
									working_Url = obj_getWorkUrl
											.process_GetWorkingURL(ChannelsFound[j]);
									if ((working_Url != null)
											&& !working_Url.trim().equals("")) {
										my_Visited_UI_Handler
												.post(start_Player_vis);
										return;
									}
								}
							} catch (Exception e) {
							}
						}

						// Every candidate failed: the dialog is closed and a not-working toast is
						// shown.
						my_Visited_UI_Handler.post(Cancel_Progress_Bar);
						my_Visited_UI_Handler.post(channel_notwork_V);

					} else {
						my_Visited_UI_Handler.post(Cancel_Progress_Bar);
						my_Visited_UI_Handler.post(channel_notwork_V);
					}
				}
			} // fn run
		}; // runnable
		
		// Each call starts its own thread; two quick taps run two workers sharing the same result
		// fields.
		new Thread(player_vis).start();
	}

	final Runnable channel_notwork_V = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_V();
		}
	};

	final Runnable start_Player_vis = new Runnable() {
		public void run() {
			// Reads the fields the worker set just before posting this runnable.
			launchPlayer(working_Url, get_Url_Genre, get_Url_Info);
		}
	};

	/**
	 * Returns null without a helper or for a null or empty URL, and the caller treats that as no
	 * alternatives.
	 */
	private String[] getNextWorkingChannel(String cur_Url) {

		if ((obj_StwWch != null) && (cur_Url != null) && !cur_Url.equals("")) {
			return obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);
		}
		return null;
	}

	private void display_channelNotWorkMsg_V() {
		Toast.makeText(this, com.solretra.android.radio.tamilradio.R.string.Channel_NotWorking, Toast.LENGTH_LONG)
				.show();
	}
	
	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		// Posted rather than run directly, so the dialog closes after this method has sent the
		// player intent.
		my_Visited_UI_Handler.post(Cancel_Progress_Bar);

		Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);

		// SINGLE_TOP lets an already running player on top receive the new stream instead of
		// stacking another.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent_Player);
	};

	// Start the Universal Player
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// A tap plays the channel at the tapped position.
		start_UniversalPlayer(position);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Array order must match the which indices 0 to 4 handled in onCreateDialog.
	 */
	String[] str_List_Menu = { "Delete", "DeleteAll", "AddToFavorates",
			"OpenPlayer", "Cancel" };

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog mDialog = null;

		switch (id) {

		case LIST_MENU: {
			// showDialog creates this once and reuses it afterwards, so the listener must read the
			// position field at click time rather than capture a value.
			mDialog = new AlertDialog.Builder(this)

					.setTitle("Options").setItems(str_List_Menu,

							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case 0:
										delete_Visited_Channel(position);
										break;
									case 1:
										delete_All_Visited_Channel();
										break;

									case 2:

										add_Visited_Channel_ToFav(position);
										break;

									case 3:
										start_UniversalPlayer(position);
										break;

									case 4:
										// Nothing to be done
										break;
									}
								}
							}).create();
			break;
		}
			case DIALOG_WORK_PROG_V : {
		
		// Not cancelable, so only progress_Stop closes it.
		workProgress_UP_V = new ProgressDialog(this);
		workProgress_UP_V.setMessage(work_Progress_V);
		workProgress_UP_V.setIndeterminate(true);
		workProgress_UP_V.setCancelable(false);
		mDialog = workProgress_UP_V;

		break;
	}
		}
		return mDialog;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Destroy the AdView.
		if (adView != null)
			adView.destroy();
		
		  
		// Closes the last loaded cursor, if it is still open, when the activity goes away.
		if ((myChannelCursor_Visited != null) && !myChannelCursor_Visited.isClosed()) {
			myChannelCursor_Visited.close(); 
		}
	}
			
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so channels visited from other screens appear when returning here.
		get_VisitedChannels_Show();	
	}
	
	/**
	 * Reads the outer activity's vectors directly instead of copying them, so the vectors must
	 * exist before this adapter is set.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * channel names.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// The row count comes from the names vector alone; the other vectors are expected to
			// be the same length.
			return V_Channel_Name.size();
		}

		/**
		 * Since the data comes from vectors, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// The index itself is the item; callers look rows up in the vectors.
			return position;
		}

		/**
		 * Use the index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}
		
		private class ViewHolder {
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the weren't
			// created yet.
			if (convertView == null) {
				// Inflated with a null parent; the ListView attaches the row itself.
				convertView = mInflater.inflate(com.solretra.android.radio.tamilradio.R.layout.list_item_channel,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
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

				// tv.setShadowLayer(float radius, float dx, float dy, int
				// color)

				holder.Channel_Text.setShadowLayer(2, 4, 4,
						getResources().getColor(com.solretra.android.radio.tamilradio.R.color.na_cooler));
				// Shadows are set only when a row is first inflated; recycled rows keep them.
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
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
				}

			// Bind the data efficiently with the holder.
			try{
				// Names longer than 27 characters are cut to their first 26 plus " ...": a
				// 30-character name shows 26 characters and the marker, while a 27-character name
				// is shown whole.
				if ((V_Channel_Name.elementAt(position) != null)
						&& (V_Channel_Name.elementAt(position).length() > 27)) {
					holder.Channel_Text
							.setText(V_Channel_Name.elementAt(position).substring(
									0, 26) + " ...");
				} else if (V_Channel_Name.elementAt(position) != null)
					holder.Channel_Text.setText(V_Channel_Name.elementAt(position));
				
				// CT text uses the same 27-character limit and 26-character cut as the name.
				if ((V_Channel_CT.elementAt(position) != null)
						&& (V_Channel_CT.elementAt(position).length() > 27)) {
					holder.CT_Text
							.setText(V_Channel_CT.elementAt(position).substring(
									0, 26) + " ...");
				} else if (V_Channel_CT.elementAt(position) != null)
					holder.CT_Text.setText(V_Channel_CT.elementAt(position));
				
				holder.MType_Text.setText(V_Channel_MType.elementAt(position));
				
				// Any exception while binding is caught below, and the row is returned with
				// whatever text it already held.
				holder.GENER_Text.setText(V_Channel_Genre.elementAt(position));
				
			}
			catch(Exception e){}

			// Returns the new or recycled row after binding.
			return convertView;
		}

	}	
}
