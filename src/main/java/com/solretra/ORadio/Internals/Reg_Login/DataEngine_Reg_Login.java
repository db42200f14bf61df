/*
 * Holds the app-wide static configuration and shared mutable state for the registration and login
 * code: build constants, server URLs, query-argument prefixes and the latest server response
 * fields. Other classes read and write these fields directly with no locking. For example,
 * CheckSiteLogging writes LogMsgstoSite from a background thread, and the login activity sets
 * PACKAGE_VERSION and DEVIEC_ID at startup.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import java.util.Hashtable;

public class DataEngine_Reg_Login 
{
	
	/**
	 * Filled by the static block below and then copied into APP_NAME, KEYWORDS and CHANNEL_ID.
	 */
	static String aplicationName=null;
	static String keywords=null;
	static String channelId=null;

//Application Specific Data start.
	public static final String CLIENT_ID ="YOUR_AD_CLIENT_ID";
	public static final String COMPANY_NAME="Northwind Media Group";	
	
	/**
	 * Drives the static block, the logo choice in the login activity and the radioname match in
	 * CheckSiteLogging; every comparison is exact and case-sensitive.
	 */
	public static final String RadioAppName="Tamilradio"; 
	
	public static String PACKAGE_VERSION="";
	public static String DEVIEC_ID="";
	/**
	 * True sends the login activity down the login path; false sends it through registration and
	 * makes an empty country fail field validation.
	 */
	public static boolean LAUNCH_LOGIN_SCREEN=true;
	
	public static String url_Req_Register_URL ="http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/radioapi.php?request=register";
	public static String url_Req_Login_URL = "http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/radioapi.php?request=login";
	public static String url_Channel_Logger_URL = "http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/channellogger.php?";
	public static String url_Error_Msg_Logger_URL = "http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/buglogger.php?";
	public static String bunty_PageUrl="http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/bountys.php?";	
	
	
	public static String url_SiteLogState = "http://api.radiodev.example/CountryRadios/datalogging/Logging.xml";
	public static String channelXmlLocation="http://api.radiodev.example/IndianRadios/";
	/**
	 * Stays false until CheckSiteLogging finds a matching radio with logvalue 1.
	 */
	public static boolean LogMsgstoSite = false;
	
	public static String user_Populated_Channels="http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/searchapis/userpopulated.php?";
	public static String solretra_Search="http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/searchapis/search.php?";	
	
	public static String lyricsServerLoc=	"http://api.radiodev.example/IndianRadios/Tamilradio/v1_0_0/lyricsites.xml";	
	
	public static Hashtable<String, String> lyricServerlst = null;	
	
	// Pick the ad name, keywords and channel for the radio this build is for.
	static
	{
		// Only an exact match on RadioAppName fills the three fields; with any other name they
		// stay null, and so do the constants built from them.
		if(RadioAppName.equals("TeluguRadio"))
		{
			aplicationName="Telugu Radio";
			keywords="songs + all music + genres + artist+ albums + live + concerts+ trailers + recent music + tracks+ lyrics + tv shows+ tv channels + podcasts + music sales+radio  + playlist + music  library+ audio  books + sports +  business shows + coupons + music tours + entertainment + games + video games";
			channelId="YOUR_AD_CHANNEL_ID_TELUGU";
		}
		if(RadioAppName.equals("Tamilradio"))
		{
			aplicationName="TamilRadio";
			keywords="songs + all music + genres + artist+ albums + live + concerts+ trailers + recent music + tracks+ lyrics + tv shows+ tv channels + podcasts + music sales+radio  + playlist + music  library+ audio  books + sports +  business shows + coupons + music tours + entertainment + games + video games";
			channelId="YOUR_AD_CHANNEL_ID_TAMIL";
		}
	}
	
	/**
	 * Static initializers run in textual order, so this must stay below the static block; moved
	 * above it, APP_NAME would capture null.
	 */
	public static  final String APP_NAME=aplicationName;
	//Application Specific Data End.
	
	
	public static final  String KEYWORDS=keywords;
	public static final  String CHANNEL_ID=channelId;
	
	
	
	//Server Communication Parameters Start.
	
	public static  String url_arg_EmailId="&email=";
	/**
	 * Like the email prefix, each argument prefix starts with an ampersand because it is appended
	 * after a base URL that already has a query. For example, the register URL plus &email= plus
	 * the encoded value.
	 */
	public static  String url_arg_Password="&pwd=";
	public static  String url_arg_DeviceId="&devid=";
	public static  String url_arg_Age="&age=";
	public static  String url_arg_Country="&country=";
	public static  String url_arg_PackageVersion="&version=";
		
	/**
	 * An empty string means no value; the login activity opens the update link only when
	 * server_Response_updateURl is non-empty.
	 */
	public static String server_Response_requestType="";
	public static String server_Response_result="";
	public static String server_Response_code="";
	public static String server_Response_description="";
	public static String server_Response_VersionResult="";
	public static String server_Response_updateURl="";
	public static String server_Response_DisplayMsg="";
	public static String server_Response_ContinueCtrl="";
	public static String cur_UserEmail="";
	public static String cur_UserPassword="";
	
	public static String My_Banner_Id="YOUR_BANNER_ID";
	public static boolean adTest=false;
	
	
	//Server Communication Parameters End.
	
	
}
