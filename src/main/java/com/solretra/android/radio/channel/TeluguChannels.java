/*
 * Shows a scrollable list of radio channels with a banner ad above it, and starts a player for the
 * channel the user taps. On create, a worker thread calls GetChannelsOfCountry only when the
 * static vectors in data_engine are still empty. It then posts dispChannel so the adapter is bound
 * on the UI thread. A tap starts another worker thread that resolves a playable URL through
 * Get_WorkingURL. If that fails, it asks StWorld_GetWorkingCh for alternate URLs and tries them in
 * order. The worker shares the get_Url_* and working_Url_ch fields with Runnables it posts to the
 * UI thread, which show or dismiss progress, launch the player or show a toast.
 */
package com.solretra.android.radio.channel;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.general.Get_WorkingURL;

public class TeluguChannels extends ListActivity {

	/**
	 * getView fills row views only while this is true; the shown code sets it only in onCreate.
	 */
	private boolean isscr_alive = false;
	String work_Progress = "Please wait while Loading ...";
	/**
	 * Request code passed to showDialog and matched in onCreateDialog to build the progress
	 * dialog.
	 */
	final int DIALOG_WORK_PROG = 1291;
	GetTeluguChannels obj_CC = null;
	Get_WorkingURL obj_workurl_channels = null;
	ProgressBar myPro = null;
	/** To notify the UI thread */
	private Handler myUihandler = new Handler();
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so anything
	 * posted to either one runs on the UI thread; the click worker uses them interchangeably.
	 */
	final Handler my_UI_Handler_Channels = new Handler();
	ProgressDialog workProgress_UP;
	/**
	 * Written by the click worker thread and read later by start_Player_Channels on the UI thread;
	 * values from one click stay in place until the next click overwrites them.
	 */
	String get_Url_Str = "", get_Url_Info = "", get_Url_Genre = "",
			working_Url_ch = "";
	private String Radio_Name = "";
	StWorld_GetWorkingCh obj_StwWch = null;
	String Working_Url;

	private AdView adView;
	private AdRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isscr_alive = true;
		obj_workurl_channels = new Get_WorkingURL();
		obj_CC = new GetTeluguChannels(this);
		obj_StwWch = new StWorld_GetWorkingCh();
		// Passed as the argument of GetChannelsOfCountry when the channel list has to be fetched.
		Radio_Name = "Tamilradio";

		setContentView(R.layout.adview);
		LinearLayout adLayout = (LinearLayout) this
				.findViewById(com.solretra.android.radio.tamilradio.R.id.LL_AdView);
		// The banner unit id and the test flag below both come from DataEngine_Reg_Login.
		adView = new AdView(this, AdSize.BANNER,
				DataEngine_Reg_Login.My_Banner_Id);
		request = new AdRequest();
		// When adTest is set, the emulator is registered as a test device for the ad request.
		if (DataEngine_Reg_Login.adTest) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
		}
		adView.loadAd(request);
		adLayout.addView(adView);
		// Returns at once; the list appears only when the background fetch posts dispChannel.
		getChannelsAndDisplay(Radio_Name);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner view when the activity goes away.
		if (adView != null) {
			adView.destroy();
		}
	}

	/** thread to fill and display channels view */
	private Runnable dispChannel = new Runnable() {
		public void run() {
			setChannellistDisplay();
		}
	};

	/**
	 * Display the channels data whatever the information fetched in to the
	 * channel list view.
	 */
	private void setChannellistDisplay() {
		// The adapter is set only when the shared name vector has entries; otherwise the list is
		// left without an adapter.
		if ((data_engine.Channel_Name_C != null)
				&& (data_engine.Channel_Name_C.size() > 0)) {
			// here adds this data to Adapter
			this.setListAdapter(new MyEfficientAdapter(TeluguChannels.this));
			
			getListView().setSelector(
					com.solretra.android.radio.tamilradio.R.drawable.list_item_selector);
		}
	}

	/**
	 * main function which make reading and fetching channel Metadata action
	 * 
	 * @param arg_Country
	 */
	private void getChannelsAndDisplay(final String arg_Country) {
		// Runs off the UI thread because the fetch may block. The data_engine vectors are static,
		// so a list fetched by an earlier instance in the same process is reused rather than
		// fetched again.
		Runnable myChP = new Runnable() {
			public void run() {
				if (obj_CC != null) {
					// here it checks is channels are already fetched or
					// not
					if ((data_engine.Channel_Name_C == null)
							|| (data_engine.Channel_Name_C.size() == 0)) {
						obj_CC.GetChannelsOfCountry(arg_Country);
					}
				}
				// Posted whether or not the fetch produced anything; setChannellistDisplay decides
				// whether to bind the adapter.
				myUihandler.post(dispChannel);
			}
		};
		new Thread(myChP).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * show progress bar with a progress message
	 */
	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	/**
	 * Cancel current progress bar
	 */
	private void progress_Stop() {
		// workProgress_UP stays null until onCreateDialog has built it through showDialog.
		if (workProgress_UP != null) {
			workProgress_UP.dismiss();
		}
	}

	/**
	 * Android calls this once per id and keeps the returned dialog for later showDialog calls, so
	 * workProgress_UP keeps referring to that same instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog work_Dialog = null;
		switch (id) {
		case DIALOG_WORK_PROG:
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(work_Progress);
			workProgress_UP.setIndeterminate(true);
			// Cannot be dismissed by the user; only progress_Stop closes it.
			workProgress_UP.setCancelable(false);
			work_Dialog = workProgress_UP;
			break;

		default:
			work_Dialog = null;
		}
		return work_Dialog;
	}

	/** Adapter for channel list items view */
	private class MyEfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyEfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count comes from the name vector, and every other data_engine vector is read at
		 * the same position, so they must stay parallel.
		 */
		public int getCount() {
			return data_engine.Channel_Name_C.size();
		}

		/**
		 * Returns the row position itself, not the channel data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (isscr_alive) {
				ViewHolder holder;

				// A recycled row already carries its ViewHolder in its tag; a new row is inflated
				// and its views are looked up once.
				if (convertView == null) {
					convertView = mInflater
							.inflate(com.solretra.android.radio.tamilradio.R.layout.list_item_channel_img1, null);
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

					holder.ChIconImv = (ImageView) convertView
							.findViewById(com.solretra.android.radio.tamilradio.R.id.IMV_ChannelImage);

					holder.DES_Text = (TextView) convertView
							.findViewById(com.solretra.android.radio.tamilradio.R.id.Description);

					holder.Channel_Text.setShadowLayer(2, 4, 4,
							com.solretra.android.radio.tamilradio.R.color.na_cooler);
					holder.MType_Text.setShadowLayer(2, 4, 4,
							com.solretra.android.radio.tamilradio.R.color.na_cooler);
					holder.BRate_Text.setShadowLayer(2, 4, 4,
							com.solretra.android.radio.tamilradio.R.color.na_cooler);
					holder.CT_Text.setShadowLayer(2, 4, 4,
							com.solretra.android.radio.tamilradio.R.color.na_cooler);
					holder.GENER_Text.setShadowLayer(2, 4, 4,
							com.solretra.android.radio.tamilradio.R.color.na_cooler);

					holder.LL_chDetal = (LinearLayout) convertView
							.findViewById(com.solretra.android.radio.tamilradio.R.id.LinearLayout04);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				Log.i("TeluguChannels",
						"channel size:" + data_engine.Channel_Name_C.size());

				if ((data_engine.Channel_Name_C.size()) >= position) {
					// A name longer than 32 characters is cut to its first 31 characters plus "
					// ...". For example, a 40-character name shows 31 characters and the ellipsis,
					// while a 32-character name is shown whole.
					if (data_engine.Channel_Name_C.elementAt(position).length() > 32) {
						Log.i("TeluguCHANNELS",
								"Channel text:"
										+ data_engine.Channel_Name_C
												.elementAt(position));
						holder.Channel_Text.setText(data_engine.Channel_Name_C
								.elementAt(position).substring(0, 31) + " ...");
					} else {
						Log.i("TeluguCHANNELS",
								"Channel text:"
										+ data_engine.Channel_Name_C
												.elementAt(position));
						holder.Channel_Text
								.setText(data_engine.Channel_Name_C
										.elementAt(position));
					}
					// Applies the same 32/31-character truncation rule to the CT text.
					if (data_engine.Channel_CT_C.elementAt(position).length() > 32) {
						holder.CT_Text
								.setText(data_engine.Channel_CT_C
										.elementAt(position).substring(0, 31)
										+ " ...");
					} else {
						holder.CT_Text.setText(data_engine.Channel_CT_C
								.elementAt(position));
					}

					holder.MType_Text.setText(data_engine.Channel_MType_C
							.elementAt(position));
					// A blank bit rate shows no text, so a bare " kbps" is never shown.
					if (!data_engine.Channel_Brate_C.elementAt(position).trim()
							.equals("")) {
						holder.BRate_Text.setText(data_engine.Channel_Brate_C
								.elementAt(position) + " kbps");
					} else {
						holder.BRate_Text.setText("");
					}
					holder.GENER_Text.setText(data_engine.Channel_Genre_C
							.elementAt(position));
					// The icon is set only when ChannelImageData has an entry for this position;
					// otherwise the ImageView background is left as it was.
					if ((Channeldetails.ChannelImageData != null)
							&& (Channeldetails.ChannelImageData.length > position)) {
						holder.ChIconImv
								.setBackgroundResource(Channeldetails.ChannelImageData[position]);
					}
					// A description that is empty or only whitespace is replaced by a fixed
					// message.
					if (data_engine.Channel_Desc.elementAt(position).trim().length() == 0) {
						Log.i("TeluguCHANNELS Description",
								"Channel text:"
										+ data_engine.Channel_Name_C
												.elementAt(position));
						holder.DES_Text
								.setText("There is no Description");
					} else {
						Log.i("TeluguCHANNELS Description",
								"Channel text:"
										+ data_engine.Channel_Desc
												.elementAt(position));

						holder.DES_Text.setText(data_engine.Channel_Desc.elementAt(position));
					}

				}
			}
			return convertView;
		}

		class ViewHolder {

			LinearLayout LL_imglen;
			LinearLayout LL_chImage;
			TextView Channel_Text;
			TextView MType_Text;
			TextView BRate_Text;
			TextView CT_Text;
			TextView GENER_Text;
			ImageView ChIconImv;
			LinearLayout LL_chDetal;
			TextView DES_Text;
		}
	}

	/**
	 * Shows a message that the selected channel is not working
	 */
	private void display_channelNotWorkMsg_Ch() {
		// Long toast that uses the Channel_NotWorking string resource.
		Toast.makeText(TeluguChannels.this, com.solretra.android.radio.tamilradio.R.string.Channel_NotWorking, Toast.LENGTH_LONG)
				.show();
	}

	/** Launch player */
	private void launchPlayer(String arg_url, String arg_genre, String arg_info) {
		// Launch other Activity with this URL
		Intent intent_Player = new Intent(getApplication(),
				Solretra_Universal_Player.class);		
		// The player reads the URL, genre and info from these extras, keyed by the MyMediaEngine
		// constants.
		intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
		intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
		intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
		// SINGLE_TOP reuses the player activity if it is already on top of the stack instead of
		// creating another one.
		intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Posting makes the progress dismissal run after the current UI message, just after the
		// player has been started.
		my_UI_Handler_Channels.post(Cancel_Progress_Bar);
		startActivity(intent_Player);
	}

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

	/**
	 * Posted to the UI thread to show the channel not working message
	 */
	final Runnable channel_notwork_Ch = new Runnable() {
		public void run() {
			display_channelNotWorkMsg_Ch();
		}
	};

	/**
	 * Posted to the UI thread to launch the player with the working URL
	 */
	final Runnable start_Player_Channels = new Runnable() {
		public void run() {
			// Reads the shared fields as they are when this runs, which is after the worker thread
			// has set them.
			launchPlayer(working_Url_ch, get_Url_Genre, get_Url_Info);
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped row position indexes the same data_engine vectors that the adapter displays.
		start_UniversalPlayer(position);
	}

	/**
	 * Starts a thread that resolves a working URL for the selected channel
	 * and launches the player, or shows a message if none is found
	 * 
	 * @param arg_pos
	 */
	private void start_UniversalPlayer(final int arg_pos) {
		Runnable player_ch = new Runnable() {
			public void run() {
				// The worker thread cannot touch views, so the progress dialog is shown through a
				// post.
				my_UI_Handler_Channels.post(Show_Progress_Bar);
				if (data_engine.Channel_URL_C != null ) {
					// Copies the URL, name and genre for the tapped position into the shared
					// fields that the player launch reads.
					if(data_engine.Channel_URL_C.size() >= arg_pos) {
					get_Url_Str = data_engine.Channel_URL_C
							.elementAt(arg_pos);
					get_Url_Info = data_engine.Channel_Name_C
							.elementAt(arg_pos);
					get_Url_Genre = data_engine.Channel_Genre_C
							.elementAt(arg_pos);

				}
				}

				// Cleared so that a URL resolved on an earlier click cannot launch the player.
				working_Url_ch = "";
				// An empty stored URL skips resolution. The fallback then gets null from
				// getNextWorkingChannel and goes to the not-working message.
				if (!get_Url_Str.equals("")) {
					
					working_Url_ch = obj_workurl_channels
							.process_GetWorkingURL(get_Url_Str);
				}

				// Direct success: the player is launched, and launchPlayer dismisses the progress
				// dialog.
				if ((working_Url_ch != null) && !working_Url_ch.trim().equals("")) {
					my_UI_Handler_Channels.post(start_Player_Channels);
				} else { /*
							 * This segment tries to get the next available
							 * working channel from the current one
							 */
					String[] ChannelsFound = getNextWorkingChannel(get_Url_Str);
					// to here try to get working channel from other resource
					if ((ChannelsFound != null) && (ChannelsFound.length > 0)) {
						// Candidates are tried in order. The first one that resolves to a
						// non-blank URL launches the player and ends the thread through return. An
						// exception on one candidate moves on to the next.
						for (int j = 0; j < ChannelsFound.length; j++) {
							try {
								if ((ChannelsFound[j] != null)
										&& ((ChannelsFound[j] == null) || !ChannelsFound[j]
												.equals(""))) {

									working_Url_ch = obj_workurl_channels
											.process_GetWorkingURL(ChannelsFound[j]);

									if ((working_Url_ch != null)
											&& !working_Url_ch.trim().equals("")) {
										myUihandler.post(start_Player_Channels);
										return;
									}
								}
							} catch (Exception e) {
								continue;
							}
						}
						// Every candidate failed, so the progress dialog is dismissed before the
						// toast is shown.
						my_UI_Handler_Channels.post(Cancel_Progress_Bar);
						my_UI_Handler_Channels.post(channel_notwork_Ch);
					} else { // here we didn't find any functional channels
						my_UI_Handler_Channels.post(Cancel_Progress_Bar);
						my_UI_Handler_Channels.post(channel_notwork_Ch);
					}
				}
			}
		};
		new Thread(player_ch).start();
	}

	/**
	 * Try to get next working channel from the current channel this function is
	 * written to get the next working channel for a given channel.
	 * 
	 * @param cur_Url
	 * @return URL strings which hold URLs that are perhaps working ones.
	 */
	private String[] getNextWorkingChannel(String cur_Url) {
		// Null means no alternates; the caller handles it the same way as an empty array.
		if ((obj_StwWch == null) || (cur_Url == null) || (cur_Url.equals(""))) {
			return null;
		}
		// Asks StWorld_GetWorkingCh for alternate URLs related to the current channel URL.
		return obj_StwWch.ConnectAndGetWorkingChannels(cur_Url);
	}
}
