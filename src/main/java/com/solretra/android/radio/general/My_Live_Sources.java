/*
 * Shows a fixed list of four live sources and turns a tap into the start of another screen. Only
 * the popular entry loads data first, on a background thread, while a progress dialog shows.
 * Worker threads never touch the UI directly: they post the Runnable fields to my_LiveHnadler,
 * which runs them on the main thread. Each navigation helper checks the static isActAlive flag
 * before starting anything. onCreate also starts a thread that opens Display_Buntyes when
 * get_Bunty_Message returns non-null.
 */
package com.solretra.android.radio.general;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.android.radio.tamilradio.R;

public class My_Live_Sources extends ListActivity {
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_MostPopular = null;
	Get_Search_Channels obj_Get_All_Channels = null;
	Parse_Bunty obj_Parse_Bunty =null;
	LayoutInflater mInflater;
	/**
	 * Static, so every instance of this class shares it. It is set true in onCreate and onResume
	 * and false in onDestroy and onSaveInstanceState, and the start helpers skip navigation while
	 * it is false.
	 */
	private static boolean isActAlive = false;
	ProgressDialog workProgress_Live;
	String work_Progress_Live = "Please wait while Loading Channel...";
	/**
	 * showDialog passes this id, and onCreateDialog matches it to build workProgress_Live.
	 */
	final int DIALOG_WORK_PROG_LIVE = 34333;
	/**
	 * Order matters: Process_Live_Item_Click compares the tapped text against indexes 0 to 3, so
	 * reordering or renaming an entry changes which action it triggers.
	 */
	private String[] My_Live_Source_Items = new String[] { "Shoutcast directory",
			"Icecast directory", "Popular shoutcast Channels", "Add Channel" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obj_Parse_SH_Geners_MostPopular = new Parse_SH_Geners_Channels();
		obj_Get_All_Channels = new Get_Search_Channels();
		obj_Parse_Bunty= new Parse_Bunty();
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, My_Live_Source_Items));
		// Typing while the list has focus filters these entries through the ArrayAdapter's filter.
		getListView().setTextFilterEnabled(true);
		isActAlive = true;
		getListView().setSelector(R.drawable.list_item_selector);
		// The server is asked for this device's bounty off the UI thread; the page opens only
		// when it gives one.
		new Thread(new Runnable() {
			public void run() {
				if (obj_Parse_Bunty.get_Bunty_Message() != null)
					my_LiveHnadler.post(buntyesPage);
			}
		}).start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String item_Clicked = getListView().getItemAtPosition(position)
				.toString();
		Process_Live_Item_Click(item_Clicked.trim());
	}

	/**
	 * Dispatches by exact string equality with My_Live_Source_Items, and a label matching none of
	 * them does nothing. Only index 2 loads data before opening a screen.
	 */
	private void Process_Live_Item_Click(String arg_Clicked) {
		if (arg_Clicked.equals(My_Live_Source_Items[2])) {
			// With isPopularChannel true and is_usrPopulated false, the worker calls
			// parse_Geners_Channels("popular", true, false, false).
			get_All_Channels_of_Selected("popular", true, false);
		} else if (arg_Clicked.equals(My_Live_Source_Items[0])) {
			start_Shoutcast_Live();
		} else if (arg_Clicked.equals(My_Live_Source_Items[1])) {
			start_Icecast_Live();
		} else if (arg_Clicked.equals(My_Live_Source_Items[3])) {
			start_AddChannelActivity();
		}
	}

	private void startBuntyPageView() {
		if (!isActAlive)
			return;
		Intent bunty_Intent = new Intent(this,
				Display_Buntyes.class);
		// With both CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task is
		// brought forward and receives the intent, and activities above it are removed, rather
		// than a new copy being stacked.
		bunty_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bunty_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(bunty_Intent);
	}
	
	final Runnable buntyesPage = new Runnable() {
		public void run() {
			startBuntyPageView();
		}
	};
	
	private void start_Icecast_Live() {
		if (!isActAlive)
			return;
		Intent IceCast_channel_Intent = new Intent(this,
				Display_Geners_Icecast.class);
		IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		IceCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(IceCast_channel_Intent);
	}

	private void start_Shoutcast_Live() {
		if (!isActAlive)
			return;
		Intent ShoutCast_channel_Intent = new Intent(this,
				Display_Geners_Shoutcast.class);
		ShoutCast_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ShoutCast_channel_Intent
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ShoutCast_channel_Intent);
	}

	private void start_AddChannelActivity() {
		if (!isActAlive)
			return;
		// The intent is built from the application context, but startActivity is called on this
		// activity, so it starts in the current task.
		Intent intent_AddChannel = new Intent(getApplication(),
				Add_User_Channel.class);
		intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_AddChannel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent_AddChannel);
	}

	public void Fill_show_channels() {

		if (!isActAlive)
			return;
		// The intent carries no extras.
		Intent popular_channel_Intent = new Intent(this, Display_Channels.class);
		popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		popular_channel_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(popular_channel_Intent);
	}

	/**
	 * Runs the chosen parser or search on a new thread, and every UI step is posted back through
	 * my_LiveHnadler. is_usrPopulated wins over isPopularChannel. For example, ("popular", true,
	 * false) calls parse_Geners_Channels with flags (true, false, false), while ("x", false,
	 * false) calls Search_Channels("x", true).
	 */
	public void get_All_Channels_of_Selected(final String arg_gener,
			final boolean isPopularChannel, final boolean is_usrPopulated) {
		Runnable popular_channels = new Runnable() {
			@Override
			public void run() {
				my_LiveHnadler.post(Show_Progress_Bar_Live);
				boolean success;
				if (is_usrPopulated) {
					success = obj_Parse_SH_Geners_MostPopular
							.parse_Geners_Channels(arg_gener, false, true,
									false);
				} else {
					if (isPopularChannel) {
						success = obj_Parse_SH_Geners_MostPopular
								.parse_Geners_Channels(arg_gener, true, false,
										false);
					} else {
						success = obj_Get_All_Channels.Search_Channels(
								arg_gener, true);
					}
				}
				// Show is posted before the work and cancel after it, on the same queue, so
				// showDialog always runs before dismiss. The dismiss also runs before the next
				// screen opens or the toast shows.
				my_LiveHnadler.post(Cancel_Progress_Bar_Live);
				if (success) {
					my_LiveHnadler.post(Start_Channel_Activity_MostPopular);
				} else {
					my_LiveHnadler.post(Error_View_Live);
				}
			}
		};
		Thread thread = new Thread(popular_channels);
		thread.start();
	}

	final Runnable Start_Channel_Activity_MostPopular = new Runnable() {
		public void run() {
			Fill_show_channels();
		}
	};

	/**
	 * Created during construction on the main thread, so posted runnables run there. They may run
	 * after the activity is gone, which is why the start helpers check isActAlive.
	 */
	private final Handler my_LiveHnadler = new Handler();

	final Runnable Error_View_Live = new Runnable() {
		public void run() {
			Error_Message();
		}
	};

	public void Error_Message() {
		Toast.makeText(this, "Error In Network Connection", Toast.LENGTH_LONG)
				.show();
	}

	final Runnable Show_Progress_Bar_Live = new Runnable() {
		public void run() {
			progress_Show_Live();
		}
	};

	private void progress_Show_Live() {
		showDialog(DIALOG_WORK_PROG_LIVE);
	}

	final Runnable Cancel_Progress_Bar_Live = new Runnable() {
		public void run() {
			progress_Stop_Live();
		}
	};

	/**
	 * workProgress_Live is assigned only in onCreateDialog, which showDialog triggers the first
	 * time; later calls reuse that dialog, so the field is set once Show_Progress_Bar_Live has
	 * run.
	 */
	private void progress_Stop_Live() {
		workProgress_Live.dismiss();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WORK_PROG_LIVE:
			workProgress_Live = new ProgressDialog(this);
			workProgress_Live.setMessage(work_Progress_Live);
			workProgress_Live.setIndeterminate(true);
			// Back can hide the dialog while loading continues; the worker's later dismiss then
			// acts on an already-hidden dialog.
			workProgress_Live.setCancelable(true);
			return workProgress_Live;
		default:
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActAlive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActAlive = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Taps or loader results arriving after state is saved start no activity until onResume
		// sets the flag back.
		isActAlive = false;
	}
}
