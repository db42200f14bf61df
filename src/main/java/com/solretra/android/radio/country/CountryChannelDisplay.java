/*
 * Shows radio channels grouped by state in an expandable list and starts a player for the channel
 * the user taps. On creation a worker thread fills the static data_engine arrays through
 * GetCountryChannels, then posts dispChannel to the UI handler, which installs
 * MyExpandableListAdapter to read those arrays directly. A child click starts another worker
 * thread that looks up the row's URL, name and genre, asks Get_WorkingURL for a playable URL, and
 * posts Runnables that show or hide the progress dialog, start Solretra_Universal_Player or show a
 * toast. The fields get_Url_Str, get_Url_Info, get_Url_Genre and working_Url_ch are written by
 * that worker thread and read later by start_Player_Channels on the UI thread.
 */
package com.solretra.android.radio.country;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.general.Get_WorkingURL;
import com.solretra.android.radio.tamilradio.R;

public class CountryChannelDisplay extends ExpandableListActivity {

	/**
	 * Passed to both loaders as the country argument and checked by getNextWorkingChannel to
	 * decide whether a fallback URL exists.
	 */
	private String Radio_Name = "";
	private GetCountryChannels obj_CC = null;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; worker
	 * threads post here to touch views.
	 */
	private Handler myUihandler = new Handler();
	ExpandableListAdapter mAdapter;

	String work_Progress = "Please wait while loading channels...";
	ProgressDialog workProgress_UP;
	/**
	 * Shared id that links showDialog in progress_Show to the case in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG = 19293;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** intializing the variables */
		Radio_Name = "Tamilradio";
		// Both helpers must exist before any worker thread runs: the loader thread uses obj_CC and
		// the click thread uses obj_workurl_channels.
		obj_CC = new GetCountryChannels(this);
		obj_workurl_channels = new Get_WorkingURL();
		getChannelsAndDisplay(Radio_Name);
	}

	/**
	 * Get list of channels for the requested country in a different thread and
	 * display in the list view
	 * 
	 * @param arg_Country
	 */

	private void getChannelsAndDisplay(final String arg_Country) {
		Runnable myChP = new Runnable() {
			public void run() {
				if (obj_CC != null) {
					// data_engine fields are static, so channels loaded once stay in memory and
					// later launches skip the network fetch.
					if (data_engine.Channel_Name_Array == null
							|| data_engine.Channel_Name_Array.length == 0) {

						/** Get the radio channels list */
						obj_CC.GetStatesOfCountry(arg_Country);
						// States are fetched before channels; the adapter takes its groups from
						// Country_States and its children from the per-group channel arrays.
						obj_CC.GetChannelsOfCountry(arg_Country);
					}
				}
				// Posted even when loading failed, in which case setChannellistDisplay sets no
				// adapter and the list stays empty.
				myUihandler.post(dispChannel);
			}
		};
		Thread thread = new Thread(myChP);
		thread.start();
	}

	/**
	 * Set channel list display
	 */

	private void setChannellistDisplay() {
		// Null or empty name data means nothing was loaded, so no adapter is installed.
		if (data_engine.Channel_Name_Array != null
				&& data_engine.Channel_Name_Array.length > 0) {
			setListAdapter(new MyExpandableListAdapter());
			getExpandableListView().setSelector(R.drawable.list_item_selector);
		}
	}

	/**
	 * Runs on the UI thread because setListAdapter and setSelector change views.
	 */
	private Runnable dispChannel = new Runnable() {
		public void run() {
			setChannellistDisplay();
		}
	};

	/**
	 * Expandable list view's child item selection listener
	 */

	
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		if (data_engine.Channel_URL_Array != null) {
			if (data_engine.Channel_URL_Array.length >= groupPosition) {
				if (data_engine.Channel_URL_Array[groupPosition].length >= childPosition) {
				}
			}
		}
		// Returning true marks the click as handled.
		start_UniversalPlayer(groupPosition, childPosition);
		return true;
	}

	
	/**
	 * Start the universal player aswell as finding one of its
	 * channel url working or not
	 * @param arg_grp_pos
	 * @param arg_chld_pos
	 */

	Get_WorkingURL obj_workurl_channels = null;
	/**
	 * Hold the last clicked channel's stream URL, display name and genre, handed from the worker
	 * thread to start_Player_Channels.
	 */
	String get_Url_Str = "", get_Url_Info = "",get_Url_Genre="";
	String working_Url_ch = "";

	/**
	 * Runs the URL check off the UI thread, since Get_WorkingURL may have to reach the network,
	 * and reports back only through myUihandler.
	 */
	private void start_UniversalPlayer(final int arg_grp_pos,
			final int arg_chld_pos) {

		Runnable player_ch = new Runnable() {

			public void run() {

				// Posted first so the dialog is up while the URL is being checked.
				myUihandler.post(Show_Progress_Bar);

				if (data_engine.Channel_URL_Array != null) {
					if (data_engine.Channel_URL_Array.length >= arg_grp_pos) {
						if (data_engine.Channel_URL_Array[arg_grp_pos].length >= arg_chld_pos) {

							get_Url_Str = data_engine.Channel_URL_Array[arg_grp_pos][arg_chld_pos];
							get_Url_Info = data_engine.Channel_Name_Array[arg_grp_pos][arg_chld_pos];
							get_Url_Genre= data_engine.Channel_Genre_Array[arg_grp_pos][arg_chld_pos];
						}
					}
				}
				working_Url_ch = "";
				// An empty stored URL skips the first probe and goes straight to the fallback
				// path.
				if (!get_Url_Str.equals("")) {
					working_Url_ch = obj_workurl_channels
							.process_GetWorkingURL(get_Url_Str);
				}
				// A non-blank result starts the player; otherwise one alternative URL from
				// getNextWorkingChannel is probed, and if no alternative exists the dialog is
				// closed and a toast is shown.
				if (working_Url_ch != null && !working_Url_ch.trim().equals("")) {
					myUihandler.post(start_Player_Channels);
				} else {
					working_Url_ch = getNextWorkingChannel(get_Url_Str);
					if (working_Url_ch != null && !working_Url_ch.equals("")) {
						working_Url_ch = obj_workurl_channels
								.process_GetWorkingURL(working_Url_ch);
						if (working_Url_ch != null
								&& !working_Url_ch.trim().equals("")) {
							myUihandler.post(start_Player_Channels);
						}
					} else {
						myUihandler.post(Cancel_Progress_Bar);
						myUihandler.post(channel_notwork_Ch);
					}
				}
			} // runcloser

		}; // runnable closer
		Thread thread = new Thread(player_ch);
		thread.start();

	}
	/**
	 * Get next working channel from current link
	 * @param cur_Url
	 * @return
	 */

	private String getNextWorkingChannel(String cur_Url) {
		// Only cbsradio URLs containing DIALUPAAC.pls get an alternative, e.g. "a/xDIALUPAAC.pls"
		// becomes "a/x.pls"; every other input returns null.
		if (cur_Url != null && !cur_Url.equals("")
				&& Radio_Name.equals("cbsradio")
				&& cur_Url.contains("DIALUPAAC.pls")) {
			cur_Url = cur_Url.replace("DIALUPAAC.pls", ".pls");
		} else {
			cur_Url = null;
		}
		return cur_Url;
	}
	
	
	

	final Runnable channel_notwork_Ch = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_Ch();
		}
	};

	/**
	 * Reads the shared fields when it runs, so it uses the values the worker thread wrote before
	 * posting it.
	 */
	final Runnable start_Player_Channels = new Runnable() {
		public void run() {
			launchPlayer(working_Url_ch,get_Url_Genre, get_Url_Info);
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

	private void display_channelNotWorkMsg_Ch() {
		Toast.makeText(this, R.string.Channel_NotWorking, Toast.LENGTH_LONG).show();
	}

	/**
	 * Launch Universal Player
	 */
	private void launchPlayer(String arg_url, String arg_genre,
	                          String arg_info) {

		// The player reads the stream URL, genre and display name from these extras, keyed by the
		// MyMediaEngine constants.
		Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		
		// FLAG_ACTIVITY_SINGLE_TOP reuses an existing player instance at the top of the stack,
		// which then receives the intent through onNewIntent.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Queued behind the current message, so the dialog is dismissed after startActivity
		// returns.
		myUihandler.post(Cancel_Progress_Bar);
		startActivity(intent_Player);
		
	}

	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		// workProgress_UP stays null until the first showDialog call builds it.
		if (workProgress_UP != null)
			workProgress_UP.dismiss();
	}

	/**
	 * The activity calls this only the first time showDialog is used for an id and keeps the
	 * dialog, so one ProgressDialog is reused on every click.
	 */
	protected Dialog onCreateDialog(int dialogID) {
		Dialog dialog;
		switch (dialogID) {
		case DIALOG_WORK_PROG:
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(work_Progress);
			workProgress_UP.setIndeterminate(true);
			// Not cancelable, so only progress_Stop, reached through Cancel_Progress_Bar, closes
			// it.
			workProgress_UP.setCancelable(false);

			dialog = workProgress_UP;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Groups are the Country_States entries; group i's children are row i of the Channel_*_Array
	 * tables, so all those tables must share the same shape.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		LayoutInflater mInflater;
		/**
		 * 0 until the inflater is created; makes the first getChildView call set up mInflater.
		 */
		int init_done = 0;

		// Sets up inflater to use when creating the view
		public void EfficientAdapter(Context context) {
			if (init_done == 0) {
				// Cache the LayoutInflate to avoid asking for a new one each
				// time.
				mInflater = LayoutInflater.from(context);
				init_done = 1;
			}
		}

		public View MyChildgetView(int groupPosition, int childPosition,
				View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.

			if (init_done == 0) {
				EfficientAdapter(CountryChannelDisplay.this);
			}
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated with a null parent, so the layout root's own layout params are not
				// applied.
				convertView = mInflater.inflate(R.layout.list_item_channel,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// We want to keep track of.
				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView
						.findViewById(R.id.Channel);

				holder.MType_Text = (TextView) convertView
						.findViewById(R.id.MediaType);

				holder.BRate_Text = (TextView) convertView
						.findViewById(R.id.Brate_textView);
				
				holder.CT_Text = (TextView) convertView
						.findViewById(R.id.CT_TextView);
				
				holder.GENER_Text = (TextView) convertView
						.findViewById(R.id.Gener_Text);

				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder) convertView.getTag();
			}
			if (data_engine.Channel_Name_Array != null) {

				if (data_engine.Channel_Name_Array[groupPosition].length >= childPosition) {
					// Any exception while binding, such as a short or null entry, is swallowed, so
					// the affected fields keep whatever text the recycled view held.
					try {
						// Bind the data efficiently with the holder
						holder.Channel_Text
								.setText(data_engine.Channel_Name_Array[groupPosition][childPosition]);

						holder.MType_Text
								.setText(data_engine.Channel_MType_Array[groupPosition][childPosition]);

						// A blank bitrate shows nothing. "128" is shown as "128 kbps".
						if (!data_engine.Channel_Brate_Array[groupPosition][childPosition]
								.trim().equals("")) {
							holder.BRate_Text
									.setText(data_engine.Channel_Brate_Array[groupPosition][childPosition]
											+ " kbps");
						} else {
							holder.BRate_Text.setText("");
						}
						
						holder.CT_Text
								.setText(data_engine.Channel_CT_Array[groupPosition][childPosition]);
						
						holder.GENER_Text
						.setText(data_engine.Channel_Genre_Array[groupPosition][childPosition]);

					} catch (Exception e) {
					}
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView Channel_Text, MType_Text, BRate_Text, CT_Text;
			TextView GENER_Text;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return data_engine.Channel_Name_Array[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions within the group, so ids repeat across groups.
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {

			// A group's child count is the length of its name row, so a null row for that group
			// throws here.
			return data_engine.Channel_Name_Array[groupPosition].length;

		}

		/**
		 * Builds group headers in code: fixed 64-pixel height, left-aligned text with a 36-pixel
		 * indent.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(
					CountryChannelDisplay.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return MyChildgetView(groupPosition, childPosition, convertView,
					parent);
		}

		public Object getGroup(int groupPosition) {
			// The header text is the toString of the state entry at that position.
			return data_engine.Country_States.elementAt(groupPosition);
		}

		public int getGroupCount() {
			return data_engine.Country_States.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView = getGenericView();
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

	}
}
