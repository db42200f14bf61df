package com.solretra.ORadio.Internals.ProbeEngine;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Fetches a PLS playlist and gives its FileN= entries in the order they appear.
 */
public class PlsContentParser {
	private final String pls_Url;

	public PlsContentParser(String arg_Url) {
		pls_Url = arg_Url;
	}

	/**
	 * Throws FileNotFoundException when the server has no such playlist; returns null when it
	 * cannot be fetched otherwise.
	 */
	public Vector<String> processLineByLine() throws FileNotFoundException {
		Vector<String> lines = fetch_Lines(pls_Url);
		if (lines == null)
			return null;
		Vector<String> urls = new Vector<String>();
		for (String line : lines) {
			int equals = line.indexOf('=');
			if (line.toLowerCase().startsWith("file") && equals > 0)
				urls.add(line.substring(equals + 1).trim());
		}
		return urls;
	}

	/**
	 * The trimmed, non-empty lines of the document at arg_Url, or null when it cannot be read.
	 */
	public static Vector<String> fetch_Lines(String arg_Url) throws FileNotFoundException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(arg_Url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			Vector<String> lines = new Vector<String>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!line.trim().equals(""))
					lines.add(line.trim());
			}
			reader.close();
			return lines;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			MyMediaEngine.Log_Exception_Site(e);
			return null;
		}
	}
}
