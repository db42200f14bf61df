/*
 * Reads a station name from the text field, or a genre and a least bitrate from two spinners, and
 * runs the search on a new thread. Results come back through the main-thread handler in a fixed
 * order: the progress dialog is shown, then dismissed, then either Display_Channels opens or a
 * toast says nothing was found. onCreate builds one Get_Search_Channels, and every search reuses
 * it. The bitrate goes to that searcher through its min_Bitrate field, set just before each call.
 */
package com.solretra.android.radio.general;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.android.radio.tamilradio.R;

/**
 * Searches the app's server for stations by name, or, in the advanced part, by genre and least
 * bitrate, and opens Display_Channels with those found.
 */
public class Search_Channels extends Activity {
	EditText search_Text = null;
	Spinner gener_Spinner = null;
	Spinner bitrate_Spinner = null;
	Get_Search_Channels obj_Get_Search_Channels = null;
	ProgressDialog workProgress_Search;
	String work_Progress_Search = "Please wait while Searching...";
	/**
	 * The id that showDialog passes and onCreateDialog matches; onCreateDialog returns null for
	 * any other id.
	 */
	final int DIALOG_WORK_PROG_SEARCH = 1717;
	/**
	 * Index 0 of each stands for no choice.
	 */
	private String[] search_Geners = { "Any genre", "Tamil", "Film", "Devotional", "Pop", "Classical" };
	private String[] search_Bitrates = { "Any bitrate", "32", "64", "96", "128" };
	private AdView adView;
	final Handler my_Search_Handler = new Handler();

	final Runnable Show_Progress_Bar_Search = new Runnable() {
		public void run() {
			showDialog(DIALOG_WORK_PROG_SEARCH);
		}
	};

	final Runnable Cancel_Progress_Bar_Search = new Runnable() {
		public void run() {
			// workProgress_Search is set only in onCreateDialog. This works because
			// Show_Progress_Bar_Search is posted to the same handler first, so it has already run
			// and created the dialog.
			workProgress_Search.dismiss();
		}
	};

	final Runnable Start_Channel_Activity_Search = new Runnable() {
		public void run() {
			startActivity(new Intent(Search_Channels.this, Display_Channels.class));
		}
	};

	final Runnable No_Channels_Found = new Runnable() {
		public void run() {
			Toast.makeText(Search_Channels.this, "No channels found", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.LL_AdView2);
		adView = new AdView(this, AdSize.BANNER, DataEngine_Reg_Login.My_Banner_Id);
		adView.loadAd(new AdRequest());
		adLayout.addView(adView);

		obj_Get_Search_Channels = new Get_Search_Channels();
		search_Text = (EditText) findViewById(R.id.SearchText);
		gener_Spinner = (Spinner) findViewById(R.id.Gener_Spinner);
		bitrate_Spinner = (Spinner) findViewById(R.id.Bitrate_Spinner);
		gener_Spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, search_Geners));
		bitrate_Spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, search_Bitrates));

		((Button) findViewById(R.id.SearchButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(search_Text.getText().toString().trim(), false, "");
			}
		});
		// The advanced search takes the genre when one is chosen, else the text, and the bitrate.
		((Button) findViewById(R.id.go_search)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spinner position 2 gives "64". Position 0, "Any bitrate", gives "", the same
				// value the plain search button sends.
				String min_Bitrate = bitrate_Spinner.getSelectedItemPosition() > 0 ? search_Bitrates[bitrate_Spinner.getSelectedItemPosition()] : "";
				if (gener_Spinner.getSelectedItemPosition() > 0) {
					// A chosen genre wins over the typed text and is sent as a genre search; for
					// example, position 1 sends "Tamil" with by_Genre true.
					search(search_Geners[gener_Spinner.getSelectedItemPosition()], true, min_Bitrate);
				} else {
					// With "Any genre" chosen, the typed text is searched by name but still
					// limited by the chosen bitrate.
					search(search_Text.getText().toString().trim(), false, min_Bitrate);
				}
			}
		});
	}

	private void search(final String arg_Text, final boolean by_Genre, final String min_Bitrate) {
		new Thread(new Runnable() {
			public void run() {
				my_Search_Handler.post(Show_Progress_Bar_Search);
				// The searcher is shared between searches, so the field is set on every call; a
				// plain search sets it back to "".
				obj_Get_Search_Channels.min_Bitrate = min_Bitrate;
				boolean found = obj_Get_Search_Channels.Search_Channels(arg_Text, by_Genre);
				my_Search_Handler.post(Cancel_Progress_Bar_Search);
				// Posted after the dismiss, so the result screen or the toast comes only once the
				// dialog is gone.
				my_Search_Handler.post(found ? Start_Channel_Activity_Search : No_Channels_Found);
			}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DIALOG_WORK_PROG_SEARCH)
			return null;
		workProgress_Search = new ProgressDialog(this);
		workProgress_Search.setMessage(work_Progress_Search);
		workProgress_Search.setIndeterminate(true);
		// Back can close the dialog, but nothing stops the thread; it still posts its dismiss and
		// its result afterwards.
		workProgress_Search.setCancelable(true);
		return workProgress_Search;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner that onCreate built.
		adView.destroy();
	}
}
