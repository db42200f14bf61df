package com.solretra.ORadio.Internals.Channels_parse_search;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ORadio.Internals.ProbeEngine.PlsContentParser;

import java.io.FileNotFoundException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an Icecast directory page, one &lt;tr class="station"&gt; row a station with the cells
 * name, format, song, listeners and listen (a link to the stream), into data_engine's
 * Ice_Channel_* lists.
 */
public class Icecast_Html_Parser_Search {
	private static final Pattern ROW = Pattern.compile("<tr class=\"station\">(.*?)</tr>", Pattern.DOTALL);
	private static final Pattern LISTEN_LINK = Pattern.compile("<td class=\"listen\"><a href=\"([^\"]*)\"");

	/**
	 * keep_Previous adds the page's stations to those read before instead of replacing them.
	 * True when the page listed a station.
	 */
	public boolean start_parsing_IcecastPage(String arg_Page_Url, boolean keep_Previous) {
		if (!keep_Previous) {
			data_engine.Ice_Channel_Name = new Vector<String>();
			data_engine.Ice_Channel_MType = new Vector<String>();
			data_engine.Ice_Channel_CT = new Vector<String>();
			data_engine.Ice_Channel_LC = new Vector<String>();
			data_engine.Ice_Channel_URL = new Vector<String>();
		}
		Vector<String> lines;
		try {
			lines = PlsContentParser.fetch_Lines(arg_Page_Url);
		} catch (FileNotFoundException e) {
			MyMediaEngine.Log_Exception_Site(e);
			return false;
		}
		if (lines == null)
			return false;
		String page = String.join("\n", lines);
		boolean found = false;
		Matcher row = ROW.matcher(page);
		while (row.find()) {
			Matcher link = LISTEN_LINK.matcher(row.group(1));
			if (!link.find())
				continue;
			data_engine.Ice_Channel_URL.add(unescape(link.group(1)));
			data_engine.Ice_Channel_Name.add(cell(row.group(1), "name"));
			data_engine.Ice_Channel_MType.add(cell(row.group(1), "format"));
			data_engine.Ice_Channel_CT.add(cell(row.group(1), "song"));
			data_engine.Ice_Channel_LC.add(cell(row.group(1), "listeners"));
			found = true;
		}
		return found;
	}

	private static String cell(String arg_Row, String arg_Class) {
		Matcher cell = Pattern.compile("<td class=\"" + arg_Class + "\">(.*?)</td>", Pattern.DOTALL).matcher(arg_Row);
		return cell.find() ? unescape(cell.group(1).replaceAll("<[^>]*>", "").trim()) : "";
	}

	private static String unescape(String arg_Text) {
		return arg_Text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
