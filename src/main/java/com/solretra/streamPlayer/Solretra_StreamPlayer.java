/*
 * Plays an internet radio stream through a local proxy and shows its status, song title and
 * lyrics. playAudio starts a loopback server for the stream type, points a new MediaPlayer at it
 * and calls prepareAsync; onPrepared starts playback, and onError, onCompletion and stopPlayer
 * tear it down. The player, its state, the view references, the URLs and the database live in
 * static fields of MyMediaEngine, so they persist across instances of this activity. A worker
 * thread wakes every two seconds and posts update_UiBuffer to the UI handler. That method draws
 * the buffer figures, reads the current title from the metadata store and starts a lyric lookup
 * thread, which posts shLyrc or shNoLyric back. onCreate binds the views and then calls
 * startPLSPlayer, and the play button switches between startPLSPlayer and stopPLSPlayer.
 */
package com.solretra.streamPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.PhoneManager.MyPhoneCallManager;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.AAC.Server.RTSP_Server;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;
import com.solretra.ProxyServer.ORadio.Mp3.Server.ElementalHttpServer;
import com.solretra.android.radio.channel.Channeldetails;
import com.solretra.android.radio.general.Radio_Tabs_View;
import com.solretra.android.radio.tamilradio.R;
import com.solretra.streamPlayer.lyrics.GetLyrics;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * The activity registers itself as the prepared, buffering, completion and error listener of each
 * MediaPlayer created in playAudio, so all four callbacks arrive here.
 */
public class Solretra_StreamPlayer extends Activity implements OnPreparedListener,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener {
	

	/**
	 * Gates update_Buffer_Percent so that posts from the buffer thread skip the UI once onDestroy
	 * or onSaveInstanceState has cleared it; onCreate and onResume set it again.
	 */
	private static boolean isActivityAlive 		= false;
	static TextView LyrictextView 				= null;
	static TextView LfEdtLinkTxtView 			= null;
	static TextView LfSLinkTextView 			= null;
	/**
	 * Formatted text of the last lyric found. onCreate reposts shLyrc when it is non-empty, so a
	 * recreated screen shows it again; null means no lyric for the current song, and the play
	 * button resets it to "".
	 */
	static String lyric 						= "";
	/**
	 * The four LySer fields describe the lyric server of the last lookup pass; showlyric labels
	 * the links from them and startLfSitebrowser opens them.
	 */
	static String LySerName 					= null;
	static String LySerEditUrl 					= null;
	static String LySerLinkApi					= null;
	static String LySerSiteUrl 					= null;
	static LinearLayout LL_PlayerView			= null;
	static LinearLayout LL_LyricView			= null;
	static ImageView IMV_PlayerDisplay			= null;
	static ImageView IMV_LyricDisplay			= null;
	private AdView adView;
	Calendar obj_Calendar;
	private String path;
	ImageView radioimg;
	private AdRequest request;

	/**
	 * The only case playAudio's switch handles; any other value does nothing.
	 */
	private final int LOCAL_WEB_AUDIO = 10;	
	/**
	 * Stream URL this screen was opened for. startPLSPlayer compares it with
	 * MyMediaEngine.channel_Url to decide whether a new player is needed.
	 */
	private String shoutCast_Url = new String("");
	private String shoutCast_Kbps = new String("");
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
	 * Saturday 7.
	 */
	String[] day_of_week = new String[]{"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
	Button lyricButton = null;
	GetLyrics obj_lyrics = null;
	String current_Song = "";
	/**
	 * Result of the last GetLyrics call; only the keys artist, title, album and lyrics are read.
	 */
	Hashtable<String, String> Lyric_Dtls = null;	
	ImageView IMV_leadappaInf = null;
	ImageView IMV_ChannelInf = null;
	Animation mySimAnim_LR = null;
	Animation mySimAnim_RL = null;
	
//	Variables used for buffer percentage calculation.
	int player_buffer_played = 0;
	/**
	 * Playback position in milliseconds, sampled by the buffer thread; update_UiBuffer turns it
	 * into a byte offset for the metadata lookup.
	 */
	int player_curPos = 0;
	/**
	 * Stream bit rate in kbps, parsed when the buffer thread starts. player_buffer_played is
	 * position seconds times this value, in kilobits, e.g. 30 s at 128 gives 3840, shown as 480
	 * kB.
	 */
	int url_Bit_Rate = 0;	
	/**
	 * Created with the activity on the main thread, so runnables posted here from the buffer and
	 * lyric threads run on the UI thread.
	 */
	private Handler myUiUpdateHandler = new Handler();
	private Runnable update_Buffer_Percent   = new Runnable() {
		public void run() {
		// Refreshes the buffer and player status display.
			if(isActivityAlive ){
				update_UiBuffer();					
			}
		}
	};
	
	/**
	 * Cycles 0 to 3 to animate the trailing dots of the status texts.
	 */
	int no_of_dots = 0;
	int pre_played = 0;
	/**
	 * Set when the buffer thread is interrupted; update_UiBuffer then zeroes the displayed
	 * figures.
	 */
	boolean stopped_Player = false;
	/**
	 * player_buffer_played of the previous tick; if it has not changed, the position did not
	 * advance and the status reads "Buffering".
	 */
	int previous_player_Loc = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or each lookup returns null.
		setContentView(R.layout.player_screen);
		isActivityAlive = true;
		LL_PlayerView = (LinearLayout) findViewById(R.id.LL_Image_details);
		LL_LyricView = (LinearLayout)findViewById(R.id.LL_LyricLayout);
		IMV_LyricDisplay = (ImageView) findViewById(R.id.IMV_LyricDisplay);
		IMV_PlayerDisplay = (ImageView) findViewById(R.id.IMV_PlayerDisplay);
		mySimAnim_LR = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
		mySimAnim_RL = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
		// The screen opens on the player panel; ShowLyricView and ShowPlayerView swap the two
		// panels afterwards.
		LL_LyricView.setVisibility(View.GONE);
		radioimg = (ImageView) findViewById(R.id.ImageView01);
		if(DataEngine_Reg_Login.RadioAppName.equals("Tamilradio")){
			radioimg.setImageResource(R.drawable.radio_imgtamil);
		}
		// System services are cached in MyMediaEngine only when absent, so every instance shares
		// the first one fetched.
		if(MyMediaEngine.wifi_ManagerObj == null){
			MyMediaEngine.wifi_ManagerObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		// Create the adView
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.LL_AdView);
		adView = new AdView(this, AdSize.BANNER, DataEngine_Reg_Login.My_Banner_Id);
				   
		// Initiate a generic request to load it with an ad
		request = new AdRequest();
		// Test ads are requested only when DataEngine_Reg_Login.adTest is set.
		if(DataEngine_Reg_Login.adTest){
			request.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		}
		adView.loadAd(request);
//		root is a LinearLayout
	    adLayout.addView(adView);
	    
	    // The two display icons toggle between the lyric panel and the player panel.
	    IMV_LyricDisplay.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				ShowLyricView();				
			}
		});
		
		IMV_PlayerDisplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPlayerView();			
			}
		});
		
		IMV_ChannelInf = (ImageView) findViewById(R.id.IMV_SolretraSiteInfo);
		IMV_ChannelInf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startBrowseSite();
			}
		});
		
		IMV_leadappaInf =  (ImageView) findViewById(R.id.IMV_ChannelSiteInfo);
		IMV_leadappaInf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View argV) {
					startWebPageofLink("http://radio-info.example");	
			}
		});
		
		
		LfEdtLinkTxtView = (TextView) findViewById(R.id.TextView_editLyric);
		LfSLinkTextView = (TextView) findViewById(R.id.TextView_linktosite);
		// Underlined so the two lyric link texts read as links; their targets come from
		// LySerEditUrl and LySerSiteUrl.
		LfEdtLinkTxtView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		LfSLinkTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		LfEdtLinkTxtView.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				startLfSitebrowser(false);
			}
		});
		
		LfSLinkTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLfSitebrowser(true);
			}
		});
		
		
		obj_Calendar = Calendar.getInstance();
		
		if(MyMediaEngine.arija_My_AudioManager == null){
			MyMediaEngine.arija_My_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);			
		}		

		if(MyMediaEngine.arija_My_TelephonyManager == null){
			MyMediaEngine.arija_My_TelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);			
		}
		if(MyMediaEngine.myPhCallmgr == null){
			MyMediaEngine.myPhCallmgr = new MyPhoneCallManager();
		}
		
		// These view references overwrite any left in MyMediaEngine by an earlier instance of this
		// screen.
		MyMediaEngine.Button_Add_To_Fav = (ImageView) findViewById(R.id.IMV_fav);
		MyMediaEngine.Button_Play_List = (ImageView) findViewById(R.id.IMV_Playlist);
		
		// The store that update_UiBuffer reads titles from and that stopPlayer clears.
		MyMediaEngine.obj_myMetadata = myMetadata.get_MetadataStoreObj();
				
		Bundle extras_ArijaPlauer = getIntent().getExtras();
		// Launch extras take priority; without them the screen reuses the engine's current
		// channel, as when it is reopened with no URL.
		if(extras_ArijaPlauer != null){
			shoutCast_Url = extras_ArijaPlauer.getString(MyMediaEngine.URL_PLAY);
			shoutCast_Kbps = extras_ArijaPlauer.getString(MyMediaEngine.URL_KBPS);
			
		}else{
			shoutCast_Url = MyMediaEngine.cur_URL;
			shoutCast_Kbps = MyMediaEngine.cur_Channel_BITRATE;
		}
		
		MyMediaEngine.play_Pause =  (ImageView) findViewById(R.id.IMV_playpause);
		// The stop image is shown at once because startPLSPlayer runs at the end of onCreate.
		MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);
		MyMediaEngine.disp_Channel =  (TextView) findViewById(R.id.TV_RadioReleaseName);
		MyMediaEngine.disp_Gener =  (TextView) findViewById(R.id.TV_Genre);
		MyMediaEngine.disp_Kbps =  (TextView) findViewById(R.id.TV_Bitrate);
		MyMediaEngine.disp_PlayerState =  (TextView) findViewById(R.id.TV_playerstate);
		MyMediaEngine.text_BufferSize =  (TextView) findViewById(R.id.TV_BufferSize);
		MyMediaEngine.disp_MediaType =  (TextView) findViewById(R.id.TV_Mtype);
		MyMediaEngine.disp_SongName =  (TextView) findViewById(R.id.TV_currentSong);
		
		MyMediaEngine.lyricsOfSong =  (TextView) findViewById(R.id.TV_LyricsofSong);
		MyMediaEngine.disp_Channel.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_Gener.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_Kbps.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_PlayerState.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.text_BufferSize.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_MediaType.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.disp_SongName.setShadowLayer(2, 4, 4, R.color.na_cooler);
		MyMediaEngine.lyricsOfSong.setShadowLayer(2, 4, 4, R.color.na_cooler);
		
		LyrictextView = (TextView) findViewById(R.id.TextView_lyric);
		LyrictextView.setShadowLayer(2, 4, 4, R.color.na_cooler);
		LyrictextView.setText("");
		
		// Names over 25 characters are cut to the first 24 plus " ..." and drawn at size 15, e.g.
		// a 30-character name shows 24 characters and the ellipsis. update_UiBuffer repeats this
		// rule.
		if(MyMediaEngine.cur_Info.length() > 25){
			
			MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info.substring(0,24)+" ...");
			MyMediaEngine.disp_Channel.setTextSize(15);
		}else{
			MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info);
		}		

	int chpos = Channeldetails.getChannelposition(MyMediaEngine.cur_Info);
	if (chpos >= 0 && Channeldetails.ChannelImageData != null) {
	int i= Channeldetails.ChannelImageData.length;
	}
		
		
		MyMediaEngine.disp_Gener.setText(MyMediaEngine.cur_GENER);
		MyMediaEngine.disp_Kbps.setText(MyMediaEngine.cur_KBPS.trim() + " Kbps");
		MyMediaEngine.text_BufferSize.setText(MyMediaEngine.text_BufferSize.getText().toString());
		// The label is restored from the shared state, since a player from an earlier instance may
		// still be running; other states keep the layout's text.
		if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING ){
			MyMediaEngine.disp_PlayerState.setText("Playing....");
		}	
		if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.STOPPED){
			MyMediaEngine.disp_PlayerState.setText("Stopped....");
		}
		if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING){
			MyMediaEngine.disp_PlayerState.setText("Preparing....");
		}
		MyMediaEngine.disp_MediaType.setText(MyMediaEngine.Channel_Stream_Type);
			
		// The Wi-Fi manager is fetched again if it was cleared, before the press toggles playback.
		MyMediaEngine.play_Pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(MyMediaEngine.wifi_ManagerObj == null){
					MyMediaEngine.wifi_ManagerObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				}
				Process_ButtonEvent();		
			}
		});
		
		MyMediaEngine.Button_Add_To_Fav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add_Channel_toFavourites();				
			}
		});
		
		MyMediaEngine.Button_Play_List.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				show_Channels_Display_View();				
			}
		});
	
		obj_lyrics = new GetLyrics();
		MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);
		// Shows the lyric still held in the static field from before the screen was recreated.
		if(lyric != null && !lyric.equals("")){
			myUiUpdateHandler.post(shLyrc);				
		}
		// The database is opened before playback starts; startPLSPlayer does nothing when this URL
		// is already the loaded channel.
		open_DB_Connection_Pl();
		startPLSPlayer();
	}
	
	/**
	 * Prefers the engine's site URL for the channel; otherwise looks up the channel's index in the
	 * Channeldetails site-URL array, with a bounds check. An empty result makes startWebPageofLink
	 * do nothing.
	 */
	private void startBrowseSite(){
		String ChSiteUrl = "";
		if (!(MyMediaEngine.cur_Channel_SITEINFOURL == null || MyMediaEngine.cur_Channel_SITEINFOURL.equals(""))) {
			ChSiteUrl = MyMediaEngine.cur_Channel_SITEINFOURL.trim();
		} else {
			int chpos = Channeldetails.getChannelposition(MyMediaEngine.cur_Info);
			if (chpos >= 0 && Channeldetails.EspnSiteurls != null && Channeldetails.EspnSiteurls.length > chpos) {
				ChSiteUrl = Channeldetails.EspnSiteurls[chpos].trim();
			}
		}
		startWebPageofLink(ChSiteUrl);
	}
	
	
	/**
	 * Registers the shared MyPhoneCallManager for call-state changes; any failure is ignored and
	 * playback goes on without call events.
	 */
	private void ListenPhoneCall(){
		try{
			if(MyMediaEngine.myPhCallmgr == null){
				MyMediaEngine.myPhCallmgr = new MyPhoneCallManager();
			}
			TelephonyManager tel_Manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        tel_Manager.listen(MyMediaEngine.myPhCallmgr , PhoneStateListener.LISTEN_CALL_STATE);
		}catch (Exception e) {
			
		}
	}
	
	
	/**
	 * LISTEN_NONE removes the shared listener; nothing is done when no manager exists.
	 */
	private void unListenPhoneCall(){
		try{
			if(MyMediaEngine.myPhCallmgr != null){
				TelephonyManager tel_Manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				tel_Manager.listen(MyMediaEngine.myPhCallmgr , PhoneStateListener.LISTEN_NONE);
			}
		}catch (Exception e) {
			
		}
	}
	
	
	private void ShowLyricView(){
		LL_PlayerView.setVisibility(View.GONE);
		IMV_LyricDisplay.setVisibility(View.GONE);
		LL_LyricView.setVisibility(View.VISIBLE);
		IMV_PlayerDisplay.setVisibility(View.VISIBLE);
		LL_LyricView.startAnimation(mySimAnim_RL);
	}
	
	private void ShowPlayerView(){
		LL_LyricView.setVisibility(View.GONE);
		IMV_PlayerDisplay.setVisibility(View.GONE);
		LL_PlayerView.setVisibility(View.VISIBLE);
		IMV_LyricDisplay.setVisibility(View.VISIBLE);
		LL_PlayerView.startAnimation(mySimAnim_LR);
	}
	
	/**
	 * Opens the database only when none exists and marks it as opened by the player;
	 * close_Db_Connections closes only a database carrying that mark.
	 */
	private void open_DB_Connection_Pl(){
		try{			
			if(MyMediaEngine.obj_DB_ArijaRadio == null){
				MyMediaEngine.db_Opened_By_Player = true;
				MyMediaEngine.obj_DB_ArijaRadio = new ArijaORadio_Database(this);					
				MyMediaEngine.obj_DB_ArijaRadio.open();
			}
		}catch (Exception e) {			
		}	
	}
	
	/**
	 * Uses the engine's current channel. The name falls back to browser_URL_Name when it is null
	 * or empty, and a stream type of "NULL" is stored as empty. Nothing is stored while the player
	 * is STOPPED. When no database is open it is opened and the store is tried once more.
	 */
	private void add_Channel_toFavourites (){
		
		String Channel_Info_l = MyMediaEngine.cur_Info;
		String Channel_Genre_l = MyMediaEngine.cur_GENER;
		String Channel_Url_l = MyMediaEngine.channel_Url;
		String Channel_Type = MyMediaEngine.Channel_Stream_Type;
		if(Channel_Type!=null && Channel_Type.trim().equals("NULL")){
			Channel_Type = "";
		}
				
		if(Channel_Info_l == null){
			Channel_Info_l = MyMediaEngine.browser_URL_Name;
		}
		
		if(Channel_Info_l.equals("")){
			Channel_Info_l = MyMediaEngine.browser_URL_Name;
		}		
		if(MyMediaEngine.obj_DB_ArijaRadio != null && Channel_Info_l != null && MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.STOPPED){
			MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l, Channel_Url_l, Channel_Genre_l,Channel_Type);
			Toast.makeText(this, "..: Channel :"+ Channel_Info_l +" Favourited :..", Toast.LENGTH_SHORT).show();
		}else{
			open_DB_Connection_Pl();
			if(MyMediaEngine.obj_DB_ArijaRadio != null && MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.STOPPED){
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToFavourite(Channel_Info_l, Channel_Url_l, Channel_Genre_l,Channel_Type);
				Toast.makeText(this, "..: Channel :"+ Channel_Info_l +" Favourited :..", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * The player's own database is closed before it leaves. The player is not stopped here, and
	 * finish removes this screen so the tab view replaces it.
	 */
	private void show_Channels_Display_View(){
			
		close_Db_Connections();
		
		Intent intent_Channel_Display_Tab = new Intent ( this,Radio_Tabs_View.class);
		intent_Channel_Display_Tab.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent_Channel_Display_Tab.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent_Channel_Display_Tab);
		finish();
		
	}
	
	/**
	 * Like add_Channel_toFavourites, but records shoutCast_Url, has no state condition and ignores
	 * any exception. It is called from onPrepared, so only streams that started are recorded.
	 */
	private void add_Channel_toVisited(){		
		try{
			String Channel_Info_l = MyMediaEngine.cur_Info;
			String Channel_Genre_l = MyMediaEngine.cur_GENER;
			String Channel_Url_l = shoutCast_Url;
			String Channel_Type = MyMediaEngine.Channel_Stream_Type;
			if(Channel_Type!=null && Channel_Type.trim().equals("NULL")){
				Channel_Type = "";
			}
			
			if(Channel_Info_l == null){
				Channel_Info_l = MyMediaEngine.browser_URL_Name;
			}
			
			if(Channel_Info_l.equals("")){
				Channel_Info_l = MyMediaEngine.browser_URL_Name;
			}
			
			if(MyMediaEngine.obj_DB_ArijaRadio != null){
				MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB(Channel_Info_l, Channel_Url_l, Channel_Genre_l,Channel_Type);
			}else{
				open_DB_Connection_Pl();
				if(MyMediaEngine.obj_DB_ArijaRadio != null){
					MyMediaEngine.obj_DB_ArijaRadio.add_ChannelToVisitedDB(Channel_Info_l, Channel_Url_l, Channel_Genre_l,Channel_Type);
				}
			}		
		}catch (Exception e) {
		}
	}

	
	/**
	 * Sends one log entry only when DataEngine_Reg_Login.LogMsgstoSite is set. Each field is
	 * URL-encoded as a key=value pair. obj_Calendar was taken in onCreate, so the logged time is
	 * when this screen was created.
	 */
	private void log_To_ArijaSite_Db(){
		if(DataEngine_Reg_Login.LogMsgstoSite){
			int day_w =  obj_Calendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK 1..7 maps to index 0..6, e.g. Tuesday is 3 and gives "Tue".
			String day = day_of_week[day_w-1];		
			String time = day +","+ obj_Calendar.getTime().toGMTString();

			String LogString[] = { 
					"UserMailId="+Uri.encode("MailId::[" + DataEngine_Reg_Login.cur_UserEmail+ "]"), 
					"Time="+Uri.encode("Time::[" + time + "]"), 
					"DevId="+Uri.encode("DevId::["+DataEngine_Reg_Login.DEVIEC_ID+"]"),
					"ChannelName="+Uri.encode("ChannelName::["+MyMediaEngine.cur_Channel_NAME+"]"),
					"Url="+Uri.encode("ChannelUrl::["+shoutCast_Url+"]"),
					"AppVersion="+Uri.encode("AppVersion::["+DataEngine_Reg_Login.PACKAGE_VERSION+"]"),
							};
			MyMediaEngine.LogMessage_ToSite(LogString);	
		}
				
	}
	
	/**
	 * Failures of the server helpers are reported through Log_Exception_Site rather than rethrown,
	 * so playback setup continues.
	 */
	private void stopMyLocalHttpServer(){
		try{
			ElementalHttpServer.StopMainLocalServer();			
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	private void startMyEleHttpServer(){
		// The local HTTP server is started with this directory as its only argument.
		String args[] = {"/sdcard/songs/"};
		try{
			ElementalHttpServer.main(args);
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	private void startMyRTSP_Server(final String SerType ){
		// The RTSP server gets the stream type, e.g. "AAC", and the role "Client" as its
		// arguments.
		String args_tosend[] = {SerType,"Client"};
		try{
			RTSP_Server.main(args_tosend);				 
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}

	
	/**
	 * STOPPED or ERROR starts playback. PLAYING or PREPARING stops it, clears the lyric and shows
	 * the play image. Any other state, such as PREPARED or COMPLETED, ignores the press.
	 */
	private void Process_ButtonEvent (){
		if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.STOPPED || MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.ERROR){
			startPLSPlayer();
		}else if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING || MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING){
			stopPLSPlayer();
			lyric ="";
			MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_playbutton);
		}
	}
	
/**
 * Acts only when the requested URL differs from the loaded channel_Url, so reopening the screen
 * for the same channel leaves playback alone. stopPlayer clears channel_Url to "", so after a stop
 * the same URL compares unequal and starts again.
 */
private void startPLSPlayer(){		
		try{
			if(!shoutCast_Url.equals(MyMediaEngine.channel_Url)){
				// A player on another channel is torn down before the new one is built.
				if ((MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING || MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING)) {
					stopPlayer();
				}
				MyMediaEngine.disp_PlayerState.setText("Preparing....");
				startPLSPlayer_Inner();
				MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_stopbutton);
		}
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	
/**
 * A new player is built only when none exists or the current one is not PLAYING.
 */
private void startPLSPlayer_Inner(){
	
		if (MyMediaEngine.mMediaPlayer == null || MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.PLAYING) {
			playAudio(LOCAL_WEB_AUDIO);
		}
	}
	
	
/**
 * With an active player the full teardown runs; otherwise only the notification service and call
 * listener are removed.
 */
private void stopPLSPlayer(){
	if(MyMediaEngine.mMediaPlayer != null &&  (MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING || MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING)){
			stopPlayer();
		}else{
			try{
				stopService(new Intent(Solretra_StreamPlayer.this,MyNotificationService.class));
				unListenPhoneCall();
			}catch (Exception e) {				
			}
		}
	}
	

/**
 * Picks a loopback URL by stream type. MP3 goes through the local HTTP server on port 9099. AAC
 * and FLV go through the local RTSP server on port 9990, with channel_Url set before that server
 * starts. The MediaPlayer always reads the local URL, never the remote stream.
 */
private void playAudio(Integer Media) {
	
	try{
			
		switch (Media){
			case LOCAL_WEB_AUDIO:
				path = "";
				
				if(MyMediaEngine.Channel_Stream_Type.equals("MP3")){					
					path = "http://localhost:9099/a2songdummy";
					startMyEleHttpServer();
				}else if(MyMediaEngine.Channel_Stream_Type.equals("AAC") || MyMediaEngine.Channel_Stream_Type.equals("FLV")){
					path = "rtsp://127.0.0.1:9990/file_aac_sync.aac";
					MyMediaEngine.channel_Url = shoutCast_Url;
					startMyRTSP_Server(MyMediaEngine.Channel_Stream_Type);					
					
				}
				// The buffer thread starts before the player is prepared, so the status animates
				// during preparation.
				MyMediaEngine.start_BufferThread = true;
				startBufferUpdate();
				MyMediaEngine.disp_PlayerState.setText("Preparing....");
				// The state steps through UNINITIALIZED, INITILIZED and PREPARING. stopPlayer
				// relies on PREPARING to choose reset over stop.
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.UNINITIALIZED;				
				MyMediaEngine.container_Url = path;
				MyMediaEngine.channel_Url = shoutCast_Url;
				MyMediaEngine.mMediaPlayer = new MediaPlayer();							  
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.INITILIZED;
				MyMediaEngine.mMediaPlayer.setDataSource(path);
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.PREPARING;			
				// Listeners are set before prepareAsync so that neither onPrepared nor onError is
				// missed. prepareAsync returns at once, and setup continues in those callbacks.
				MyMediaEngine.mMediaPlayer.setOnPreparedListener(this);
				MyMediaEngine.mMediaPlayer.setOnBufferingUpdateListener(this);
				MyMediaEngine.mMediaPlayer.setOnCompletionListener(this);
				MyMediaEngine.mMediaPlayer.setOnErrorListener(this);
				MyMediaEngine.mMediaPlayer.prepareAsync();				
				break;		
			default:
				break;			
		}
	}catch (Exception e) {
		e.printStackTrace();
		MyMediaEngine.Log_Exception_Site(e);
		// A player that cannot be set up is torn down as after an error, and the play button
		// starts it again.
		MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.ERROR;
		stopPlayer();
		return;
	}
		// A set-up that threw returned above, so the notification service and call listener are
		// started only for a player that is preparing.
		startService(new Intent(Solretra_StreamPlayer.this,MyNotificationService.class));
		ListenPhoneCall();
	}
	
	
	/**
	 * Order of teardown: stop the local server, end the buffer thread, zero the counters and
	 * redraw, release the player, then remove the notification service and call listener and clear
	 * the metadata. update_UiBuffer runs directly here on the caller's thread.
	 */
	private void stopPlayer() {
    	try{
			
			// The local HTTP server is stopped with the player, also while preparing: the player is
			// then reset, so onPrepared never runs to stop it.
			if(MyMediaEngine.mMediaPlayer != null)
			{
				stopMyLocalHttpServer();
			}
			MyMediaEngine.start_BufferThread = false;
			player_buffer_played = 0;		
			MyMediaEngine.downloaded_Buffer = 0;
			update_UiBuffer();		
			if(MyMediaEngine.BufferUpadateThread != null){
				// The interrupt wakes the sleeping thread, which posts a final update with
				// stopped_Player set and leaves its loop.
				MyMediaEngine.BufferUpadateThread.interrupt();
				MyMediaEngine.BufferUpadateThread = null;
			}
			
			// MediaPlayer.stop() is only valid once the player is prepared. A player still
			// preparing, or in error, is reset() instead, and both paths release it and clear the
			// engine URLs.
			if(MyMediaEngine.mMediaPlayer != null && MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.PREPARING && MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.ERROR)
			{
				MyMediaEngine.mMediaPlayer.stop();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				MyMediaEngine.container_Url = "";
				MyMediaEngine.channel_Url = "";
				MyMediaEngine.disp_PlayerState.setText("Stopped...");
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.STOPPED;
			}else if((MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PREPARING || MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.ERROR) && MyMediaEngine.mMediaPlayer != null){
				MyMediaEngine.mMediaPlayer.reset();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				MyMediaEngine.container_Url = "";
				MyMediaEngine.channel_Url = "";
				MyMediaEngine.disp_PlayerState.setText("Stopped...");
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.STOPPED;
			}
			
			// The result of stopService is not used.
			if(stopService(new Intent(Solretra_StreamPlayer.this, MyNotificationService.class))){				
			}
			unListenPhoneCall();
			MyMediaEngine.text_BufferSize.setText("0 Kb ..");
			MyMediaEngine.obj_myMetadata.clear_Metadata();
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		try{
			MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.PREPARED;
			MyMediaEngine.mMediaPlayer.start();
			ElementalHttpServer.StopTakingNewConnections();
			MyMediaEngine.disp_PlayerState.setText("Playing...");
			MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.PLAYING;
			add_Channel_toVisited ();
			log_To_ArijaSite_Db();
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
		
	}	
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		try{
			MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.COMPLETED;
			if(MyMediaEngine.mMediaPlayer != null){
				MyMediaEngine.mMediaPlayer.stop();
				MyMediaEngine.mMediaPlayer.release();
				MyMediaEngine.mMediaPlayer = null;
				MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.STOPPED;
			}
			if(MyMediaEngine.play_Pause.isClickable() && MyMediaEngine.player_state_obj != MyMediaEngine.Player_State.ERROR){
				stopPlayer();
				playAudio(LOCAL_WEB_AUDIO);
			}
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try{
			MyMediaEngine.start_BufferThread = false;
			if(MyMediaEngine.BufferUpadateThread != null){
				MyMediaEngine.BufferUpadateThread.interrupt();
				MyMediaEngine.BufferUpadateThread = null;
			}
			MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.ERROR;
			stopService(new Intent(Solretra_StreamPlayer.this,MyNotificationService.class));
			unListenPhoneCall();
			MyMediaEngine.play_Pause.setBackgroundResource(R.drawable.my_playbutton);
			stopPlayer();
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
		return true;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("hi we're not all there......................................................");
		if (adView != null) {
			adView.destroy();
		}
		isActivityAlive = false;
		close_Db_Connections();	
	}
	
	
	/**
	 * Only a database opened by open_DB_Connection_Pl is closed, so one opened elsewhere stays
	 * open.
	 */
	private void close_Db_Connections(){
		try{
			if(MyMediaEngine.obj_DB_ArijaRadio != null && MyMediaEngine.db_Opened_By_Player){
			MyMediaEngine.db_Opened_By_Player = false;
				MyMediaEngine.obj_DB_ArijaRadio.close();
				MyMediaEngine.obj_DB_ArijaRadio = null;
				MyMediaEngine.db_Opened_By_Player = false;	
			}
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	

	@Override
	protected void onResume() {
		// Re-enables the buffer display updates that onSaveInstanceState switched off.
		super.onResume();
		isActivityAlive = true;
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
		outState.putString("PlayerStarted", "true");
		isActivityAlive = false;
		outState.putString(MyMediaEngine.URL_PLAY, shoutCast_Url);
		outState.putString(MyMediaEngine.URL_KBPS, shoutCast_Kbps);		
	}
	
	
	/**
	 * Ends only when interrupted, since the loop does not read start_BufferThread. The bit rate
	 * comes from browser_URL_Brate; if that does not parse, the engine default is used, e.g. "abc"
	 * logs the exception and falls back. If the default also fails, the thread ends.
	 */
	private void startBufferUpdate ()
    {
		Runnable myBufferUpdateThread = new Runnable() {
			
			@Override
			public void run() {
				player_buffer_played = 0;
				stopped_Player = false;
				try{
					url_Bit_Rate =  Integer.parseInt(MyMediaEngine.browser_URL_Brate.trim());
				}catch (Exception numex) {
					MyMediaEngine.Log_Exception_Site(numex);
					url_Bit_Rate = Integer.parseInt(MyMediaEngine.default_Bitrate.trim());
				}
				
				while(true){	        	
					try {
						// Stored on each pass so stopPlayer and onError can interrupt the thread.
						MyMediaEngine.BufferUpadateThread =  Thread.currentThread();
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						stopped_Player = true;
						myUiUpdateHandler.post(update_Buffer_Percent);
						break;
					}
					try{
						if(MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING ){
							if(MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying()){					   		
								// Integer division drops partial seconds, e.g. 2500 ms gives 2 s,
								// and at 128 kbps that is 256 kilobits, shown as 32 kB.
								player_buffer_played = (((MyMediaEngine.mMediaPlayer.getCurrentPosition())/1000) *  url_Bit_Rate );
							}
							
							if(MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying())
							{
								player_curPos = MyMediaEngine.mMediaPlayer.getCurrentPosition();							
							}
						}
					
					}catch (Exception e) {					
					}
					// Posts on every tick, whatever the state; the runnable itself checks
					// isActivityAlive.
					myUiUpdateHandler.post(update_Buffer_Percent);
				}
			}
		};
		
		// Recorded before it starts, so a stop that comes at once still interrupts it.
		(MyMediaEngine.BufferUpadateThread = new Thread(myBufferUpdateThread)).start();
    }
	
	
	/**
	 * Redraws channel, genre, bit rate, buffer status and song title from the shared engine fields
	 * and the counters.
	 */
	private void update_UiBuffer(){
		try{
			String dots = ".";
			if(no_of_dots == 0){
				dots = ".";	
			}else if (no_of_dots == 1){
				dots = "..";
			}else if (no_of_dots == 2){
				dots = "...";
			}
			
			// The test reads the old value: 0, 1 and 2 give ".", ".." and "...", 3 gives "." and
			// resets to 0.
			if(no_of_dots++ == 3){
				no_of_dots = 0;
			}
			// Downloaded kB minus played kB. E.g. m_bandwidth 102400 gives 100, 256 kilobits
			// played gives 32, so the lead is 68 and the player branch runs.
			int buf_show = (( MyMediaEngine.m_bandwidth / 1024 ) - ( player_buffer_played / 8 ));
			
			if(MyMediaEngine.cur_Info.length() > 25){
				MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info.substring(0,24)+" ...");
				MyMediaEngine.disp_Channel.setTextSize(15);
			}else{
				MyMediaEngine.disp_Channel.setText(MyMediaEngine.cur_Info);
			}
			MyMediaEngine.disp_Gener.setText(MyMediaEngine.cur_GENER);
			if(!MyMediaEngine.cur_Channel_BITRATE.equals("")){
				MyMediaEngine.disp_Kbps.setText(MyMediaEngine.cur_Channel_BITRATE.trim() + " Kbps");
			}
			if(buf_show > 0 ) {
				if(MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying() ){
					if(previous_player_Loc == player_buffer_played)
					{
						MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
					}else
					{
						MyMediaEngine.disp_PlayerState.setText("Playing "+dots);
					}
					previous_player_Loc = player_buffer_played;
				}else if(MyMediaEngine.mMediaPlayer != null && MyMediaEngine.mMediaPlayer.isPlaying() == false)
				{
					MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
				}
				
    			MyMediaEngine.text_BufferSize.setText(((MyMediaEngine.m_bandwidth / 1024 ))+" kB / "+ (player_buffer_played / 8 )+" kB "+dots);	 
			}else{
				MyMediaEngine.disp_PlayerState.setText("Buffering "+dots);
				MyMediaEngine.text_BufferSize.setText(((MyMediaEngine.m_bandwidth / 1024 ))+" kB / "+ (previous_player_Loc / 8 )+" kB "+dots);
			}
			
			// The final post of an interrupted buffer thread zeroes the counters and the shown
			// figures.
			if(stopped_Player){
				MyMediaEngine.text_BufferSize.setText("0 kB / 0 kB "+dots);
				MyMediaEngine.disp_PlayerState.setText("Stopped "+dots);
				MyMediaEngine.m_bandwidth = 0;
				player_buffer_played = 0;
				player_curPos = 0;
				current_Song = "";
			}
			
    // Milliseconds times kbps gives bits; dividing by 8 gives bytes, e.g. 10000 ms at 128 is
    // 160000 bytes. The int product stays in range only while player_curPos times url_Bit_Rate is
    // below 2^31, about 4.6 hours at 128 kbps.
    int played_bytes = (player_curPos * url_Bit_Rate / 8 );
			
			String Song = MyMediaEngine.obj_myMetadata.get_Metadata(played_bytes);
			// Every tick that yields a non-empty title starts a new lyric lookup for it.
			if(!Song.trim().equals("")){
				current_Song = Song ;
				getLyricsOfSong();
			}
			
// Titles shorter than three characters after trimming are not shown; titles over 40 characters use
// size 11.
if(!(current_Song.trim().equals("")) && current_Song.trim().length() > 2){
				if(current_Song.trim().length() > 40){
					MyMediaEngine.disp_SongName.setTextSize(11);
				}
				MyMediaEngine.disp_SongName.setText(current_Song);
				
			}			
			
		}catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
		}
	}
	
	
/**
 * Runs on its own thread. Servers come from lyricServerlst as groups of four keys, name_j,
 * location_j, edit_j and siteurl_j, so 8 entries mean servers 0 and 1. Each server with a location
 * is queried in turn; the first non-empty result posts shLyrc and ends the loop.
 */
private void getLyricsOfSong(){
		
		Runnable ly = new Runnable() {
			
			@Override
			public void run() {
				try{
					if(DataEngine_Reg_Login.lyricServerlst != null && DataEngine_Reg_Login.lyricServerlst.size() > 0 ){
						int j=0;
						// No lyric yet for this song, not even the previous song's.
						lyric = null;
						for(j = 0 ; j < (DataEngine_Reg_Login.lyricServerlst.size()/4) ; j++){
							LySerName = (DataEngine_Reg_Login.lyricServerlst.containsKey("name_"+j))?DataEngine_Reg_Login.lyricServerlst.get("name_"+j):"";
							LySerLinkApi= (DataEngine_Reg_Login.lyricServerlst.containsKey("location_"+j))?DataEngine_Reg_Login.lyricServerlst.get("location_"+j):"";
							LySerEditUrl = (DataEngine_Reg_Login.lyricServerlst.containsKey("edit_"+j))?DataEngine_Reg_Login.lyricServerlst.get("edit_"+j):"";
							LySerSiteUrl = (DataEngine_Reg_Login.lyricServerlst.containsKey("siteurl_"+j))?DataEngine_Reg_Login.lyricServerlst.get("siteurl_"+j):"";
							if( (LySerLinkApi != null && !LySerLinkApi.equals("") ) ){
								Lyric_Dtls = obj_lyrics.getLyricOfSong(LySerLinkApi, current_Song);
							}
							
						if(Lyric_Dtls != null && Lyric_Dtls.size() > 0 ){
								// Artist, title, album and lyrics are each added, wrapped in
								// newlines, when present.
								lyric = new String("");
								lyric += (Lyric_Dtls.containsKey("artist"))? ("\n" + Lyric_Dtls.get("artist")+"\n") : ""; 
								lyric += (Lyric_Dtls.containsKey("title"))? ("\n" + Lyric_Dtls.get("title") +"\n"): "";
								lyric += (Lyric_Dtls.containsKey("album"))? ("\n" + Lyric_Dtls.get("album") +"\n") : "";
								lyric += (Lyric_Dtls.containsKey("lyrics"))? ("\n" + Lyric_Dtls.get("lyrics")+"\n") : "";
								
								if(lyric != null && !lyric.equals("")){
									myUiUpdateHandler.post(shLyrc);	
									break;
								}else{
									if(Lyric_Dtls != null){
										Lyric_Dtls.clear();
										Lyric_Dtls = null;
									}
									lyric = null;
								}
							}							
						}
						// j reaches the server count only when the loop finished without a break,
						// i.e. no server gave a lyric.
						if((DataEngine_Reg_Login.lyricServerlst.size()/4) == j ){
							if(lyric == null || lyric.equals("")){
								myUiUpdateHandler.post(shNoLyric);
								lyric = null;
								if(Lyric_Dtls != null){
									Lyric_Dtls.clear();
									Lyric_Dtls = null;
								}
							}						
						}
					}else {
						// With no servers configured, the lyric is cleared and the player panel
						// shown.
						lyric = null;
						if(Lyric_Dtls != null){
							Lyric_Dtls.clear();
							Lyric_Dtls = null;
						}
						myUiUpdateHandler.post(shNoLyric);
					}
				}catch (Exception e) {
					// On failure the details are dropped and nothing is posted to the UI.
					if(Lyric_Dtls != null){
						Lyric_Dtls.clear();
						Lyric_Dtls = null;
					}
				}
			}
		};
			
		new Thread(ly).start();
	}


	/**
	 * Posted from worker threads so that showlyric runs on the UI thread.
	 */
	Runnable shLyrc = new Runnable() {
		
		@Override
		public void run() {
			showlyric();			
		}
	};
	
	
	Runnable shNoLyric = new Runnable() {
		
		@Override
		public void run() {
			showNolyric();				
		}
	};
	
	
	/**
	 * Switches to the lyric panel. "Edit" is shown only with an edit URL and "Lyrics by" only with
	 * a site URL; otherwise the text is set empty while the view stays visible.
	 */
	private void showlyric(){
		if (lyric != null && !lyric.equals("")) {
			ShowLyricView();
			LyrictextView.setText(lyric);
			LfEdtLinkTxtView.setVisibility(View.VISIBLE);
			LfSLinkTextView.setVisibility(View.VISIBLE);
			if (LySerEditUrl != null && !LySerEditUrl.equals("")) {
				LfEdtLinkTxtView.setText("Edit");
			} else {
				LfEdtLinkTxtView.setText("");
			}
			if (LySerSiteUrl != null && !LySerSiteUrl.equals("")) {
				LfSLinkTextView.setText("Lyrics by: " + LySerName);
			} else {
				LfSLinkTextView.setText("");
			}
		}
	}
	
	/**
	 * Returns to the player panel and hides both lyric links.
	 */
	private void showNolyric(){
		ShowPlayerView();
		LyrictextView.setText("...: No Lyrics found :...");
		LfEdtLinkTxtView.setVisibility(View.GONE);
		LfSLinkTextView.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * true opens the lyric site, false the edit page. A null or empty URL does nothing, and
	 * failures such as no activity to handle the URL are ignored.
	 */
	private void startLfSitebrowser(boolean site){
		String siteUrl;
		if(site){
			siteUrl = LySerSiteUrl ;
		}else{
			siteUrl = LySerEditUrl ;
		}
		
		try{
			if(siteUrl != null && !siteUrl.equals("")){
				Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
				startActivity(intent);
			}
		}catch (Exception e) {
			
		}
	}	

	/**
	 * The link is trimmed before the empty check and parsing; an empty link or a failed start does
	 * nothing.
	 */
	private void startWebPageofLink(String argLink){
		try{
			if(argLink != null && !(argLink.trim().equals(""))){
				Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(argLink.trim()));
				startActivity(intent);
			}
		}catch (Exception e) {
			
		}
	}	

}
