/*
 * Stand-in for the ad library's AdSize: the ad service is not rebuilt here. Only the size
 * that the app asks for is kept, so a banner takes its place on the screen.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
