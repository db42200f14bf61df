package com.solretra.ORadio.Internals.ProbeEngine;

/**
 * Holds a link and hands it to MediaTypeProbe.getWorkingUrl.
 */
public class Process_Get_Working_URL {
	private String url_Value = "";

	public void set_Url_Value(String arg_Url) {
		url_Value = arg_Url;
	}

	/**
	 * The working stream URL for the link, or null when none works.
	 */
	public String get_Url_Woking() {
		return new MediaTypeProbe().getWorkingUrl(url_Value);
	}
}
