/*
 * Loads three Arial typefaces from the app's font assets into static fields. Each construction
 * reloads and overwrites them.
 */
package fontsize;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeFace {
	public static Typeface ARIAL,ARIAl_BOLD,ARIAL_ITALIC;
	
	public CustomTypeFace(Context context){
		ARIAL=Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF");
		ARIAl_BOLD=Typeface.createFromAsset(context.getAssets(), "font/ARIALBD.TTF");
		ARIAL_ITALIC=Typeface.createFromAsset(context.getAssets(), "font/ARIALI.TTF");
	}
}
