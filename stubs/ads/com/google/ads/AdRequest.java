/*
 * Stand-in for the ad library's AdRequest: the ad service is not rebuilt here, so a request
 * carries nothing and is never sent.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
	}
}
