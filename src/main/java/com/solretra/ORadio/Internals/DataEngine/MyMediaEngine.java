package com.solretra.ORadio.Internals.DataEngine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretra.ORadio.Internals.Database.ArijaORadio_Database;
import com.solretra.ORadio.Internals.PhoneManager.MyPhoneCallManager;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;
import com.solretra.ProxyServer.ORadio.AAC.Server.My_AudioStream;
import com.solretra.ProxyServer.ORadio.Metareder.myMetadata;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The app's shared state: the player, the stream being played, the player screen's views and the
 * database connection, all held in static fields that every screen reads and writes.
 */
public class MyMediaEngine {

	public enum Player_State {
		UNINITIALIZED, INITILIZED, PREPARING, PREPARED, PLAYING, COMPLETED, STOPPED, ERROR
	}

	// Intent extra keys
	public static final String URL_PLAY = "URL_PLAY";
	public static final String URL_INFO = "URL_INFO";
	public static final String URL_KBPS = "URL_KBPS";
	public static final String URL_GENER = "URL_GENER";

	// Player
	public static Player_State player_state_obj = Player_State.STOPPED;
	public static MediaPlayer mMediaPlayer = null;
	public static Thread BufferUpadateThread = null;
	public static boolean start_BufferThread = false;
	public static boolean LoginProcessSuccess = false;
	public static boolean RegistrationProcessSuccess = false;

	// Current channel, as launched
	public static String cur_URL = "";
	public static String cur_Info = "";
	public static String cur_KBPS = "";
	public static String cur_GENER = "";

	// Stream details from the station's ICY headers
	public static String cur_Channel_NAME = "";
	public static String cur_Channel_BITRATE = "";
	public static String cur_Channel_GENER = "";
	public static String cur_Channel_SITEINFOURL = "";

	// Stream details found by the probe
	public static String browser_URL_Name = "";
	public static String browser_URL_Gener = "";
	public static String browser_URL_Brate = "";
	public static String Channel_Stream_Type = "";
	public static String default_Bitrate = "64";

	// The station URL being played and the local URL the player reads it from
	public static String channel_Url = "";
	public static String container_Url = "";

	// Bytes read from the station, and the ICY metadata interval
	public static int m_bandwidth = 0;
	public static int downloaded_Buffer = 0;
	private static int m_metaint = -1;
	public static myMetadata obj_myMetadata = null;

	// AAC stream parameters for the RTSP server; profile 1 is AAC LC
	public static My_AudioStream obj_AudeoStream = null;
	public static int STREAM_ERROR = 1;
	public static int profile = 1;
	public static int samplingFrequencyIndex = 0;
	public static int channel_configuration = 0;
	public static int Stream_Sampling_Rate = 0;

	// System services
	public static AudioManager arija_My_AudioManager = null;
	public static TelephonyManager arija_My_TelephonyManager = null;
	public static MyPhoneCallManager myPhCallmgr = null;
	public static WifiManager wifi_ManagerObj = null;
	public static WifiManager.WifiLock my_Wifi_Lock = null;

	// Player screen views
	public static ImageView play_Pause = null;
	public static ImageView Button_Add_To_Fav = null;
	public static ImageView Button_Play_List = null;
	public static TextView disp_Channel = null;
	public static TextView disp_Gener = null;
	public static TextView disp_Kbps = null;
	public static TextView disp_PlayerState = null;
	public static TextView text_BufferSize = null;
	public static TextView disp_MediaType = null;
	public static TextView disp_SongName = null;
	public static TextView lyricsOfSong = null;

	// Database
	public static ArijaORadio_Database obj_DB_ArijaRadio = null;
	public static boolean db_Opened_By_Player = false;

	public static void open_CompleteDB(Context arg_Context) {
		obj_DB_ArijaRadio = new ArijaORadio_Database(arg_Context).open();
	}

	public static void setM_metaint(int arg_metaint) {
		m_metaint = arg_metaint;
	}

	public static void ResetM_metaint(int arg_metaint) {
		setM_metaint(arg_metaint);
	}

	public static int getM_metaint() {
		return m_metaint;
	}

	/**
	 * Logs the exception, and while the site asks for logs sends it to the bug logger.
	 */
	public static void Log_Exception_Site(Exception arg_Exception) {
		Log.w("MyMediaEngine", arg_Exception);
		if (DataEngine_Reg_Login.LogMsgstoSite) {
			send_ToSite(DataEngine_Reg_Login.url_Error_Msg_Logger_URL + "type=Exception"
					+ "&subject=" + Uri.encode(arg_Exception.getClass().getSimpleName())
					+ "&summary=" + Uri.encode("[" + DataEngine_Reg_Login.PACKAGE_VERSION + "]" + arg_Exception.getMessage())
					+ "&devid=" + Uri.encode(DataEngine_Reg_Login.DEVIEC_ID)
					+ "&emailid=" + Uri.encode(DataEngine_Reg_Login.cur_UserEmail));
		}
	}

	/**
	 * Sends the name=value pairs, joined with '&', to the channel logger.
	 */
	public static void LogMessage_ToSite(String[] arg_Pairs) {
		StringBuilder args = new StringBuilder();
		for (String pair : arg_Pairs) {
			if (args.length() > 0)
				args.append('&');
			args.append(pair);
		}
		send_ToSite(DataEngine_Reg_Login.url_Channel_Logger_URL + args);
	}

	private static void send_ToSite(final String arg_Url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					new DefaultHttpClient().execute(new HttpPost(arg_Url), new BasicResponseHandler());
				} catch (Exception e) {
					Log.w("MyMediaEngine", "Could not send to " + arg_Url, e);
				}
			}
		}).start();
	}
}
