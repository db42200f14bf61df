/*
 * Startup activity that shows a splash layout with a progress dialog, then either logs in or
 * registers the device on background threads and finally opens Radio_Tabs_View. onCreate records
 * the package version and device ID in DataEngine_Reg_Login and uses the device ID as both email
 * and password. Worker threads never touch views; instead they post Runnables to
 * my_Reg_UI_Handler, which runs them in order on the main thread to show or dismiss the progress
 * dialog and start the next activity. isActivityAlive stops it from launching activities after it
 * has been destroyed or its configuration has changed.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.Channels_parse_search.Get_Search_Channels;
import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners_Channels;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.android.radio.general.Radio_Tabs_View;

public class Solretra_ORadio_Registration_Login extends Activity
 {
	
	private  TelephonyManager my_TP_Manager=null;
	
	Countries_Xml_Parser obj_countries=null;
	private boolean isActivityAlive=false;
	
	
	Request_And_Get_Response obj_Request_And_Get_Response=null;
	Get_Search_Channels obj_Get_Search_Channels=null;
	Parse_SH_Geners_Channels obj_sh_gener_Popular=null;
	
	
	String Email_Reg_Login="";
	String Paswd_Reg_Login="";
	String Age_Reg="";
	String Country_Reg="";
	
	String Reg_Error="";		

	
	String work_Progress_msg="Please wait....";
	final int DIALOG_WORK_PROG=1234;
	final int DIALOG_UPDATE_APP_MESSAGE=2345;
	
	
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * from worker threads runs on the main thread in posting order.
	 */
	final Handler my_Reg_UI_Handler=new Handler();
	
	ProgressDialog workProgress_RG;
	String reg_Dev_ID;
	
	String[] countries_All=null;
	
	
	
	/**
	 * A device ID equal to this is handled by do_Login the same way as an empty one.
	 */
	private final String myEmuId="000000000000000";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		getWindow();
		// requestWindowFeature must come before setContentView, so the title and fullscreen
		// settings are applied before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
           WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_player);
		
		if (DataEngine_Reg_Login.RadioAppName.equals("Tamilradio"))
		{	
			ImageView imgV=(ImageView) findViewById(com.solretra.android.radio.tamilradio.R.id.ImageView01);
			imgV.setImageResource(com.solretra.android.radio.tamilradio.R.drawable.tamil_applogo);
		}
		
		
		isActivityAlive=true;
		
		PackageManager my_Pack_Man=getPackageManager();
		
		try
		{			
			PackageInfo my_Pack_Info=my_Pack_Man.getPackageInfo(getPackageName(), 0);
			DataEngine_Reg_Login.PACKAGE_VERSION=my_Pack_Info.versionName;
		}
		catch(PackageManager.NameNotFoundException e){MyMediaEngine.Log_Exception_Site(e);}
		
		
		my_TP_Manager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		if(my_TP_Manager!=null)
		{
			reg_Dev_ID=my_TP_Manager.getDeviceId();
			
			// getDeviceId may return null; DEVIEC_ID then keeps its empty default, which do_Login
			// treats as its first case.
			if(reg_Dev_ID!=null)
				DataEngine_Reg_Login.DEVIEC_ID=reg_Dev_ID;
		}
		
		obj_countries=new Countries_Xml_Parser();
		obj_countries.set_Owner_Countries_Xml_Parser(this);
		
		
		obj_Request_And_Get_Response=Request_And_Get_Response.get_obj_Req_Response();
		obj_Get_Search_Channels=new Get_Search_Channels();
		obj_sh_gener_Popular=new Parse_SH_Geners_Channels();
		
		
		// The device ID is used as both email and password; get_validate_Reg_Fields assigns them
		// the same way.
		Email_Reg_Login=DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login=DataEngine_Reg_Login.DEVIEC_ID;
		
		
		if(DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN==true)
		{
			// showProgress is posted before the worker thread starts, so in the handler queue it
			// runs ahead of any cancleProgress the worker posts, and workProgress_RG is set before
			// dismiss is called.
			my_Reg_UI_Handler.post(showProgress);
			do_Login();
		}
		
		
		else
		{			
			my_Reg_UI_Handler.post(showProgress);
			do_Regestration();
		}
	}
	
	

	/**
	 * Runs on a new thread: opens the shared database if needed, sends the register request with
	 * URL-encoded fields, stores the outcome, then moves on to the channel step whatever the
	 * result.
	 */
	private void do_Regestration()
	{
		
		
		
		Runnable t_reg=new Runnable() 
		{
			
			public void run()
			{				
				
				if(MyMediaEngine.obj_DB_ArijaRadio==null)
				{
					MyMediaEngine.obj_DB_ArijaRadio=new ArijaORadio_Database(Solretra_ORadio_Registration_Login.this);
					MyMediaEngine.obj_DB_ArijaRadio.open();
				}
			
				StringBuilder url_toReq_Register=new StringBuilder();
				
				url_toReq_Register.append(DataEngine_Reg_Login.url_Req_Register_URL);
				url_toReq_Register.append(DataEngine_Reg_Login.url_arg_EmailId);
				url_toReq_Register.append(Uri.encode(Email_Reg_Login));
				url_toReq_Register.append(DataEngine_Reg_Login.url_arg_Password);
				url_toReq_Register.append(Uri.encode(Paswd_Reg_Login));
				
				url_toReq_Register.append(DataEngine_Reg_Login.url_arg_DeviceId);
				url_toReq_Register.append(Uri.encode(reg_Dev_ID));
				url_toReq_Register.append(DataEngine_Reg_Login.url_arg_Age);
				url_toReq_Register.append(Uri.encode(Age_Reg));
				url_toReq_Register.append(DataEngine_Reg_Login.url_arg_Country);
				url_toReq_Register.append(Uri.encode(Country_Reg));
				
				String server_result="";				
				
				server_result=obj_Request_And_Get_Response.Connect_And_getResult(url_toReq_Register.toString());
				
				
				
				// Exception marks failure and stores REG_FAIL in all four columns; ok and Error
				// both count as success and store the credentials; null or any other reply changes
				// neither the flag nor the database.
				if(server_result!=null && server_result.equals("Exception"))
				{
					MyMediaEngine.RegistrationProcessSuccess=false;
					if(MyMediaEngine.obj_DB_ArijaRadio!=null)
					{
						MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details("REG_FAIL", "REG_FAIL", "REG_FAIL", "REG_FAIL");										
					}
				}
				else if(server_result!=null && (server_result.equals("ok") || server_result.equals("Error")) )
				{
					MyMediaEngine.RegistrationProcessSuccess=true;
					
					MyMediaEngine.obj_DB_ArijaRadio.enter_User_Config_Details(Email_Reg_Login, Paswd_Reg_Login, Country_Reg, Age_Reg);					
				}
				
				parse_GetChannels_UserCountry();
			}
		};
		
		Thread t=new Thread(t_reg);
		t.start();
		
		
		
		return;
	}
	
	
	/**
	 * Starts another thread whose only work is to post start_Radio and cancleProgress to the main
	 * thread.
	 */
	private void parse_GetChannels_UserCountry() 
	{
		
		Runnable get_Channels=new Runnable() 
		{
			
			public void run()
			{				
				my_Reg_UI_Handler.post(start_Radio);
				my_Reg_UI_Handler.post(cancleProgress);
			}
		};
		
		Thread t=new Thread(get_Channels);
		t.start();
		
		
		
		return;
	}

	
	/**
	 * Every branch sets LoginProcessSuccess to true and posts start_Radio; they differ only in
	 * whether cancleProgress is also posted directly, since start_Radio posts one itself.
	 */
	private void do_Login()
	{	
		Runnable login=new Runnable()
		{
			public void run() 
			{
					
					if(DataEngine_Reg_Login.DEVIEC_ID.trim().equals("") || DataEngine_Reg_Login.DEVIEC_ID.trim().equals(myEmuId))
					{
						MyMediaEngine.LoginProcessSuccess=true;
						my_Reg_UI_Handler.post(start_Radio);
					}
					
					
					else if(MyMediaEngine.player_state_obj!=MyMediaEngine.Player_State.PLAYING && MyMediaEngine.player_state_obj!=MyMediaEngine.Player_State.PREPARING)
					{
						MyMediaEngine.LoginProcessSuccess=true;
					
						my_Reg_UI_Handler.post(start_Radio);
						my_Reg_UI_Handler.post(cancleProgress);
					}
					else 
					{
						MyMediaEngine.LoginProcessSuccess=true;
						my_Reg_UI_Handler.post(start_Radio);
					}
			}

		};
		
		Thread t=new Thread(login);
		t.start();
		
		return;
	}
	
	
	
	/**
	 * Closes the database and opens RegistrationFailed_Exit, clearing the activities above it. The
	 * activity finishes even when isActivityAlive is false and nothing is launched.
	 */
	private void finish_app_exit()
	{
		close_All_DB_Connections();
		
		Intent Error_Activity_Intent=new Intent(this, RegistrationFailed_Exit.class);
		Error_Activity_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(isActivityAlive)
			 startActivity(Error_Activity_Intent);
		
		this.finish();		
		
		return;
	}
	
	
	private Runnable outOfCredit_Reg_Login_Failed_finish_App = new Runnable() {
		public void run() {
			finish_app_exit();
		}
	};
	
	
	
	/**
	 * Follows the same steps as finish_app_exit but launches Radio_Tabs_View; because the database
	 * is closed first, a later registration run opens it again.
	 */
	private void start_ArijaRadio() 
	{
		close_All_DB_Connections();
		
		Intent Radio_Tabs_Intent=new Intent(this, Radio_Tabs_View.class);
		Radio_Tabs_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(isActivityAlive)
			 startActivity(Radio_Tabs_Intent);
		
		this.finish();		
		
		return;
	}

	private Runnable start_Radio =new Runnable() 
	{
		public void run() {
			my_Reg_UI_Handler.post(cancleProgress);
			 start_ArijaRadio();
		}
	};
	
	
	
	/**
	 * Loads the country list once on a worker thread, caching it in countries_All, then posts
	 * show_Reg_Page to the main thread.
	 */
	private void start_Processing_and_show_Form() 
	{
		Runnable show_Form=new Runnable() 
		{			
			public void run() 
			{
				my_Reg_UI_Handler.post(showProgress);
				
				
				
				if(countries_All==null)
					countries_All=obj_countries.getAll_Countries();
				
				
				my_Reg_UI_Handler.post(show_Reg_Page);
			}
		};
		
		Thread t=new Thread(show_Form);
		t.start();
		
		return;
	}
		
	
	private Runnable show_Reg_Page=new Runnable() 
	{
		public void run() {
			show_Registration_Page();
		}
	};
	
	
	
	/**
	 * Returns early once the activity is no longer alive, so no adapter is built for a finished
	 * activity.
	 */
	private void show_Registration_Page() 
	{
	
		if(!isActivityAlive) return;
		
		
		ArrayAdapter<String> mn_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, countries_All);
		mn_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		

		
		my_Reg_UI_Handler.post(cancleProgress);
		
		return;
	}
	
	
	
	public void reset_Fields()
	{
	}
	
	
	/**
	 * Fails only when the country is empty and the registration path is active; with
	 * LAUNCH_LOGIN_SCREEN true an empty country still passes.
	 */
	public boolean get_validate_Reg_Fields()
	{
		boolean valid=true;
		
		Email_Reg_Login=DataEngine_Reg_Login.DEVIEC_ID;
		Paswd_Reg_Login=DataEngine_Reg_Login.DEVIEC_ID;
		
		if(Country_Reg.equals("") && !DataEngine_Reg_Login.LAUNCH_LOGIN_SCREEN)
		{
			Reg_Error="Please Enter your country.";
			valid=false;
		}		
		else
		{
			Reg_Error="Register fieds validation success";
			valid=true;
		}	
	
		
		return valid;
		
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // After a configuration change, this instance no longer launches the next activity or
	        // builds the form.
	        isActivityAlive=false;
	 }
	
	 /**
	  * Setting the shared reference to null after closing lets do_Regestration detect the closed
	  * database and open a new one.
	  */
	 private void close_All_DB_Connections() {

			

			if (MyMediaEngine.obj_DB_ArijaRadio != null) {
				MyMediaEngine.obj_DB_ArijaRadio.close();
				MyMediaEngine.obj_DB_ArijaRadio = null;
			}
		}
	
	 @Override  
	 protected void onDestroy() {
		    super.onDestroy();
		    isActivityAlive=false;
	}
		
	 
	
	 private void show_UpdatAppDialogue() {
			my_Reg_UI_Handler.post(cancleProgress);
			showDialog(DIALOG_UPDATE_APP_MESSAGE);	
			
			return;
		}
		
		
	
	 private Runnable updateApp=new Runnable() 
		{
			public void run() 
			{
				show_UpdatAppDialogue();
			}
			
		};	
		
		
		
		private void show_ProgressBar() {
			showDialog(DIALOG_WORK_PROG);
		}
		
		
		private Runnable showProgress=new Runnable() 
		{
			
			public void run() {
				show_ProgressBar();
			}
		};
		
		private Runnable cancleProgress=new Runnable() 
		{
			
			public void run() 
			{
				cancel_ProgressBar();
			}
		};
		
		/**
		 * Expects showDialog(DIALOG_WORK_PROG) to have run already, because workProgress_RG is
		 * only assigned in onCreateDialog.
		 */
		private void cancel_ProgressBar()
		{
			workProgress_RG.dismiss();
		}	
	
	
		private void goto_Market_Updates() 
		{
			
			if(!DataEngine_Reg_Login.server_Response_updateURl.equals(""))
				startActivity(new Intent (Intent.ACTION_VIEW,Uri.parse(DataEngine_Reg_Login.server_Response_updateURl)));
		}	
		
		
		
		/**
		 * showDialog calls this the first time each id is shown and reuses the dialog after that,
		 * so workProgress_RG keeps pointing at the same dialog.
		 */
		@Override
		protected Dialog onCreateDialog(int id) 
		{
		    Dialog dialog;
		    switch(id) 
		    {
		        case DIALOG_WORK_PROG:
		        	workProgress_RG=new ProgressDialog(this);
					workProgress_RG.setMessage(work_Progress_msg);
					workProgress_RG.setIndeterminate(true);
					workProgress_RG.setCancelable(true);
						dialog=workProgress_RG;
		            break;
		        case DIALOG_UPDATE_APP_MESSAGE:
		        // Not cancelable, so the user must choose: Later posts start_Radio, and Go To
		        // Market opens server_Response_updateURl only when it is set.
		        dialog = new AlertDialog.Builder(this)
		        .setIcon(com.solretra.android.radio.tamilradio.R.drawable.alert_dialog_icon)
		        .setCancelable(false)
		        .setTitle("Update Application")
		        .setMessage("New version is available in Market \nUpdate to New")
		        .setPositiveButton("Later", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {
		            	my_Reg_UI_Handler.post(start_Radio);
		            }
		        })
		        .setNegativeButton("Go To Market", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	goto_Market_Updates();
		            }
		        })
		        .create();
		        break;
		        
		        default:
		        	
		            dialog = null;
		            break;
		    }

		    return dialog;
	}		
	
}
