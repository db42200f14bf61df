package com.solretra.ORadio.Internals.ProbeEngine;

/**
 * What the last plain-URL probe found besides its result: the Location of a redirect, and
 * "Inner_Pls" or "Inner_M3u" when the link answered with a playlist's content type.
 */
public class parsingError {
	public static String RedirectUrl_founded = "";
	public static String Content_Type_IN_PLAIN_URL = "";
}
