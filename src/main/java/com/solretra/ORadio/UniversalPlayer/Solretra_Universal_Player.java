/*
 * Takes a stream URL, genre and info from intent extras, shows an indeterminate progress dialog,
 * and forwards to Solretra_StreamPlayer. A background thread checks the URL. It posts StartPlayer
 * to the main-thread handler, or, when the URL is null, posts a dismiss and then finishes.
 * StartPlayer dismisses the dialog, parses the bitrate, copies the stream details into
 * MyMediaEngine's static current fields, starts the player and finishes. When the matching flags
 * are false, onCreate also starts threads that set the login flag and send a registration request;
 * the registration result goes into the database.
 */
package com.solretra.ORadio.UniversalPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ORadio.Internals.Reg_Login.Request_And_Get_Response;
import com.solretra.streamPlayer.Solretra_StreamPlayer;

public class Solretra_Universal_Player extends Activity { 
	
	ProgressDialog workProgress_UP;
	String work_Progress = "Please wait while Connecting server...";
	
	/**
	 * The same id is passed to showDialog and matched in onCreateDialog.
	 */
	final int DIALOG_WORK_PROG = 1999;
	
	/**
	 * Stays "" when the intent has no extras. Bundle.getString returns null for a missing key, so
	 * the value can also become null.
	 */
	String url_Success = new String("");
	String url_Genere = "";
	String url_Info = "";
	
	Request_And_Get_Response obj_req_resp = null;
	
	final Handler myUniversalPlayerHandler = new Handler();


	// Runnable for Playing Steam
	
	final Runnable StartPlayer = new Runnable() {
		
		public void run() {
			
			// Both steps run on the main thread, because StartPlayer is itself posted to the
			// handler.
			myUniversalPlayerHandler.post(stop_ProgressDialogue);
			start_Arija_MainPlayer();

		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browser_player);

		Bundle extras_ArijaUP = getIntent().getExtras(); 

		if (extras_ArijaUP != null) {

			url_Success = extras_ArijaUP.getString(MyMediaEngine.URL_PLAY);
			url_Genere = extras_ArijaUP.getString(MyMediaEngine.URL_GENER);
			url_Info = extras_ArijaUP.getString(MyMediaEngine.URL_INFO);
		}
		
		obj_req_resp = Request_And_Get_Response.get_obj_Req_Response();
		
		// On its first call, showDialog calls onCreateDialog, which builds workProgress_UP. That
		// object therefore exists before the URL thread below can post a dismiss.
		showDialog(DIALOG_WORK_PROG); 
		
		startPorcessingUrl_Player(url_Success);
		
		if(! MyMediaEngine.LoginProcessSuccess)
			do_Login_Entry_IfNotDone();
		
		if(! MyMediaEngine.RegistrationProcessSuccess)
			do_Registration_Entry_IfNotDone();
		
	} 

	final Runnable stop_ProgressDialogue = new Runnable() { 
		 
		public void run() {

			workProgress_UP.dismiss();
		}
	};  

	private void startPorcessingUrl_Player(final String arg_url) {

		final Runnable UP = new Runnable() {

			public void run() {

				// Only null is checked here; an empty URL still goes on to the player.
				if (arg_url != null) 
					myUniversalPlayerHandler.post(StartPlayer);
				else
				{
					myUniversalPlayerHandler.post(stop_ProgressDialogue);
					finish();
				}
				
			}
		};

		Thread my_THREAD_UP = new Thread(UP); 

		my_THREAD_UP.start();

	}

	public void start_Arija_MainPlayer() {
		
		Intent main_Streaming_Player = new Intent(this,
									Solretra_StreamPlayer.class);

		main_Streaming_Player.putExtra(MyMediaEngine.URL_PLAY, url_Success);
		
		// The bitrate defaults to 64, and the extra is always a string. For example, " 128 " trims
		// to 128 and gives "128", "abc" throws NumberFormatException and falls back to "64", and
		// "" skips parsing and gives "64".
		int b_rate = 64;  
		
		if(! MyMediaEngine.browser_URL_Brate.equals("")) 
		{
			try {
				
				b_rate = Integer.parseInt(MyMediaEngine.browser_URL_Brate.trim());
				main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS,b_rate+"");
			} 
			catch (Exception e) 
			{
				b_rate = 64;
				main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS,b_rate+"");
			}
			
		} 
		else
		{
			b_rate = 64;
			main_Streaming_Player.putExtra(MyMediaEngine.URL_KBPS,b_rate+"");
		}
		
		// These static fields record what is now playing for other code that reads MyMediaEngine.
		MyMediaEngine.cur_URL = url_Success;
		MyMediaEngine.cur_Info = url_Info;
		MyMediaEngine.cur_KBPS = b_rate+"";
		MyMediaEngine.cur_GENER = url_Genere;
		
		main_Streaming_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(main_Streaming_Player);
		
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int dialogID) {

		switch (dialogID) {

		case DIALOG_WORK_PROG:

			workProgress_UP = new ProgressDialog(Solretra_Universal_Player.this);
			workProgress_UP.setMessage(work_Progress);
			workProgress_UP.setIndeterminate(true);
			// Back cannot dismiss the dialog; only stop_ProgressDialogue does.
			workProgress_UP.setCancelable(false);

			return workProgress_UP;

		default:
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void do_Registration_Entry_IfNotDone()
	{
		
		Runnable reg_todo = new Runnable() { 

			public void run() {
					
					// Connect to URL & get result
					
					final String url_toReq_Register =   DataEngine_Reg_Login.url_Req_Register_URL
					
					+ DataEngine_Reg_Login.url_arg_EmailId + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)

					+ DataEngine_Reg_Login.url_arg_Password + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)

					+ DataEngine_Reg_Login.url_arg_DeviceId + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)

					+ DataEngine_Reg_Login.url_arg_Age + Uri.encode("21-30")

					+ DataEngine_Reg_Login.url_arg_Country + Uri.encode("Unknown"); 

					String server_result = obj_req_resp
							         .Connect_And_getResult(url_toReq_Register);
					
					// Only the exact result "Exception" counts as failure. It writes "REG_FAIL" to
					// all four columns, and the entry screen reads that back on the next start as
					// a failed registration. "ok" or "Error" counts as success and stores the
					// device id, but only when the database is open. Any other result, null
					// included, changes nothing.
					if (server_result != null
							&& server_result.equals("Exception")) {
						
						MyMediaEngine.RegistrationProcessSuccess = false;
						
						if(MyMediaEngine.obj_DB_ArijaRadio != null)
							MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details("REG_FAIL", "REG_FAIL", "REG_FAIL", "REG_FAIL");
						
					} 
					else
					{
						if(MyMediaEngine.obj_DB_ArijaRadio != null)
							
							// If misc msg from server receipt - entry force it - access to stations
							
							if(server_result != null && ( server_result.equals("ok")	
									|| server_result.equals("Error")))
							{
								MyMediaEngine.RegistrationProcessSuccess = true;
								MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(DataEngine_Reg_Login.DEVIEC_ID, 
										DataEngine_Reg_Login.DEVIEC_ID, DataEngine_Reg_Login.DEVIEC_ID, "21-30");
							}
							
					}
					
			}
			
		};

		Thread REG_Thread = new Thread(reg_todo);

		REG_Thread.start();
		
	}
	
	private void do_Login_Entry_IfNotDone()
	{
		
		Runnable login_todo = new Runnable() { 

			public void run() {
				
				// This thread only sets the login flag; it makes no network request.
				MyMediaEngine.LoginProcessSuccess = true;
			}
		};

		Thread LOGIN_Thread = new Thread(login_todo);

		LOGIN_Thread.start();
		
	}
	
}
