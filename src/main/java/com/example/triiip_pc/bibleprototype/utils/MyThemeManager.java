/*
 * Stores the chosen theme in the "myData" preferences and applies it to a context. "theme" holds
 * the active style and "themeLight" the last non-black one, so nightMode and lightMode can switch
 * back and forth. Every change commits and then calls setTheme, which reads the value back and
 * also overrides the font.
 */
package com.example.triiip_pc.bibleprototype.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.triiip_pc.bibleprototype.R;

public class MyThemeManager {

	public static void setTheme(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
		// The blue theme applies when nothing has been saved yet.
		context.setTheme(sharedPref.getInt("theme", R.style.AppThemeBlue));
		TypefaceUtil.overrideFont(context);
	}

	public static void changeTheme(Context currentActivity, int themeId) {
		SharedPreferences sharedPref = currentActivity.getSharedPreferences(
				"myData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// Only light themes are remembered, so lightMode can restore the last one the user picked.
		if (themeId != R.style.AppThemeBlack) {
			editor.putInt("themeLight", themeId);
		}

		editor.putInt("theme", themeId);
		// commit writes synchronously, so setTheme below reads the new value.
		editor.commit();


		setTheme(currentActivity);
	}

	public static void lightMode(Context currentActivity) {
		SharedPreferences sharedPref = currentActivity.getSharedPreferences(
				"myData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Falls back to blue if no light theme was ever chosen.
		int theme = sharedPref.getInt("themeLight", R.style.AppThemeBlue);
		editor.putInt("theme", theme);
		editor.commit();
		setTheme(currentActivity);
	}

	public static void nightMode(Context currentActivity) {
		SharedPreferences sharedPref = currentActivity.getSharedPreferences(
				"myData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("theme", R.style.AppThemeBlack);
		editor.commit();

		setTheme(currentActivity);
	}

	public static int getThemeId(Context currentActivity) {
		SharedPreferences sharedPref = currentActivity.getSharedPreferences(
				"myData", Context.MODE_PRIVATE);
		return sharedPref.getInt("theme", R.style.AppThemeBlue);
	}

}
