package com.solretra.ORadio.Internals.Channels_parse_search;

import android.net.Uri;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.Reg_Login.DataEngine_Reg_Login;

import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads a Shoutcast station list, &lt;stationlist&gt;&lt;tunein base="..."/&gt;&lt;station name mt id
 * br genre ct lc/&gt;...&lt;/stationlist&gt;, into data_engine's Channel_* lists.
 */
public class Parse_SH_Geners_Channels {

	/**
	 * Loads the stations of a genre, the popular list, or the user-populated list of the app's
	 * server (which wins over popular). keep_Previous adds them to the lists loaded before instead
	 * of replacing them. True when a station was found.
	 */
	public boolean parse_Geners_Channels(String arg_Gener, boolean is_Popular, boolean is_UserPopulated,
			boolean keep_Previous) {
		String list_Url;
		if (is_UserPopulated)
			list_Url = DataEngine_Reg_Login.user_Populated_Channels;
		else if (is_Popular)
			list_Url = data_engine.Shoutcast_Popular_Channels_URL;
		else
			list_Url = data_engine.Shoutcast_Channels_ByGenre_URL + Uri.encode(arg_Gener);
		return load_Station_List(list_Url, keep_Previous);
	}

	static boolean load_Station_List(String arg_List_Url, boolean keep_Previous) {
		if (!keep_Previous) {
			data_engine.Channel_Name = new Vector<String>();
			data_engine.Channel_Id = new Vector<String>();
			data_engine.Channel_Brate = new Vector<String>();
			data_engine.Channel_MType = new Vector<String>();
			data_engine.Channel_CT = new Vector<String>();
			data_engine.Channel_LC = new Vector<String>();
			data_engine.Channel_Genre = new Vector<String>();
			data_engine.Channel_URL = new Vector<String>();
		}
		Element station_List = Parse_SH_Geners.fetch_Xml(arg_List_Url);
		if (station_List == null)
			return false;
		NodeList tune_In = station_List.getElementsByTagName("tunein");
		String base = tune_In.getLength() > 0 ? ((Element) tune_In.item(0)).getAttribute("base") : "";
		NodeList stations = station_List.getElementsByTagName("station");
		try {
			for (int i = 0; i < stations.getLength(); i++) {
				Element station = (Element) stations.item(i);
				String id = station.getAttribute("id");
				// The tune-in link is the base, relative to the list's address, with the station id.
				data_engine.Channel_URL.add(new URL(new URL(arg_List_Url), base + "?id=" + id).toString());
				data_engine.Channel_Name.add(station.getAttribute("name"));
				data_engine.Channel_Id.add(id);
				data_engine.Channel_Brate.add(station.getAttribute("br"));
				data_engine.Channel_MType.add(station.getAttribute("mt"));
				data_engine.Channel_CT.add(station.getAttribute("ct"));
				data_engine.Channel_LC.add(station.getAttribute("lc"));
				data_engine.Channel_Genre.add(station.getAttribute("genre"));
			}
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			return false;
		}
		return stations.getLength() > 0;
	}
}
