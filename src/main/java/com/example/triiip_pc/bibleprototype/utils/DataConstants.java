/*
 * Holds fixed names and remote URLs, and builds the on-device directory for the app's data
 * modules.
 */
package com.example.triiip_pc.bibleprototype.utils;

import android.os.Environment;

import java.io.File;

public final class DataConstants {
	private static final String APP_DIR_NAME = "BiblePrototype";
	private static final String FS_DATA_DIR_NAME = "modules";
	public static final String ZIP_NAME = "bible_niv_en.zip";
	public static final String IMAGE_PATH = "https://files.example/BibleAndroidS/Photos/Image";
	public static final String VERSE_URL = "https://files.example/verses/Verseoftheday/";
	public static String getFsExternalDataPath() {
		// For example, <external root>/BiblePrototype/modules, using the platform's separator.
		return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator + FS_DATA_DIR_NAME;
	}
}
