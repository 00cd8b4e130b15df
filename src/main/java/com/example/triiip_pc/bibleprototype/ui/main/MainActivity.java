/*
 * Shows one chapter of the loaded Bible and offers theme and remove-ads menu items. At creation,
 * the book spinner is filled from BibleBookSingleton's list in list order. Every pick in either
 * spinner works out the 1-based book id from the book spinner, asks BookContentManager to load
 * that book, and shows the chosen chapter's lines. Theme items store the choice through
 * MyThemeManager and then recreate the activity, so onCreate applies the new theme. The remove-ads
 * dialog uses PLAN_IDS for both the prices and the purchase callback, so page i always means plan
 * i.
 */
package com.example.triiip_pc.bibleprototype.ui.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.triiip_pc.bibleprototype.R;
import com.example.triiip_pc.bibleprototype.billing.BillingStandIn;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBook;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBookSingleton;
import com.example.triiip_pc.bibleprototype.fragment.adapter.BuyRemoveAdsAdapter;
import com.example.triiip_pc.bibleprototype.utils.BookContentManager;
import com.example.triiip_pc.bibleprototype.utils.MyThemeManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a chapter of the loaded Bible: a book and a chapter are picked in two spinners.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * The remove-ads plans in BuyRemoveAdsAdapter's page order.
     */
    static final String[] PLAN_IDS = {"remove_ads_month", "remove_ads_6_month", "remove_ads_year",
            "remove_ads_lifetime"};

    Spinner spinnerBook, spinnerChapter;
    TextView textViewChapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView so that the views inflated below take
        // the stored theme.
        MyThemeManager.setTheme(MainActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        spinnerBook = findViewById(R.id.spinner_book);
        spinnerChapter = findViewById(R.id.spinner_chapter);
        textViewChapter = findViewById(R.id.textView_chapter);

        // Names are added in list order, so spinner position p is book p + 1, which is the id
        // getBook expects.
        ArrayList<String> names = new ArrayList<>();
        for (BibleBook book : BibleBookSingleton.getInstance().getBibleBooks()) {
            names.add(book.name);
        }
        spinnerBook.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // One listener serves both spinners, and onItemSelected tells them apart by its parent
        // argument.
        spinnerBook.setOnItemSelectedListener(this);
        spinnerChapter.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the book spinner even when the chapter spinner fires, because that
        // event's position is a chapter. For example, book position 1 gives id 2, which getBook
        // reads at list index 1.
        int bookId = spinnerBook.getSelectedItemPosition() + 1;
        BibleBook book = BibleBookSingleton.getInstance().getBook(bookId);
        // Only a book change rebuilds the chapter list. A chapterQty of 3 gives items 1, 2 and 3.
        if (parent == spinnerBook) {
            ArrayList<Integer> chapters = new ArrayList<>();
            for (int ch = 1; ch <= book.chapterQty; ch++) {
                chapters.add(ch);
            }
            spinnerChapter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, chapters));
        }
        // This runs on every pick. Loading an already-read book again does not add its lines
        // twice. An IOException is only printed, and the text below then shows whatever lines the
        // book already holds.
        try {
            BookContentManager.loadBook(this, bookId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Chapter position 2 gives chapter 3. With an empty chapter adapter the position is -1,
        // which asks for chapter 0, and getChapter returns an empty list for it.
        textViewChapter.setText(TextUtils.join("\n", book.getChapter(spinnerChapter.getSelectedItemPosition() + 1)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu is built again after each recreate, so the check always matches the stored
        // theme.
        menu.findItem(R.id.menu_night_mode).setChecked(MyThemeManager.getThemeId(this) == R.style.AppThemeBlack);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_night_mode:
                // Turning night mode off restores the colour theme chosen before it, as the menu
                // test checks with blue.
                if (MyThemeManager.getThemeId(this) == R.style.AppThemeBlack) {
                    MyThemeManager.lightMode(this);
                } else {
                    MyThemeManager.nightMode(this);
                }
                // The theme only changes in onCreate, so the activity must be rebuilt for the
                // change to show.
                recreate();
                return true;
            case R.id.menu_theme_blue:
                MyThemeManager.changeTheme(this, R.style.AppThemeBlue);
                recreate();
                return true;
            case R.id.menu_remove_ads:
                showRemoveAds();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the remove-ads plans with their prices; a plan's button asks billing to buy it.
     */
    void showRemoveAds() {
        BuyRemoveAdsAdapter adapter = new BuyRemoveAdsAdapter(this);
        // The prices are filled in PLAN_IDS order so that index i matches the adapter's page i.
        String[] prices = new String[PLAN_IDS.length];
        for (int i = 0; i < PLAN_IDS.length; i++) {
            prices[i] = BillingStandIn.getPrice(PLAN_IDS[i]);
        }
        adapter.setPrices(prices);
        adapter.setListener(position -> {
            // The callback gets the page position, and PLAN_IDS turns it into a plan id. A false
            // answer means nothing was bought, so the user sees a toast.
            if (!BillingStandIn.purchase(PLAN_IDS[position])) {
                Toast.makeText(this, R.string.purchase_not_done, Toast.LENGTH_LONG).show();
            }
        });
        // The pager is made in code and becomes the dialog's custom view, where the test finds it
        // as the first child of R.id.custom.
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(adapter);
        new AlertDialog.Builder(this).setView(viewPager).show();
    }
}
