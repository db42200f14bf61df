package com.solretra.ORadio.Internals.Channels_parse_search;

import java.util.Vector;

/**
 * The shared channel lists that the parsers fill and the screens show. Within one group of lists
 * (Channel_*, Channel_*_C, Ice_Channel_*, Channel_*_Array) index i describes the same station.
 */
public class data_engine {

	// Directory addresses
	public static String Shoutcast_Geners_URL = "http://yp.shoutcast.example/sbin/newxml.phtml";
	public static String Shoutcast_Channels_ByGenre_URL = "http://yp.shoutcast.example/sbin/newxml.phtml?genre=";
	public static String Shoutcast_Popular_Channels_URL = "http://yp.shoutcast.example/sbin/newxml.phtml?popular=1";
	public static String Icecast_Channels_ByFormat_URL = "http://dir.icecast.example/by_format/";
	public static String Icecast_Channels_ByGenre_URl = "http://dir.icecast.example/by_genre/";

	// Stations loaded from a directory or a search, shown by Display_Channels
	public static Vector<String> Channel_Name = new Vector<String>();
	public static Vector<String> Channel_Id = new Vector<String>();
	public static Vector<String> Channel_Brate = new Vector<String>();
	public static Vector<String> Channel_MType = new Vector<String>();
	public static Vector<String> Channel_CT = new Vector<String>();
	public static Vector<String> Channel_LC = new Vector<String>();
	public static Vector<String> Channel_Genre = new Vector<String>();
	public static Vector<String> Channel_URL = new Vector<String>();

	// The bundled station list, shown by the Channels tab
	public static Vector<String> Channel_Name_C = new Vector<String>();
	public static Vector<String> Channel_Id_C = new Vector<String>();
	public static Vector<String> Channel_Brate_C = new Vector<String>();
	public static Vector<String> Channel_MType_C = new Vector<String>();
	public static Vector<String> Channel_CT_C = new Vector<String>();
	public static Vector<String> Channel_LC_C = new Vector<String>();
	public static Vector<String> Channel_Genre_C = new Vector<String>();
	public static Vector<String> Channel_URL_C = new Vector<String>();
	public static Vector<String> Channel_state_C = new Vector<String>();
	public static Vector<String> Channel_Desc = new Vector<String>();

	// Stations of an Icecast directory page
	public static Vector<String> Ice_Channel_Name = new Vector<String>();
	public static Vector<String> Ice_Channel_MType = new Vector<String>();
	public static Vector<String> Ice_Channel_CT = new Vector<String>();
	public static Vector<String> Ice_Channel_LC = new Vector<String>();
	public static Vector<String> Ice_Channel_URL = new Vector<String>();

	// The bundled stations grouped by state: row i holds the stations of Country_States[i]
	public static Vector<String> Country_States = new Vector<String>();
	public static String[][] Channel_Name_Array = null;
	public static String[][] Channel_URL_Array = null;
	public static String[][] Channel_Genre_Array = null;
	public static String[][] Channel_MType_Array = null;
	public static String[][] Channel_Brate_Array = null;
	public static String[][] Channel_CT_Array = null;

	public static Vector<String> Geners_List = null;
	public static String user_Added_Channel = "";
}
