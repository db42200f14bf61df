/*
 * Runs at launch and hands off to Solretra_ORadio_Registration_Login. It goes fullscreen, sets the
 * Tamil logo when the app name matches, and copies the telephony device id into the static email,
 * password and id fields. It then opens the database shared through MyMediaEngine and reads the
 * stored user config. The first column of that config decides RegistrationProcessSuccess and
 * LAUNCH_LOGIN_SCREEN. It also calls CheckSiteLogging.checkLogState and starts a background fetch
 * of the lyric server list. The hand-off closes the cursor and the shared database, then starts
 * the next activity and finishes this one.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.streamPlayer.lyrics.GetLyric_servers;

public class Solretra_Oradio_Entry extends Activity {

	// Private constant data TelephonyManager and Cursor for config info

	Cursor User_Config = null;
	/**
	 * After trimming, a device id equal to this value makes onCreate finish without going on.
	 */
	private final String myEmuId = "000000000000000";
	private TelephonyManager my_TP_Manager = null;

	// Handler and Runnable for Launch

	Handler my_REG_LOG_Handlew = new Handler();
	private Runnable start_Registration = new Runnable()
	{
		@Override
		public void run() {
			start_RegistrationActivity();
		}
		
	};
	
		

	// Entry launch activity for Launching Registration

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow(); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.browser_player); 
		
		// Update Radio Specific logo 

		if (DataEngine_Reg_Login.RadioAppName.equals("Tamilradio")) 
		{ 
			ImageView top_image = (ImageView) findViewById(com.solretra.android.radio.tamilradio.R.id.ImageView01);
			top_image.setImageResource(com.solretra.android.radio.tamilradio.R.drawable.tamil_applogo);
		}
		
		// Get Unique Device Id for Reg / Login / Recommend Process 

		try 
		{
	        my_TP_Manager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        
	        if(my_TP_Manager != null)
	          {
	        	// The device id stands in for email, password and device id. If getDeviceId
	        	// returns null, the trim below throws, the empty catch absorbs it, and startup
	        	// goes on to the database step. Any exception from getSystemService is absorbed
	        	// the same way.
	        	DataEngine_Reg_Login.DEVIEC_ID = my_TP_Manager.getDeviceId();
    			DataEngine_Reg_Login.cur_UserEmail = DataEngine_Reg_Login.DEVIEC_ID;
				DataEngine_Reg_Login.cur_UserPassword = DataEngine_Reg_Login.DEVIEC_ID;
	          }
	        
			// No usable device id (emulator): exit
			if(DataEngine_Reg_Login.DEVIEC_ID.trim().equals(myEmuId) 
					|| DataEngine_Reg_Login.DEVIEC_ID.trim().equals(""))
			{
				finish();
				return;
			}
	        
		} 
		catch (Exception exc) 
		{   
		}
		
		// The database lives in a static field and is created and opened only when none exists.
		// close_DB_Connections later closes it and sets it to null, so the next opener creates a
		// new one.
		if(MyMediaEngine.obj_DB_ArijaRadio == null)
		{
			MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);
			MyMediaEngine.obj_DB_ArijaRadio.open();
		}
		
		
		if(MyMediaEngine.obj_DB_ArijaRadio != null)
			User_Config = MyMediaEngine.obj_DB_ArijaRadio.get_User_Config_Details();
		
		String user_mail = "";
				 
		// Check site log in state
		CheckSiteLogging.checkLogState();
		
		// Get Lyric Server Details
		getLyricServerDetails();
		
		// When User_Config is null, no hand-off is posted and this screen stays shown.
		if(User_Config != null)
		{
			if(User_Config.getCount() > 0) 
			{
				startManagingCursor(User_Config);		
				        
				if (User_Config.getCount() > 0 && User_Config.moveToFirst()) {
			
					// Each row overwrites user_mail, so the first column of the last row wins. The
					// second column is read and thrown away.
					do { 
				 		user_mail = User_Config.getString(0);
				 		User_Config.getString(1); 
				   	} while (User_Config.moveToNext());
			
				}
			
				// "REG_FAIL" marks a registration that failed earlier. Any other non-empty value
				// marks success, and an empty value leaves the flag as it was. LAUNCH_LOGIN_SCREEN
				// is true whenever at least one row exists.
				if(user_mail != null && user_mail.equals("REG_FAIL"))
					MyMediaEngine.RegistrationProcessSuccess = false;
				else if(user_mail != null && ! user_mail.equals(""))
						MyMediaEngine.RegistrationProcessSuccess = true; 
				 
				DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN = true;
			}
			else
			{
				DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN = false;
			}
		
			// Posting runs the hand-off after onCreate has returned.
			my_REG_LOG_Handlew.post( start_Registration);
		}
		
	}
	
	public void start_RegistrationActivity() {
		
		close_DB_Connections();
		Intent Registration_Activity_Intent = new Intent(this,
					Solretra_ORadio_Registration_Login.class);

		Registration_Activity_Intent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(Registration_Activity_Intent);

		finish();
	}
	
	private void close_DB_Connections()
	{
		// The isClosed check keeps the cursor from being closed twice. Setting the fields to null
		// lets the next screen reopen the database.
		if(User_Config != null && ! User_Config.isClosed())
		{
			User_Config.close();
			User_Config = null;
		}
		
		if(MyMediaEngine.obj_DB_ArijaRadio != null)
		{
			MyMediaEngine.obj_DB_ArijaRadio.close();
			MyMediaEngine.obj_DB_ArijaRadio = null;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);     
	}
	@Override
	protected void onDestroy() {  
	  	  
		super.onDestroy();
	} 
	
	
private void getLyricServerDetails()
{
	//call lyric server method
		Runnable lyser = new Runnable() { 
			public void run() 
			{ 			
				// The fetch runs only when the static list is null or empty, on a new thread
				// started at each onCreate. Its result replaces
				// DataEngine_Reg_Login.lyricServerlst.
				if(DataEngine_Reg_Login.lyricServerlst==null || DataEngine_Reg_Login.lyricServerlst.size()==0)
				{
					DataEngine_Reg_Login.lyricServerlst = GetLyric_servers.parseGetLyricServers();
				}
			};
		};
		
		Thread LYSTHRED = new Thread(lyser);
		LYSTHRED.start();
}

}
