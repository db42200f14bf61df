package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

/**
 * Asks the app's server for the stations matching a text or a genre, and loads them into
 * data_engine's Channel_* lists.
 */
public class Get_Search_Channels {

	/**
	 * When set, only stations of at least this bitrate (kbps) are asked for.
	 */
	public String min_Bitrate = "";

	/**
	 * Searches arg_Text as a genre when by_Genre is set, else in the names and genres. True when a
	 * station was found.
	 */
	public boolean Search_Channels(String arg_Text, boolean by_Genre) {
		String search_Url = DataEngine_Reg_Login.solretra_Search + (by_Genre ? "genre=" : "search=") + Uri.encode(arg_Text);
		if (!min_Bitrate.equals(""))
			search_Url += "&br=" + Uri.encode(min_Bitrate);
		return Parse_SH_Geners_Channels.load_Station_List(search_Url, false);
	}
}
