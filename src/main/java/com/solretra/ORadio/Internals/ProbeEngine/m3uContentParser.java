package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * Fetches an M3U playlist and gives its stream lines, skipping the # comment lines.
 */
public class m3uContentParser {
	private final String m3u_Url;

	public m3uContentParser(String arg_Url) {
		m3u_Url = arg_Url;
	}

	/**
	 * Returns null when the playlist cannot be fetched.
	 */
	public Vector<String> ProcssM3UContent() {
		Vector<String> lines;
		try {
			lines = PlsContentParser.fetch_Lines(m3u_Url);
		} catch (FileNotFoundException e) {
			MyMediaEngine.Log_Exception_Site(e);
			return null;
		}
		if (lines == null)
			return null;
		Vector<String> urls = new Vector<String>();
		for (String line : lines) {
			if (!line.startsWith("#"))
				urls.add(line);
		}
		return urls;
	}
}
