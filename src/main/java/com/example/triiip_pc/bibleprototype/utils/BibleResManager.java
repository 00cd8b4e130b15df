package com.example.triiip_pc.bibleprototype.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Installs modules into DataConstants.getFsExternalDataPath() and opens them.
 */
public class BibleResManager {

	/**
	 * Copies the raw resource rawResId to fileName in the modules folder, making the folders.
	 * Failures are only logged.
	 */
	public static void saveBuiltInModule(Context context, String fileName, int rawResId) {
		File dir = new File(DataConstants.getFsExternalDataPath());
		dir.mkdirs();
		try (InputStream in = context.getResources().openRawResource(rawResId);
			 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			Log.d("Jordan", "saveBuiltInModule: " + fileName);
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the installed module fileName as a zip stream.
	 */
	public static ZipInputStream getFileFromZip(String fileName) throws FileNotFoundException {
		return new ZipInputStream(new FileInputStream(new File(DataConstants.getFsExternalDataPath(), fileName)));
	}
}
