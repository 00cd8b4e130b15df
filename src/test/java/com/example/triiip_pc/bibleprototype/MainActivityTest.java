/*
 * Robolectric checks of MainActivity using the module the splash screen installs. Before each
 * check the shared book list is emptied, so the splash start loads the module again; MainActivity
 * is then built from the intent the splash started. The checks cover the chapter shown for a
 * chosen book and chapter, how BookContentManager.loadBook treats a book id past the last book and
 * a second load of the same book, theme changes from the menu, and the remove-ads dialog. idle()
 * runs the main looper's pending work, so selection callbacks and recreations finish before each
 * assertion.
 */
package com.example.triiip_pc.bibleprototype;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBook;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBookSingleton;
import com.example.triiip_pc.bibleprototype.ui.main.MainActivity;
import com.example.triiip_pc.bibleprototype.ui.main.SplashScreenActivity;
import com.example.triiip_pc.bibleprototype.utils.BookContentManager;
import com.example.triiip_pc.bibleprototype.utils.MyThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * After a recreate, controller.get() gives the new instance, so the theme check reads it again
     * after every menu click.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startFromSplash() throws Exception {
        // The singleton lives for the whole process. Without this, the splash would find books
        // already loaded and skip installing the module.
        BibleBookSingleton.getInstance().setBibleBooks(new ArrayList<>());
        SplashScreenActivity splash = SplashScreenActivityTest.startSplash();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAnotherBookAndChapterShowsItFromTheModule() {
        MainActivity main = controller.get();
        ((Spinner) main.findViewById(R.id.spinner_book)).setSelection(1);
        idle();
        ((Spinner) main.findViewById(R.id.spinner_chapter)).setSelection(2);
        idle();
        assertEquals("Beta 3\n1 Cupidatat non proident.\n2 Sunt in culpa qui officia.",
                ((TextView) main.findViewById(R.id.textView_chapter)).getText().toString());
    }

    @Test
    public void loadBookIgnoresUnknownBooksAndReadsABookOnce() throws Exception {
        ArrayList<BibleBook> books = BibleBookSingleton.getInstance().getBibleBooks();
        // Book 3's lines are cleared so the check sees only what loadBook adds.
        books.get(2).clearLine();
        // With 3 books, id 4 is past the end. It must not throw and must leave book 3 untouched.
        BookContentManager.loadBook(controller.get(), books.size() + 1);
        assertTrue(books.get(2).texts.isEmpty());

        // The first load of book 3 gives 6 lines (a heading plus verse lines for each of its two
        // chapters), and loading it again keeps 6.
        BookContentManager.loadBook(controller.get(), 3);
        int lines = books.get(2).texts.size();
        BookContentManager.loadBook(controller.get(), 3);
        assertEquals(6, lines);
        assertEquals(lines, books.get(2).texts.size());
    }

    @Test
    public void nightModeAndThemeFromTheMenuShowAtOnceAndAreKept() {
        // Blue is chosen first so that turning night mode off has a non-default theme to return
        // to.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_theme_blue);
        idle();
        MainActivity light = controller.get();
        shadowOf(light).clickMenuItem(R.id.menu_night_mode);
        idle();
        MainActivity night = controller.get();
        // Night mode recreated the activity, so a different instance is expected.
        assertNotSame(light, night);
        assertEquals(R.style.AppThemeBlack, MyThemeManager.getThemeId(night));
        assertEquals(Color.BLACK, primaryColor(night));
        assertTrue(((Toolbar) night.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_night_mode).isChecked());
        // A newly started splash also turns black, which shows that the choice is stored beyond
        // this activity.
        assertEquals(Color.BLACK, primaryColor(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));

        // Turning night mode off should bring back blue, both as the stored id and as the resolved
        // colour.
        shadowOf(night).clickMenuItem(R.id.menu_night_mode);
        idle();
        assertEquals(R.style.AppThemeBlue, MyThemeManager.getThemeId(controller.get()));
        assertEquals(night.getColor(R.color.blue), primaryColor(controller.get()));
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, the attribute resolves to the colour itself in data.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void removeAdsShowsTheFourPlansAndAnswersUnpaid() {
        shadowOf(controller.get()).clickMenuItem(R.id.menu_remove_ads);
        idle();
        // The dialog places its custom view inside R.id.custom, and the ViewPager is that view's
        // first child.
        ViewPager pager = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        String[][] plans = {{"Monthly", "$0.99"}, {"6 months", "$4.99"}, {"Yearly", "$8.99"}, {"Lifetime", "$19.99"}};
        assertEquals(plans.length, pager.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < plans.length; i++) {
            pager.setCurrentItem(i, false);
            idle();
            // The ViewPager also keeps neighbouring pages as children, so the shown page is found
            // by its title rather than by child index.
            for (int child = 0; child < pager.getChildCount(); child++) {
                TextView title = pager.getChildAt(child).findViewById(R.id.textView_title);
                if (title.getText().toString().equals(plans[i][0])) {
                    page = pager.getChildAt(child);
                }
            }
            assertEquals(plans[i][1], ((TextView) page.findViewById(R.id.textView_price)).getText().toString());
        }
        // The button on the last page (Lifetime) is clicked. The purchase answers false, so the
        // error toast must appear.
        page.findViewById(R.id.button).performClick();
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
    }
}
