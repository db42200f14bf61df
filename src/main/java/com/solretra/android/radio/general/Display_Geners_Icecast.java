/*
 * Shows a fixed list of Icecast formats and genres and, when one is tapped, loads its stations on
 * a background thread and opens the channel list. The tap starts a worker that builds a page URL,
 * posts the progress dialog to the UI handler, runs the page parser and then posts
 * Start_Channel_Activity_Ice. That runnable copies the Ice_* vectors in data_engine into the
 * shared Channel_* vectors, dismisses the dialog, and starts Display_Channels only if at least one
 * station was copied.
 */
package com.solretra.android.radio.general;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Icecast_Html_Parser_Search;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.android.radio.tamilradio.R;

import java.util.Vector;

public class Display_Geners_Icecast extends ListActivity {
	Icecast_Html_Parser_Search obj_Icecast_Html_Parse = null;

	ProgressDialog workProgress_UP_Ice_Genre;

	/**
	 * Message for the progress dialog built in onCreateDialog.
	 */
	String work_Progress_Ice_Genre = "Please wait while Loading Channels...";

	final int DIALOG_WORK_PROG_Ice_Genre = 1999;

	/**
	 * Set true in onCreate and onResume and false in onDestroy. Start_Channel_Activity_Ice reads
	 * it, and that runnable runs later on the UI thread, after the worker finishes.
	 */
	private boolean isActivityAlive = false;

	public Display_Geners_Icecast() {

		// The first three entries are stream formats and go to the by-format URL in
		// get_gener_details; every other entry is treated as a genre. The array is assigned here,
		// not where it is declared, and onCreate needs it set before the adapter is built.
		My_Icecast_Genres = new String[] { "MP3", "AAC", "AAC+", "80s",
				"Alternative", "Dance", "Electronic", "House", "Metal", "Mixed",
				"Pop", "Radio", "Reggae", "Rock", "Scanner", "Techno", "Trance",
				"Various" };
	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread in the order they were posted.
	 */
	final Handler my_UI_Handler_Ice_Genre = new Handler();

	final Runnable Error_View_Ice = new Runnable() {
		public void run() {
			Error_Message_Ic_Genre();
		}
	};

	final Runnable Start_Channel_Activity_Ice = new Runnable() {
		public void run() {
			if (isActivityAlive) {
				Fill_show_channels_Ice();
			}
		}
	};

	final Runnable Show_Progress_Bar_Ice_GenreParsing = new Runnable() {
		public void run() {
			progress_Show_Ice_Genre();
		}
	};

	final Runnable Cancel_Progress_Bar_Ice_GenreParsing = new Runnable() {
		public void run() {
			progress_Stop_Ice_Genre();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setListAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, My_Icecast_Genres));

		getListView().setTextFilterEnabled(true);
		
		isActivityAlive = true;
		
		getListView().setSelector(R.drawable.list_item_selector);

		obj_Icecast_Html_Parse = new Icecast_Html_Parser_Search();
	}

	// Error
	private void Error_Message_Ic_Genre() {
		workProgress_UP_Ice_Genre.dismiss();

		Toast.makeText(Display_Geners_Icecast.this,
				"Error In Network Connection", Toast.LENGTH_LONG).show();
	}

	// Show_Channel_List_View
	private void Fill_show_channels_Ice() {

		// New vectors replace whatever an earlier search left in the shared Channel_* lists, so
		// Display_Channels sees only this genre's stations.
		data_engine.Channel_Name = new Vector<String>();

		data_engine.Channel_Id = new Vector<String>();

		data_engine.Channel_Brate = new Vector<String>();

		data_engine.Channel_MType = new Vector<String>();

		data_engine.Channel_CT = new Vector<String>();

		data_engine.Channel_LC = new Vector<String>();

		data_engine.Channel_Genre = new Vector<String>();

		data_engine.Channel_URL = new Vector<String>();

		if (data_engine.Ice_Channel_URL != null
				&& data_engine.Ice_Channel_URL.size() > 0) {
			// Ice_Channel_URL sets the count, so the name, type, CT and LC vectors must hold at
			// least as many entries or elementAt throws. Id, bitrate and genre get fixed values,
			// which keeps all eight vectors the same length; for example, three URLs give three
			// entries in each.
			for (int i = 0; i < data_engine.Ice_Channel_URL.size(); i++) {

				data_engine.Channel_Name
						.add(data_engine.Ice_Channel_Name.elementAt(i));

				data_engine.Channel_Id.add("NULL");

				data_engine.Channel_Brate.add("");

				data_engine.Channel_MType
						.add(data_engine.Ice_Channel_MType.elementAt(i));

				data_engine.Channel_CT
						.add(data_engine.Ice_Channel_CT.elementAt(i));

				data_engine.Channel_LC
						.add(data_engine.Ice_Channel_LC.elementAt(i));

				data_engine.Channel_Genre.add("Icecast");

				data_engine.Channel_URL
						.add(data_engine.Ice_Channel_URL.elementAt(i));

			}
		}

		if (data_engine.Channel_Name != null
				&& data_engine.Channel_Name.size() > 0) {

			Intent channel_Intent = new Intent(this, Display_Channels.class);

			// Posted to the same handler as the show request, so it is queued behind it.
			my_UI_Handler_Ice_Genre.post(Cancel_Progress_Bar_Ice_GenreParsing);

			startActivity(channel_Intent);

		} else {

			my_UI_Handler_Ice_Genre.post(Cancel_Progress_Bar_Ice_GenreParsing);

		}

	}

	// ProgressBar
	private void progress_Show_Ice_Genre() {
		showDialog(DIALOG_WORK_PROG_Ice_Genre);
	}

	// Stop ProgressBar
	private void progress_Stop_Ice_Genre() {
		workProgress_UP_Ice_Genre.dismiss();
	}

	// List view
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		get_gener_details(getListView().getItemAtPosition(position).toString());

	}

	// get gener
	private void get_gener_details(final String arg_gener) {

		Runnable gener_get = new Runnable() {
			public void run() {

				String parse_URL;

				// For example, "AAC+" gives Icecast_Channels_ByFormat_URL + "AAC+", while "Rock"
				// gives Icecast_Channels_ByGenre_URl + "Rock".
				if (arg_gener.equals("MP3") || arg_gener.equals("AAC")
						|| arg_gener.equals("AAC+")) {
					parse_URL = (data_engine.Icecast_Channels_ByFormat_URL + arg_gener
							.trim());
				} else {
					parse_URL = (data_engine.Icecast_Channels_ByGenre_URl + arg_gener
							.trim());
				}

				// Show ProgressDialogue
				my_UI_Handler_Ice_Genre
						.post(Show_Progress_Bar_Ice_GenreParsing);

				// Blocks the worker thread, so the post that follows is queued only after parsing
				// returns.
				obj_Icecast_Html_Parse
						.start_parsing_IcecastPage(parse_URL, false);

				my_UI_Handler_Ice_Genre.post(Start_Channel_Activity_Ice);

			}
		};

		new Thread(gener_get).start();

	}

	// formats and genres offered in the list
	private String[] My_Icecast_Genres;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_WORK_PROG_Ice_Genre:
			// showDialog calls this only the first time for an id and reuses the dialog after
			// that. The field therefore holds the dialog that the stop and error paths dismiss.
			workProgress_UP_Ice_Genre = new ProgressDialog(this);
			workProgress_UP_Ice_Genre.setMessage(work_Progress_Ice_Genre);
			workProgress_UP_Ice_Genre.setIndeterminate(true);
			workProgress_UP_Ice_Genre.setCancelable(true);
			dialog = workProgress_UP_Ice_Genre;
			break;

		}
		return dialog;
	}

	protected void onDestroy (){
		super.onDestroy();
		// Cleared so that a worker finishing after destruction neither fills channels nor starts
		// Display_Channels.
		isActivityAlive = false;
	}
	
	protected void onResume (){
		super.onResume();
		isActivityAlive = true;
	}

}
