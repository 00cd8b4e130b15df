package com.example.triiip_pc.bibleprototype.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

	private static final String FONT_ASSET = "fonts/DejaVuSerif.ttf";

	/**
	 * Makes the app's font the face behind Typeface.SERIF, which the app's themes give all text
	 * through android:typeface. Failures are only logged and the system face stays.
	 */
	public static void overrideFont(Context context) {
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
			Field field = Typeface.class.getDeclaredField("SERIF");
			field.setAccessible(true);
			field.set(null, font);
		} catch (Exception ex) {
			Log.d("Jordan", "overrideFont: " + ex);
		}
	}
}
