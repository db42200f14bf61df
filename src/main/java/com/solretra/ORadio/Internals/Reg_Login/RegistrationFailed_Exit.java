/*
 * Shows a registration-failure screen with the server's message, and offers Exit, an update link
 * and sometimes a Continue button. onCreate takes the message, the Continue switch and the update
 * URL from static fields on DataEngine_Reg_Login, which must be filled in before this screen
 * starts. Continue posts a Runnable to the handler, and that Runnable opens Radio_Tabs_View and
 * finishes this screen.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;

public class RegistrationFailed_Exit extends Activity 
{
	Button exit_button = null;
	Button  Market_button = null;
	Button  Continue_APP_Button = null;
	
	TextView  regFailed = null;
	
	private Runnable start_Radio_continue = new Runnable()
	{
		@Override
		public void run() {

			start_ArijaRadio();
		}};
	
	Handler my_Reg_Fail_Handler = new Handler();
	
	// On Create methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_fail); 
		
		exit_button = (Button) findViewById(R.id.Button_Exit);
		Market_button = (Button) findViewById(R.id.Button_Market);
		regFailed = (TextView) findViewById(R.id.Error_Reg_Fail_TextView);
		Continue_APP_Button = (Button) findViewById(R.id.update_continue_button);
		
		// The text comes straight from a static field. The equals call below needs
		// server_Response_ContinueCtrl to be non-null, or onCreate throws.
		regFailed.setText(DataEngine_Reg_Login.server_Response_DisplayMsg);
		
		// Only the exact string "1" shows Continue. Any other value, "" included, hides it with
		// GONE, so it takes no layout space.
		if(DataEngine_Reg_Login.server_Response_ContinueCtrl.equals("1"))
			Continue_APP_Button.setVisibility(View.VISIBLE);
		else
			Continue_APP_Button.setVisibility(View.GONE);
		
		exit_button.setOnClickListener(

				new View.OnClickListener() {
					
					public void onClick(View v) {

						finish_theTotalApp();
					}

				});
		
		Market_button.setOnClickListener(
				
				new View.OnClickListener() {

					public void onClick(View v) {

						gotoMarket_InstallNew();

					}

				});
		
		Continue_APP_Button.setOnClickListener(
				
				new View.OnClickListener() {

					public void onClick(View v) {

						// Launch player stations on Continue Player
						
						my_Reg_Fail_Handler.post(start_Radio_continue);
						
					}

		        });

	}
	
	private void start_ArijaRadio() {
		
		Intent Radio_Tabs_Intent = new Intent(this,
									Radio_Tabs_View.class);
		
		// With CLEAR_TOP, if Radio_Tabs_View is already in the back stack, the activities above it
		// are removed. The finish call then drops this screen as well.
		Radio_Tabs_Intent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(Radio_Tabs_Intent);

		finish();
		
	}
	
	// Finish Application
	
	private void finish_theTotalApp()
	{
		// finish() closes only this activity; any other activities in the task stay.
		finish();
	}

	// Market Application
	
	private void gotoMarket_InstallNew()
	{
		// An empty update URL makes the Market button do nothing. A non-empty one is parsed and
		// opened with ACTION_VIEW, and this screen stays open behind it.
		if(! DataEngine_Reg_Login.server_Response_updateURl.equals(""))
		{
	    	Intent openMarket = new Intent(Intent.ACTION_VIEW, 
	    								 Uri.parse(DataEngine_Reg_Login.server_Response_updateURl));
	    	
	    	startActivity(openMarket);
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
	 
}
