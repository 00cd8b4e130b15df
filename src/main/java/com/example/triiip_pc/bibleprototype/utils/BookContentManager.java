/*
 * Loads a book's text lazily into the shared BibleBookSingleton from a zip archive. The book's
 * last chapter being empty is taken to mean the book is not loaded yet. If so, the zip entries are
 * scanned for the one whose name equals the book's pathName, and each of its lines is passed to
 * addLine. Any exception is logged and swallowed.
 */
package com.example.triiip_pc.bibleprototype.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBookSingleton;

import java.io.IOException;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BookContentManager {

	public static void loadBook(Context context, int bookId) throws IOException {
		Log.d("Jordan", "loadBook: 111");

		try {
			// Loading is skipped only when both write and read storage permission are denied;
			// either one being granted lets it proceed.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Without storage permission nothing is loaded.

			} else {
				Log.d("Jordan", "loadBook: 222");

				// bookId is 1-based: with 66 books, bookId 66 passes this check and maps to list
				// index 65 below.
				if (BibleBookSingleton.getInstance().getBibleBooks().size() > 0 && BibleBookSingleton.getInstance().getBibleBooks().size() >= bookId) {

					// An empty last chapter marks the book as unloaded, so repeat calls don't
					// append the same lines again.
					if (BibleBookSingleton.getInstance().getBook(bookId).getChapter(BibleBookSingleton.getInstance().getBook(bookId).chapterQty).size() == 0) {

						Log.d("Jordan", "loadBook: 333");

						ZipInputStream zipFile = BibleResManager.getFileFromZip(DataConstants.ZIP_NAME);
						Log.d("Jordan", "loadBook: 444");

						// Scan the archive for the entry holding this book's text.
						ZipEntry zipEntry;
						while ((zipEntry = zipFile.getNextEntry()) != null) {
							Log.d("Jordan", "loadBook: " + zipEntry.getName());
							if (zipEntry.getName().equals(BibleBookSingleton.getInstance().getBibleBooks().get(bookId - 1).pathName)) {
								Log.d("Jordan", "loadBook: 555");
								// Positioned on the matched entry, the zip stream yields only that
								// entry's bytes, decoded here as UTF-8.
								Scanner sc = new Scanner(zipFile, "utf-8");
								while (sc.hasNextLine()) {
									BibleBookSingleton.getInstance().getBibleBooks().get(bookId - 1).addLine(sc.nextLine());
								}
								// Stops at the first matching entry; later entries are never read.
								break;
							}
						}
						zipFile.close();
					}
				}
			}
		} catch (Exception ex) {
			// Every exception ends up here, so the declared IOException is never thrown from
			// inside the try.
			Log.d("Jordan", "loadBook: 666");
			ex.printStackTrace();
		}
	}

}
