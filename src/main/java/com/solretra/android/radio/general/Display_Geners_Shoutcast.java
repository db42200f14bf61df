/*
 * Lists Shoutcast genres with a seven-letter alphabet bar that filters the list, and opens the
 * channel list for a tapped genre. onCreate wires the letter and arrow views. It then starts a
 * worker that loads data_engine.Geners_List, parsing only while that list is null, and posts
 * either the list fill or the error toast to the UI handler. A tap runs a second worker: it posts
 * the progress dialog, parses that genre's channels, posts the dismiss, and then posts either the
 * Display_Channels launch or the error. The static isDGSActAlive flag gates both the list fill and
 * the launch.
 */
package com.solretra.android.radio.general;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;

public class Display_Geners_Shoutcast extends ListActivity {

	Parse_SH_Geners obj_xml_parse_sh_Geners = null;
	Parse_SH_Geners_Channels obj_Parse_SH_Geners_Channels = null;
	ProgressDialog workProgress_UP;
	
	String work_Progress = "Please wait while Loading Channel...";
	final int DIALOG_WORK_PROG = 1999;
	
	/**
	 * The seven index views show seven consecutive letters of my_Alpha_Index, starting at cur_pos.
	 */
	TextView[] arr_Textview_Index = new TextView[7];

	TextView drag_left = null;
	TextView drag_right = null;
	
	/**
	 * Static, so every instance of this activity shares one value. It is set in onCreate and
	 * onResume and cleared in onSaveInstanceState and onDestroy.
	 */
	private static boolean isDGSActAlive = false;
	
	String click_text = "";

	// index of the first letter shown in the index bar
	int cur_pos = 0;
	
	private String[] my_Alpha_Index = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	
	ProgressBar myPro = null;
	
	final Handler my_UI_Handler = new Handler();

	final Runnable Error_View = new Runnable() {
		public void run() {
			Error_Message();
		}
	};

	final Runnable Show_List_View = new Runnable() {
		public void run() {
			fill_set_ListItems();
		}
	};

	final Runnable Start_Channel_Activity = new Runnable() {
		public void run() {
			Fill_show_channels();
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.genre_indexlayout);
		this.setProgressBarIndeterminateVisibility(true);

		myPro = (ProgressBar) findViewById(android.R.attr.theme);

		isDGSActAlive = true;
		
		drag_left = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.LeftIndexText);
		drag_right = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.RightIndexText);
		
		arr_Textview_Index[0] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_1);
		arr_Textview_Index[1] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_2);
		arr_Textview_Index[2] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_3);
		arr_Textview_Index[3] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_4);
		arr_Textview_Index[4] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_5);
		arr_Textview_Index[5] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_6);
		arr_Textview_Index[6] = (TextView) findViewById(com.solretra.android.radio.tamilradio.R.id.index_Text_7);

		
		// The bar starts at A to G, matching cur_pos 0. Each view gets its own textButtonClick,
		// which filters the list by that view's letter.
		for (int textIndex = 0; textIndex < 7; textIndex++) {
			arr_Textview_Index[textIndex].setText(my_Alpha_Index[textIndex]);
			arr_Textview_Index[textIndex].setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			arr_Textview_Index[textIndex].setOnClickListener(new textButtonClick());
		}

		drag_left.setOnClickListener(new OnClickListener (){
			public void onClick(View v) {
				handle_leftClick ();
			}
		});
		
		drag_right.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				handle_rightClick ();
			}
		});
		
		// Only the channel parser is created here. The genre parser is created inside the worker,
		// and only when no genre list is cached yet.
		obj_Parse_SH_Geners_Channels = new Parse_SH_Geners_Channels();

		download_and_setList();

		getListView().setSelector(com.solretra.android.radio.tamilradio.R.drawable.list_item_selector);

	}

	
	private void handle_leftClick () {
		// Moves back one page of seven and clamps at 0; for example, from 5 it goes to -2 and then
		// 0, showing A to G.
		cur_pos = cur_pos - 7;
		
		if (cur_pos < 0)
			cur_pos = 0;
		
		for (int l = 0; l < 7; l++) {			
			arr_Textview_Index[l].setText(my_Alpha_Index[cur_pos + l]); 
		}
	}
	
	private void handle_rightClick () {
		// Moves forward seven, and any value past 20 snaps to 19, so the last shown letter is Z.
		// Traced: 0, 7, 14, then 21 becomes 19 and shows T to Z. A further tap stays at 19, and
		// going left from 19 gives 12, 5, then 0.
		cur_pos = cur_pos + 7;
		
		if (cur_pos > 20)
			cur_pos = 19;
		
		for (int r = 0; r < 7; r++) {
			arr_Textview_Index[r].setText(my_Alpha_Index[cur_pos + r]); 
		}
	}
	
	private void download_and_setList() {

		Runnable par_show = new Runnable() {
			public void run() {

				// Geners_List is shared data that is kept after this activity ends, so once it is
				// non-null the network parse is skipped.
				if (data_engine.Geners_List == null) {
					obj_xml_parse_sh_Geners = new Parse_SH_Geners();
					data_engine.Geners_List = obj_xml_parse_sh_Geners.parse_Geners();
				}

				if (data_engine.Geners_List != null) {
					my_UI_Handler.post(Show_List_View);
				} else {
					my_UI_Handler.post(Error_View);
				}
			}
		};

		new Thread(par_show).start();
	}

	private void Error_Message() {
		// the dialog does not exist yet when the genre list itself fails to load
		if (workProgress_UP != null)
			workProgress_UP.dismiss();
		stopProgressbar ();

		Toast.makeText(Display_Geners_Shoutcast.this,"Error In Network Connection", Toast.LENGTH_LONG).show();
	}

	private void stopProgressbar () {
		this.setProgressBarIndeterminateVisibility(false);
		
		myPro.setVisibility(View.GONE);
	}
	
	private void fill_set_ListItems() {
		
		// The window spinner is hidden whether or not the activity is alive; only the adapter step
		// is gated.
		stopProgressbar ();
		
		if (isDGSActAlive) {
			setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
					data_engine.Geners_List));
	
			getListView().setTextFilterEnabled(true);
		}
	}

	private void Fill_show_channels() {

		// Nothing is launched while the flag is false, for example after onSaveInstanceState.
		if (isDGSActAlive) {
			Intent channel_Intent = new Intent(this, Display_Channels.class);

			startActivity(channel_Intent);
		}
	}

	private void progress_Show() {
		showDialog(DIALOG_WORK_PROG);
	}

	private void progress_Stop() {
		workProgress_UP.dismiss();

	}

	// List view
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		get_gener_details(getListView().getItemAtPosition(position).toString());
	}

	// get respective geners
	private void get_gener_details(final String arg_gener) {
		Runnable gener_get = new Runnable() {
			public void run() {
				// Show ProgressDialogue
				my_UI_Handler.post(Show_Progress_Bar);

				boolean status;

				// Blocks the worker until parsing finishes, and the three false flags are passed
				// through unchanged. The dismiss is queued before the result branch, so it runs
				// ahead of both the launch and the error toast.
				status = obj_Parse_SH_Geners_Channels.parse_Geners_Channels(
						arg_gener, false, false, false);

				// Stop Progress Bar
				my_UI_Handler.post(Cancel_Progress_Bar);
				if (status == true) {
					my_UI_Handler.post(Start_Channel_Activity);
				}
				else 
					my_UI_Handler.post(Error_View);
			}
		};

		new Thread(gener_get).start();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_WORK_PROG:
			// Built on the first showDialog only and reused after that, so progress_Stop dismisses
			// this same instance.
			workProgress_UP = new ProgressDialog(this);
			workProgress_UP.setMessage(work_Progress);
			workProgress_UP.setIndeterminate(true);
			workProgress_UP.setCancelable(true);
			dialog = workProgress_UP;
			break;
		}
		return dialog;
	}

	protected void onDestroy (){
		super.onDestroy();
		
		isDGSActAlive = false;
	}
	
	protected void onResume () {
		super.onResume();
		
		isDGSActAlive = true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// While the flag is cleared, a result that arrives during stop or rotation neither fills
		// the list nor starts Display_Channels. onResume sets the flag again.
		isDGSActAlive = false;
	}
	
	class textButtonClick implements OnClickListener {
		/**
		 * Finds the clicked view by identity among the seven index views and sets its letter as
		 * the list's filter text. For example, tapping the view that shows "R" narrows the genres
		 * to those matching "R".
		 */
		public void onClick (View v) {
			for (int c = 0; c < 7; c++) {
				if (v == arr_Textview_Index[c]) {
					click_text = arr_Textview_Index[c].getText().toString();
					getListView().setFilterText(click_text);
				}
			}
		}
	}
}
