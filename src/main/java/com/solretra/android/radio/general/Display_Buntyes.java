package com.solretra.android.radio.general;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.Parse_Bunty;
import com.solretra.android.radio.tamilradio.R;

/**
 * Shows the bounty message that the app's server gives this device.
 */
public class Display_Buntyes extends Activity {
	TextView bunty_Message = null;
	String message_Loaded = null;
	final Handler my_Bunty_Handler = new Handler();

	final Runnable Show_Bunty = new Runnable() {
		public void run() {
			show_Bunty_Message();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bunty_meg);
		bunty_Message = (TextView) findViewById(R.id.buntyMsg);
		// The server is asked off the UI thread; the message is shown through the handler.
		new Thread(new Runnable() {
			public void run() {
				message_Loaded = new Parse_Bunty().get_Bunty_Message();
				my_Bunty_Handler.post(Show_Bunty);
			}
		}).start();
	}

	private void show_Bunty_Message() {
		if (message_Loaded != null) {
			bunty_Message.setText(message_Loaded);
		} else {
			Toast.makeText(this, "Error In Network Connection", Toast.LENGTH_LONG).show();
		}
	}
}
