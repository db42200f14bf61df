package com.solretra.android.radio.general;

import com.solretra.ORadio.Internals.ProbeEngine.MediaTypeProbe;

/**
 * Finds the working stream URL of a station link through MediaTypeProbe.getWorkingUrl.
 */
public class Get_WorkingURL {

	/**
	 * Returns null when no URL of the link works.
	 */
	public String process_GetWorkingURL(String arg_Url) {
		return new MediaTypeProbe().getWorkingUrl(arg_Url);
	}
}
