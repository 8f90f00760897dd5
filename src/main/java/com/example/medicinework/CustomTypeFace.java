/*
 * Loads two typefaces from the app's font assets in its constructor; callers create a new instance
 * each time they need a face.
 */
package com.example.medicinework;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeFace {
	
	public Typeface PROXIMANOVA;
	public Typeface TABITHA;
	
	public CustomTypeFace (Context context){
		PROXIMANOVA = Typeface.createFromAsset(context.getAssets(),   
                "font/ProximaNova-Regular.otf");
		TABITHA = Typeface.createFromAsset(context.getAssets(), "font/tabitha.ttf");

	}

}
