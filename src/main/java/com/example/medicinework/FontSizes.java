/*
 * Scales text sizes and paddings to the screen width, using 640 pixels as the reference width for
 * fonts and 720 for paddings. Font sizes are also divided by scaledDensity; for example, a width
 * of 1280 with scaledDensity 2 gives a large size of 35 * 1280 / (640 * 2) = 35.
 */
package com.example.medicinework;

import android.util.DisplayMetrics;

public class FontSizes {
	DisplayMetrics displayMetrics;
	public FontSizes(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}
	
	public float getLargeFontSize(){
		return (float) (35.0 * displayMetrics.widthPixels / 
				((float) 640 * displayMetrics.scaledDensity));
	}
	
	public float getMediumFontSize(){
		return (float) (30.0 * displayMetrics.widthPixels / 
				((float) 640 * displayMetrics.scaledDensity));
	}
	public float getSmallFontSize(){
		return (float) (25.0 * displayMetrics.widthPixels / 
				((float) 640 * displayMetrics.scaledDensity));
	}
	
	public float getMidleFontSize(){
		return (float) (22.0 * displayMetrics.widthPixels / 
				((float) 640 * displayMetrics.scaledDensity));
	}
	public float getTinyFontSize(){
		return (float) (20.0 * displayMetrics.widthPixels / 
				((float) 640 * displayMetrics.scaledDensity));
	}
	
	/**
	 * On a 1440-pixel-wide screen this gives 30 * 1440 / 720 = 60; the int cast drops any
	 * fraction.
	 */
	public int getPadding(){
		return (int)(30.0 * displayMetrics.widthPixels / 720);
	}
	
	public int getMediumPadding(){
		return (int)(15.0 * displayMetrics.widthPixels / 720);
	}
	
	public int getSmallPadding(){
		return (int)(7.5 * displayMetrics.widthPixels / 720);
	}
	
	/**
	 * The arithmetic is all int, so the division truncates; for example, size 10 on a 1080-pixel
	 * width gives 10800 / 720 = 15, and size 1 gives 1080 / 720 = 1.
	 */
	public int getSize(int size){
		return (size * displayMetrics.widthPixels / 720);
	}
}
