package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the Shoutcast genre list, &lt;genrelist&gt;&lt;genre name="..."/&gt;...&lt;/genrelist&gt;.
 */
public class Parse_SH_Geners {

	/**
	 * The genre names in the directory's order, or null when the list cannot be loaded.
	 */
	public Vector<String> parse_Geners() {
		Element genre_List = fetch_Xml(data_engine.Shoutcast_Geners_URL);
		if (genre_List == null)
			return null;
		Vector<String> geners = new Vector<String>();
		NodeList nodes = genre_List.getElementsByTagName("genre");
		for (int i = 0; i < nodes.getLength(); i++) {
			geners.add(((Element) nodes.item(i)).getAttribute("name"));
		}
		return geners;
	}

	/**
	 * The root element of the XML document at arg_Url, or null when it cannot be fetched or read.
	 */
	public static Element fetch_Xml(String arg_Url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(arg_Url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream obj_is = conn.getInputStream();
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(obj_is).getDocumentElement();
			obj_is.close();
			return root;
		} catch (Exception e) {
			MyMediaEngine.Log_Exception_Site(e);
			return null;
		}
	}
}
