/*
 * Scales font sizes and paddings to the screen width, using a 640 px wide reference for fonts and
 * a 720 px wide reference for paddings.
 */
package fontsize;

import android.util.DisplayMetrics;

public class FontSizes {
	
	DisplayMetrics displayMetrics;
	
	public FontSizes(DisplayMetrics displayMetrics){
		this.displayMetrics=displayMetrics;
	}
	
	/**
	 * Dividing by scaledDensity gives values in sp for setTextSize. For example, widthPixels 1080
	 * and scaledDensity 3 give 35*1080/1920 = 19.6875 here.
	 */
	public float getLargeFontSize(){
		return (float)( 35.0*displayMetrics.widthPixels / (640*displayMetrics.scaledDensity));			
	}
	
	public float getMediumFontSize(){
		return (float)( 30.0*displayMetrics.widthPixels / (640*displayMetrics.scaledDensity));			
	}
	
	public float getSmallFontSize(){
		return (float)( 25.0*displayMetrics.widthPixels / (640*displayMetrics.scaledDensity));			
	}
	
	public float getMidleFontSize(){
		return (float)( 22.0*displayMetrics.widthPixels / (640*displayMetrics.scaledDensity));			
	}
	
	public float getTinyFontSize(){
		return (float)( 20.0*displayMetrics.widthPixels / (640*displayMetrics.scaledDensity));			
	}
	
	/**
	 * Integer division truncates: width 1080 gives 30*1080/720 = 45, while width 700 gives 29 from
	 * 29.16.
	 */
	public int getPadding(){
		return 30*displayMetrics.widthPixels / 720;
	}
	
	public int getMediumPadding(){
		return 15*displayMetrics.widthPixels / 720;
	}
	
	public int getSmallPadding(){
		// The cast truncates; for example, width 1080 gives 11.25, which becomes 11.
		return (int)( 7.5*displayMetrics.widthPixels / 720);
	}
	
	public int getSize(int size){
		return size*displayMetrics.widthPixels / 720;
	}
}
