package com.solretra.android.radio.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solretra.android.radio.tamilradio.R;
import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.DataEngine.SendRequest_Bug_Fun;
import com.solretra.ORadio.Internals.ProbeEngine.Process_Get_Working_URL;

/**
 * Screen where the user types a stream URL. The URL is probed on a background thread, and on
 * success it is stored as a favourite and the screen closes.
 */
public class Add_User_Channel extends Activity {
	LinearLayout channel_Request_Layoyt=null;
	EditText add_Channel_URL_TextBox=null;
	Button add_Channel_Button=null;
	Button channel_Request=null;
	String work_Progress_Checking="Checking Channel...";
	ProgressDialog workProgress_AC;
	/**
	 * Dialog ids passed to showDialog; they must differ from each other so onCreateDialog can tell
	 * them apart.
	 */
	final int DIALOG_WORK_PROG=12899;
	final int DIALOG_YES_MESSAGE=12869;
	final int DIALOG_CHANNEL_NOTCORRECT=13685;
	Process_Get_Working_URL obj_Pro_Get_Work_Url_AC=null;
	String WorkingUrl="";
	String entered_URL="";
	
	//creating handler for run tasks 
	final Handler my_UI_Handler_AC=new Handler();
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_channel);
        
        
        add_Channel_URL_TextBox=(EditText)findViewById(com.solretra.android.radio.tamilradio.R.id.add_channel_url_Text);
        add_Channel_Button=(Button)findViewById(com.solretra.android.radio.tamilradio.R.id.add_channel_Button);
        channel_Request_Layoyt=(LinearLayout)findViewById(com.solretra.android.radio.tamilradio.R.id.Channel_req_Layout);
        channel_Request=(Button)findViewById(com.solretra.android.radio.tamilradio.R.id.Channel_req_Button);
        
        
        obj_Pro_Get_Work_Url_AC=new Process_Get_Working_URL();
        
        add_Channel_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check_andAddChannel_To_UserAdded();
				
			}
		});
        
        
        channel_Request.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		
        		start_SendErrorReportActivity();
        		
        	}
        });
    }
    
    // Starting Report Error Activity
	private void start_SendErrorReportActivity() {
		
		Intent  intent_BugReport=new Intent(getApplication(),SendRequest_Bug_Fun.class);
		
		intent_BugReport.putExtra("Request_1", "Channel");
		
		// With CLEAR_TOP and SINGLE_TOP, an existing bug-report activity in the task is reused and
		// the activities above it are closed, instead of stacking a new copy.
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_BugReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent_BugReport);
	}


	private void check_andAddChannel_To_UserAdded(){
    	
    	 entered_URL=add_Channel_URL_TextBox.getText().toString();
    	
    	// Blank or whitespace-only input only shows the "Enter Channel URL" dialog. Other input is
    	// kept untrimmed.
    	if(!entered_URL.trim().equals("")){
    		
    		// The worker thread reads the URL from this shared static field, not from entered_URL,
    		// so it must be set before get_WorkingURL starts the thread.
    		data_engine.user_Added_Channel=entered_URL;
    		//creating thread for checking url
        	get_WorkingURL();
        	
        }else{
        	
        	//sending runnable object to show fill in the empty text
			my_UI_Handler_AC.post(Error_fill_Text_URl);
        	
        }
    	
    }
	
	//creating thread for checking url
	private void get_WorkingURL(){
		Runnable get_w_u=new Runnable() {
			
			@Override
			public void run() {
				
				String channel_Tocheck=data_engine.user_Added_Channel;
				
				//calling a UI object to show progress bar in working thread
				my_UI_Handler_AC.post(Show_Progress_Bar_AC);
				
				
				obj_Pro_Get_Work_Url_AC.set_Url_Value(channel_Tocheck);
				// A null result means the URL did not work. Any other value is taken as the
				// playable URL.
				WorkingUrl=obj_Pro_Get_Work_Url_AC.get_Url_Woking();
				
				//checking if URL IS WORKING OR NOT
				if(WorkingUrl!=null){
					
					//adding channel to favourites
					
					add_UserAdded_Channel_toFavourites();
					
				}else{
					//passing to Handler url is not working hence showing 
					//Error message to user
					my_UI_Handler_AC.post(Cancel_Progress_Bar_AC);
					// The cancel is posted first so the progress dialog is dismissed before the
					// error dialog appears.
					my_UI_Handler_AC.post(Error_In_Entered_URl);
				}
				
				
			}
		};
		
		// The probe does network work, so it runs on its own thread rather than the UI thread.
		new Thread(get_w_u).start();
		
	}
	
	
	/**
	 * Runs on the worker thread. Name, genre and stream type come from MyMediaEngine static
	 * fields. The URL is the one the probe returned.
	 */
	private void add_UserAdded_Channel_toFavourites(){
		
		String Channel_Info_l_UA=MyMediaEngine.browser_URL_Name;
		String Channel_Genre_l_UA=MyMediaEngine.browser_URL_Gener;
		String Channel_Url_l_UA=WorkingUrl;
		String Channel_Type_UA=MyMediaEngine.Channel_Stream_Type;
		
		//checking database is activated
		if(MyMediaEngine.obj_DB_ArijaRadio!=null){
			
			//adding to database
			MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l_UA, Channel_Url_l_UA, 
					Channel_Genre_l_UA,Channel_Type_UA);
		}
		
		my_UI_Handler_AC.post(Cancel_Progress_Bar_AC);
		
		my_UI_Handler_AC.post(Channel_Added);
		
	}
	
	//creating a handler to work with UI
	final Runnable Channel_Added=new Runnable() {
		
		@Override
		public void run() {
			
			Channel_added_Message();
		}
	};
	//finishing activity and showing showing the channel added message
	public void Channel_added_Message(){
		Toast.makeText(Add_User_Channel.this, "[  "+MyMediaEngine.browser_URL_Name+" ]\n"
		+"Added to Favourites",Toast.LENGTH_LONG ).show();
		// Closes this screen once the success toast has been shown.
		finish();
	}
	//creating a Runnable object to work with main thread and showing Error-Fill text Dialogue
	final Runnable Error_fill_Text_URl=new Runnable() {
		
		@Override
		public void run() {
			
			show_FillText_Dialogue();
			
		}
	};
		
	//creating a Runnable object to work with main thread and showing Error- Url Dialogue
	final Runnable Error_In_Entered_URl=new Runnable() {
			
			@Override
			public void run() {
				
				show_Error_Url_Dialogue();
				
			}
	};
	
	//creating a Runnable object to work with main thread and showing progressbar
	final Runnable Show_Progress_Bar_AC=new Runnable() {
		
		@Override
		public void run() {
			progress_Show();
		}
	};
	
	//creating a Runnable object to work with main thread and stopping the progressbar
	final Runnable Cancel_Progress_Bar_AC=new Runnable() {
		
		@Override
		public void run() {
			progress_Stop();
			
		}
	}; 
	
	//showing the dialog asking the user to enter a channel url
	private void show_FillText_Dialogue() {
			// Any exception from showDialog is ignored, so the prompt may not appear.
			try{
				showDialog(this.DIALOG_YES_MESSAGE);
			}catch(Exception e){
			}
		}
		
	//showing the dialog telling the entered url is not working
	private void show_Error_Url_Dialogue() {
			try{
				showDialog(this.DIALOG_CHANNEL_NOTCORRECT);
			}catch(Exception e){
			}
	    }
    
    //showing progress bar
	private void progress_Show() {
		showDialog(this.DIALOG_WORK_PROG);
	    }
		
	//stoping progress bar
	private void progress_Stop() {
		// workProgress_AC is assigned only in onCreateDialog. This relies on progress_Show having
		// been handled first, which the posting order provides.
		workProgress_AC.dismiss();
	}
    
	
	//creating Dialog pop-up
	protected Dialog onCreateDialog(int dialogID) {
        Dialog myDio = null;
        switch(dialogID) {
        case DIALOG_YES_MESSAGE:
        	myDio = 
        	new AlertDialog.Builder(this)
    			.setIcon(com.solretra.android.radio.tamilradio.R.drawable.alert_dialog_icon)
    			.setTitle("Enter Channel URL")
    			.setMessage("Please enter the channel URL you want to add")
    			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	}).create();
    	break;
    	
        case DIALOG_CHANNEL_NOTCORRECT:
        	myDio = 
        	new AlertDialog.Builder(this)
    			.setIcon(com.solretra.android.radio.tamilradio.R.drawable.alert_dialog_icon)
    			.setTitle("Url not working")
    			.setMessage("Entered Channel URL Not Working...")
    			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {

    			//showing the channel request option
    			channel_Request_Layoyt.setVisibility(View.VISIBLE);
    			
    		}
    	}).create();
    	break;
    	
        case DIALOG_WORK_PROG:
        	workProgress_AC=new ProgressDialog(this);
        	workProgress_AC.setMessage(work_Progress_Checking);
        	workProgress_AC.setIndeterminate(true);
        	// The user can cancel the progress dialog, but the probe thread keeps running.
        	workProgress_AC.setCancelable(true);
        	//setting user progress as dialogue
        	myDio=workProgress_AC;
        	break;
            
        }
        return myDio;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

}
