package com.solretra.android.radio.utils;

/**
 * Compile-time switches; since they are static final, code guarded by a false flag is never
 * reached.
 */
public class UtilsFeatures {

	/*
	
	Towards/Related to Login API
	Make this "true" if need to report error. Default :  	false
	Make this  "true" if need to login. Default :			false
	Make this  "true" if need to Add to site. Default :		false	
	
	*/
	
	public static final boolean REPRT_ERROR = false;		// Report Error Feature towards API
	public static final boolean LOGIN_CTRL = false;			// Login Feature towards API
	public static final boolean ADD_TO_SITE = false;		// Add to site Feature towards API	
	
}
