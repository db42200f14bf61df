package com.solretra.android.radio.general;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solretra.ORadio.Internals.Channels_parse_search.data_engine;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.UniversalPlayer.Solretra_Universal_Player;
import com.solretra.android.radio.tamilradio.R;

/**
 * Lists channels held in data_engine's parallel vectors (name, URL, genre, type, bitrate and
 * more), all indexed by the same position. Tapping a row probes the URL on a background thread and
 * then opens the player.
 */
public class Display_Channels extends ListActivity implements Filterable {
	
	
	final int DIALOG_WORK_PROG=1999;
	
	ProgressDialog workProgress_UP;
	
	
	
	
	String work_Progress = "Please wait while Loading ...";
	
	
	Get_WorkingURL obj_workurl_channels=null;
	
	ProgressBar myPro=null;
	
	
	//Creating a runnable Object to work with UI thread
	final Runnable Show_SelectChannel_Dialog_Channels=new Runnable() {
		
		@Override
		public void run() {
			scroll_AndSelectChannel();
		}
	};
	//creating a handler to work with UI Thread
	final Handler my_UI_Handler_Channels = new Handler();
	
	//creating a Runnable object to work with main thread and
	//filling the ListView with corresponding data
	final Runnable Show_List_channel_View = new Runnable(){

			@Override
			public void run() {			
			fill_set_channel_ListItems();
			}
	};
	
	
	//creating a Runnable object to work with main thread and showing progressbar
	final Runnable Show_Progress_Bar=new Runnable() {
			
			@Override
			public void run() {
				progress_Show();
			}
	};
		
	//creating a Runnable object to work with main thread and stopping the progressbar
	final Runnable Cancel_Progress_Bar=new Runnable() {
			
			@Override
			public void run() {
				progress_Stop();
			}
	};
		
		
		String get_Url_Str="";
		String get_Url_Info="";
		String get_Url_Genre="";

		String working_Url_ch="";
			
		//starting Media player along with working url and its info
		final Runnable start_Player_Channels=new Runnable() {
			
			@Override
			public void run() {
				
				//starting the player
				launchPlayer(working_Url_ch,get_Url_Genre,get_Url_Info);
				
			}
			};
			

	//creating runnable to show toast message when channel is not working
	final Runnable channel_notwork_Ch=new Runnable() {
		
		@Override
		public void run() {
			display_channelNotWorkMsg_Ch();
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);//progress indicator in the title bar
		
		setContentView(R.layout.progressbar_lv);
		
		setProgressBarIndeterminateVisibility(true);
		
		myPro=(ProgressBar)findViewById(android.R.attr.label);
		
		obj_workurl_channels=new Get_WorkingURL();
		
		//starting list adaptor here
		parse_gener_and_setList();
		
		//enabling text filter and setting selector Drawable
		getListView().setSelector(R.drawable.list_item_selector);
		getListView().setTextFilterEnabled(true);
		
	}	
	
	private Menu mMenu_Add_Channel_Fave;
	
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) { 
		
		// The menu is kept in a field first because the removeItem calls below go through that
		// field.
		setMMenu_PlayList(myMenu);
		
		getMenuInflater().inflate(R.menu.all_menuitems, myMenu);
		
		//removing those menu items that are not required
		mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Favourite_Channel);
		mMenu_Add_Channel_Fave.removeItem(R.id.Delete_Visited_Channel);
		mMenu_Add_Channel_Fave.removeItem(R.id.menuitem_Player);
		
    	return (true);
}
	
	private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
		mMenu_Add_Channel_Fave = arg_mMenu_PlayList;
	}
	public Menu getMMenu_PlayList() {
		return mMenu_Add_Channel_Fave;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int pos_Selected_add=0;
		
		switch (item.getItemId()) {
		
		case R.id.AddChannel_To_Favourite:
			
			//checking any item is slected
			pos_Selected_add=getListView().getSelectedItemPosition();
			
			if( -1 != pos_Selected_add){
									
				add_Channel_ToFav(pos_Selected_add);
				
			}else{
				//showing toast message for user to select a channel
				my_UI_Handler_Channels.post(Show_SelectChannel_Dialog_Channels);
			}
			
			
			break;
			
		}
		return (true);
	}
	
	private void add_Channel_ToFav(int arg_pos){
		
		String urlToAdd="";
		String InfoToAdd="";
		String GenreToAdd="";
		String MTypeToAdd="";
				
		
		try{
			//getting the channel url string
			if(data_engine.Channel_URL!=null && data_engine.Channel_URL.size()>= arg_pos && 
					MyMediaEngine.obj_DB_ArijaRadio!=null){
				
				urlToAdd=data_engine.Channel_URL.elementAt(arg_pos);
				
				InfoToAdd=data_engine.Channel_Name.elementAt(arg_pos);
				
				GenreToAdd=data_engine.Channel_Genre.elementAt(arg_pos);
				
				MTypeToAdd=data_engine.Channel_MType.elementAt(arg_pos);
				
				//adding it to database if the url is not empty
				if(!(urlToAdd.equals(""))){
					
					//adding channel to favourites
					MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(InfoToAdd, urlToAdd, GenreToAdd, MTypeToAdd);
					
				}
			}
			
		}catch(Exception e){
			
			
		}
		
		
		
	}
	
	private void scroll_AndSelectChannel(){
		
		Toast.makeText(this, R.string.Select_Channel, 
				Toast.LENGTH_LONG).show();
	}
	
	//filling the list with Channel names when channel data is available
	private void parse_gener_and_setList() {

		// The list is filled only when channel names exist. Otherwise the progress indicators stay
		// visible.
		if(data_engine.Channel_Name !=null && data_engine.Channel_Name.size()>0 ){
		
			//sending Runnable to MainThread, once data parsing is over
			my_UI_Handler_Channels.post(Show_List_channel_View);
			
		}
		
	}
	
	public void fill_set_channel_ListItems(){
		
		//set The adaptor and texts around it
		setProgressBarIndeterminateVisibility(false);
		myPro.setVisibility(View.GONE);
		setListAdapter(new EfficientAdapter(this));
    	
		getListView().setTextFilterEnabled(true);
        
	}
	
	
	
	
	//showing progress bar
	private void progress_Show() {
			showDialog(this.DIALOG_WORK_PROG);
	    }
		
	//stoping progress bar
	private void progress_Stop() {
			// workProgress_UP exists only after onCreateDialog ran for DIALOG_WORK_PROG, which the
			// preceding Show_Progress_Bar post ensures.
			workProgress_UP.dismiss();
	}
		
		private void start_UniversalPlayer(final int arg_pos){
			
			Runnable player_ch = new Runnable() {
				
				@Override
				public void run() {
					
					my_UI_Handler_Channels.post(Show_Progress_Bar);
					
					
					//getting the channel url string
					if(data_engine.Channel_URL!=null && data_engine.Channel_URL.size()>= arg_pos){
						
						// These are activity fields written here on the worker thread and read on
						// the UI thread by start_Player_Channels. They keep their values between
						// clicks.
						get_Url_Str=data_engine.Channel_URL.elementAt(arg_pos);
						
						get_Url_Info=data_engine.Channel_Name.elementAt(arg_pos);
						
						get_Url_Genre=data_engine.Channel_Genre.elementAt(arg_pos);
						
					}
					
					// Cleared first, so a channel without a URL does not start the previous channel's.
					working_Url_ch="";
					//getting the working url
					if(!get_Url_Str.equals("")){
						
						// A null or blank result means the channel is not working. Both cases take
						// the else branch below.
						working_Url_ch=obj_workurl_channels.process_GetWorkingURL(get_Url_Str);
					
					}
					
					//checking if channel is working or not
					if(working_Url_ch!=null && !(working_Url_ch.trim().equals(""))){
					
						//calling player to be started if everything is
						//proper
						my_UI_Handler_Channels.post(start_Player_Channels);
						
					}else{
						
						// The cancel is posted before the toast so the dialog is gone when the
						// message shows.
						my_UI_Handler_Channels.post(Cancel_Progress_Bar);
						//displaying message showing the selected channel not working
						my_UI_Handler_Channels.post(channel_notwork_Ch);
						
					}//working url checking condition ends
					
				}
			};
			
			new Thread(player_ch).start();
			
		}
		//displaying message showing the selected channel not working
		private void display_channelNotWorkMsg_Ch() {
			
			Toast.makeText(Display_Channels.this, R.string.Channel_NotWorking,
					Toast.LENGTH_LONG).show();
		}
		
		//creating intent and launching the player with url to stream
		private void launchPlayer(String arg_url,String arg_genre,String arg_info){
			
			//creating intent for starting player to play the channel
			Intent intent_Player=new Intent(Display_Channels.this.getApplication()
			,Solretra_Universal_Player.class);
			
			intent_Player.putExtra(MyMediaEngine.URL_PLAY, arg_url);
			intent_Player.putExtra(MyMediaEngine.URL_GENER, arg_genre);
			intent_Player.putExtra(MyMediaEngine.URL_INFO, arg_info);
			
			// SINGLE_TOP reuses the player if it is already on top, instead of opening a second
			// copy.
			intent_Player.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			
			// This is posted, so the dismissal runs after this method has returned and
			// startActivity has been called.
			my_UI_Handler_Channels.post(Cancel_Progress_Bar);
			//calling player by starting activity
			Display_Channels.this.startActivity(intent_Player);
		}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		//launching universal player by enqueing work
		start_UniversalPlayer(position);
		
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	}

	/**
	 * The ViewHolder class holds references to the views inside of our
	 * resource files at each row (the TextViews in each
	 * list_item_channel.xml file). This allows us to recycle and update these items
	 * easily by simply changing what information is stored inside our ViewHolder
	 * when the getView method of our BaseAdapter is called.
	 */
	class ViewHolder {

		TextView Channel_Text;
		TextView MType_Text;
		TextView BRate_Text;
		TextView CT_Text;
		TextView GENER_Text;
		
	}

	/**
	 * Adapter showing the channel rows, reusing row views through ViewHolder.
	 */
	private class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of channel
		 * names.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Relies on Channel_Name being non-null. The adapter is only set after
			// parse_gener_and_setList found it non-empty.
			return data_engine.Channel_Name.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data. If we were using a more complex data
		 * structure, we would return whatever object represents one row in the
		 * list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// Runs only for new rows. Recycled rows skip the lookups, shadow setup and
				// animation.
				convertView = mInflater.inflate(R.layout.list_item_channel, null);

				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.Channel_Text = (TextView) convertView.findViewById(R.id.Channel);
				holder.MType_Text = (TextView) convertView.findViewById(R.id.MediaType);
				holder.BRate_Text = (TextView) convertView.findViewById(R.id.Brate_textView);
				holder.CT_Text = (TextView) convertView.findViewById(R.id.CT_TextView);
				holder.GENER_Text = (TextView) convertView.findViewById(R.id.Gener_Text);
				
				
				
				//setting the shadow purpose
				holder.Channel_Text.setShadowLayer(2.0f, 4.0f,
						4.0f, getResources().getColor(R.color.na_cooler));
				holder.MType_Text.setShadowLayer(2.0f, 4.0f,
						4.0f, getResources().getColor(R.color.na_cooler));
				holder.BRate_Text.setShadowLayer(2.0f, 4.0f,
						4.0f, getResources().getColor(R.color.na_cooler));
				holder.CT_Text.setShadowLayer(2.0f, 4.0f,
						4.0f, getResources().getColor(R.color.na_cooler));
				holder.GENER_Text.setShadowLayer(2.0f, 4.0f,
						4.0f, getResources().getColor(R.color.na_cooler));

				//shadow purpose stuff close
				
				Animation mySimAnim = AnimationUtils.loadAnimation(Display_Channels.this, R.anim.right_to_left);
				// The slide-in animation is attached only to newly inflated rows, so recycled rows
				// do not replay it.
				convertView.setAnimation(mySimAnim);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
			
			///Handling exception by checking array size
			//setting to textview
			if (data_engine.Channel_Name.size() >= position) {

				// Applying truncation of text for specified view
				if (data_engine.Channel_Name.elementAt(position).length() > 24) {
					holder.Channel_Text
							.setText(new StringBuilder(data_engine.Channel_Name
									.elementAt(position).substring(0, 23))
									.append(" ...").toString());
				} else {
					holder.Channel_Text
							.setText(data_engine.Channel_Name.elementAt(position));
				}

				// Applying truncation of text for specified view
				if (data_engine.Channel_CT.elementAt(position).length() > 24) {
					holder.CT_Text
							.setText(new StringBuilder(data_engine.Channel_CT
									.elementAt(position).substring(0, 23))
									.append(" ...").toString());
				} else {
					holder.CT_Text
							.setText(data_engine.Channel_CT.elementAt(position));
				}

				//media type setting
				holder.MType_Text
				.setText(data_engine.Channel_MType.elementAt(position));
				
				//bit rate set if its not empty			
				if(!(data_engine.Channel_Brate.elementAt(position).trim().equals(""))){
				
					holder.BRate_Text
						.setText(new StringBuilder(
								data_engine.Channel_Brate.elementAt(position))
								.append(" kbps").toString());
					
				}else{
					holder.BRate_Text.setText("");
				}

				holder.GENER_Text.setText(data_engine.Channel_Genre
						.elementAt(position));
				
			}
			
			return convertView;
			
		}

	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	protected Dialog onCreateDialog(int dialogID) {
        Dialog myDio = null;
        switch(dialogID) {
        
        case DIALOG_WORK_PROG:
        	workProgress_UP=new ProgressDialog(this);
        	workProgress_UP.setMessage(work_Progress);
        	workProgress_UP.setIndeterminate(true);
        	// Not cancelable. It closes only when Cancel_Progress_Bar is handled.
        	workProgress_UP.setCancelable(false);
        	//setting user progress as dialogue
        	myDio=workProgress_UP;
        	break;
        	
        
    	}
        // Any id other than DIALOG_WORK_PROG returns null.
        return myDio;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
