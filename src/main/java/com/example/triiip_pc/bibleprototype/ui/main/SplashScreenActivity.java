/*
 * Shows a loading screen while the built-in Bible zip is installed and parsed into
 * BibleBookSingleton, then moves on to MainActivity whatever the result. onCreate starts
 * textDataAsyncTask directly when both storage permissions are held; otherwise it asks for them,
 * and onRequestPermissionsResult starts the task. The task reads the zip twice: first Bibleqt.ini
 * to build the book list, then each book's entry to fill that book's lines. As it goes, it posts
 * status text and a percentage to the UI thread.
 */
package com.example.triiip_pc.bibleprototype.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.triiip_pc.bibleprototype.R;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBook;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBookSingleton;
import com.example.triiip_pc.bibleprototype.utils.BibleResManager;
import com.example.triiip_pc.bibleprototype.utils.DataConstants;
import com.example.triiip_pc.bibleprototype.utils.MyThemeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashScreenActivity extends AppCompatActivity {

    ProgressBar mainProgressBar;
    TextView textViewLoading, textViewProgressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyThemeManager.setTheme(SplashScreenActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mainProgressBar = findViewById(R.id.progressBar_main);
        mainProgressBar.setProgress(0);
        textViewLoading = findViewById(R.id.textView_loading);
        textViewProgressPercent = findViewById(R.id.textView_progressPercent);
        textViewProgressPercent.setText("0%");

        // Both permissions are required here to skip the request. doInBackground later accepts
        // either one.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            new textDataAsyncTask(this).execute("test");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}
                    , 1);
        }
    }

    /**
     * requestCode is not checked. The task runs whatever the answer: doInBackground reads the
     * permission state again and returns "fail" if both are still denied, so MainActivity opens
     * without books and the user is not asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        new textDataAsyncTask(this).execute("test");
    }

    /**
     * Runs the loading off the UI thread. The string passed to execute is never read.
     */
    public class textDataAsyncTask extends AsyncTask<String, Void, String> {

        private Activity mActivity;

        textDataAsyncTask(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Either permission is enough to go on loading, unlike the check in onCreate.
            if (ContextCompat.checkSelfPermission(mActivity, WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mActivity, READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                // Books already in the singleton mean an earlier run in this process has loaded
                // them, so install and parsing are skipped.
                if (BibleBookSingleton.getInstance().getBibleBooks().size() > 0) {
                    return "finish";
                }
                changeText("Install file into your device...");
                BibleResManager.saveBuiltInModule(mActivity,
                        DataConstants.ZIP_NAME,
                        R.raw.bible_niv_en);

                try {

                    changeText("Extract zip...");
                    // getFileFromZip is called again for the second pass because a ZipInputStream
                    // can only move forward through its entries.
                    ZipInputStream zipIs =
                            BibleResManager.getFileFromZip(DataConstants.ZIP_NAME);

                    ZipEntry zEntry;

                    changeText("Loading bible name...");
                    // First pass: only the Bibleqt.ini entry is read, and the loop stops right
                    // after it.
                    while ((zEntry = zipIs.getNextEntry()) != null) {
                        if (zEntry.getName().equals("Bibleqt.ini")) {
                            // The Scanner reads from the zip stream, which ends at the end of the
                            // current entry, so only this entry's lines are seen.
                            Scanner scanner = new Scanner(zipIs, "utf-8");
                            String tempPathName = "";
                            String tempName = "";
                            String tempShortName = "";
                            ArrayList<BibleBook> tempBibleBooks = new ArrayList<>();
                            while (scanner.hasNextLine()) {
                                String lineStr = scanner.nextLine();
                                // AudioUrl, ShortName and ChapterQty take the third
                                // space-separated token, which assumes the form "Key = value". For
                                // example, "ChapterQty = 50" gives 50, and a multi-word ShortName
                                // keeps only its first word.
                                if (lineStr.startsWith("AudioUrl")) {
                                    BibleBookSingleton.getInstance().setAudioUrl(lineStr.split(" ")[2]);
                                }
                                // PathName and FullName split on "=" and trim, so "PathName =
                                // Gen.htm" gives "Gen.htm".
                                if (lineStr.startsWith("PathName")) {
                                    tempPathName = lineStr.split("=")[1].trim();
                                }

                                if (lineStr.startsWith("FullName")) {
                                    tempName = lineStr.split("=")[1].trim();
                                }

                                if (lineStr.startsWith("ShortName")) {
                                    tempShortName = lineStr.split(" ")[2];
                                }

                                // A book is created only when its ChapterQty line appears, using
                                // the last PathName, FullName and ShortName seen. Those keys must
                                // therefore come before ChapterQty within each book's block.
                                if (lineStr.startsWith("ChapterQty")) {
                                    int tempChapterQty = Integer.parseInt(lineStr.split(" ")[2]);
                                    tempBibleBooks.add(new BibleBook(tempPathName, tempName, tempShortName, tempChapterQty));
                                }
                            }
                            // Replaces the singleton's book list with the books parsed from this
                            // file.
                            BibleBookSingleton.getInstance().setBibleBooks(tempBibleBooks);
                            break;
                        }
                    }
                    zipIs.close();

                    // Start loading bible text
                    if (BibleBookSingleton.getInstance().getBibleBooks().size() > 0) {
                        zipIs = BibleResManager.getFileFromZip(DataConstants.ZIP_NAME);
                        int countLoadBook = 0;
                        while ((zEntry = zipIs.getNextEntry()) != null) {

                            // An entry is loaded into the first book whose pathName equals the
                            // entry name; entries that match no book are skipped.
                            for (int i = 0; i < BibleBookSingleton.getInstance().getBibleBooks().size(); i++) {
                                if (zEntry.getName().equals(BibleBookSingleton.getInstance().getBibleBooks().get(i).pathName)) {
                                    changeText("Loading book " +
                                            BibleBookSingleton.getInstance().getBibleBooks().get(i).name
                                            + " ...");
                                    Scanner scanner = new Scanner(zipIs, "utf-8");

                                    while (scanner.hasNextLine()) {
                                        BibleBookSingleton.getInstance()
                                                .getBibleBooks().get(i)
                                                .addLine(scanner.nextLine());
                                    }
                                    break;
                                }
                            }

                            // countLoadBook counts every zip entry, not only matched books, but is
                            // divided by the number of books. With 66 books, the 33rd entry gives
                            // 50.
                            countLoadBook++;
                            int percent = (countLoadBook * 100) / BibleBookSingleton.getInstance().getBibleBooks().size();
                            // change the progress bar
                            try {
                                // percent is a new local in each iteration, so the lambda captures
                                // that iteration's value.
                                mActivity.runOnUiThread(() -> {
                                    mainProgressBar.setProgress(percent);
                                    textViewProgressPercent.setText(percent + "%");
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        zipIs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                changeText("Finish!");
                try {
                    mActivity.runOnUiThread(() -> {
                        mainProgressBar.setProgress(100);
                        textViewProgressPercent.setText(100 + "%");
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "finish";
            } else {
                return "fail";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("Noren", "onPostExecute: " + s);
            Intent intent = new Intent(mActivity, MainActivity.class);
            finish();
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        /**
         * Posts to the UI thread because it is called from doInBackground, which must not touch
         * views directly.
         */
        public void changeText(String str) {
            try {
                mActivity.runOnUiThread(() -> textViewLoading.setText(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
