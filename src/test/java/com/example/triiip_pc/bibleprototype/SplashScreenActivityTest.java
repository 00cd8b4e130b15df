/*
 * Robolectric checks of the launch path. The splash activity asks for storage permissions, writes
 * the built-in zip module to DataConstants.getFsExternalDataPath(), loads its books into
 * BibleBookSingleton, then starts MainActivity and finishes. startSplash and awaitNextActivity are
 * also used by MainActivityTest and AppLauncher. Because the loading task ends in its own time,
 * awaitNextActivity sleeps and runs the main looper in turns until a started activity shows up.
 * The checks cover a granted start, a second start with books already in memory, a denied start,
 * and the chapter bounds of BibleBook.getChapter.
 */
package com.example.triiip_pc.bibleprototype;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBook;
import com.example.triiip_pc.bibleprototype.bibleLibrary.BibleBookSingleton;
import com.example.triiip_pc.bibleprototype.ui.main.MainActivity;
import com.example.triiip_pc.bibleprototype.ui.main.SplashScreenActivity;
import com.example.triiip_pc.bibleprototype.utils.DataConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void freshProcess() {
        // The singleton outlives each test. Emptying it makes the splash take the full
        // install-and-load path instead of going straight on.
        BibleBookSingleton.getInstance().setBibleBooks(new ArrayList<>());
    }

    /**
     * Starts the manifest's launcher activity with the storage permissions granted and waits
     * for the activity it starts.
     */
    static SplashScreenActivity startSplash() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so the splash finds them granted.
        // Without this it asks for them, as the denied test shows.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This confirms that the manifest's launcher entry is the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        awaitNextActivity(splash);
        return splash;
    }

    /**
     * Waits up to 10 s for the loading task to start the next activity.
     */
    static void awaitNextActivity(Activity activity) throws InterruptedException {
        // The wait is at most 200 × 50 ms = 10 s. Each idle runs whatever the task posted to the
        // main thread, such as progress text or the next start. On a timeout it returns quietly,
        // and callers then get null from getNextStartedActivity.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantedStartInstallsAndLoadsTheModuleThenOpensMain() throws Exception {
        SplashScreenActivity splash = startSplash();

        assertTrue(new File(DataConstants.getFsExternalDataPath(), DataConstants.ZIP_NAME).isFile());
        ArrayList<BibleBook> books = BibleBookSingleton.getInstance().getBibleBooks();
        // The module holds three books. A chapter list starts with its heading ("Alpha 1"),
        // followed by numbered verse lines.
        assertEquals(3, books.size());
        assertEquals("Alpha Book", books.get(0).name);
        assertEquals("Bet", books.get(1).shortName);
        assertEquals(2, books.get(2).chapterQty);
        assertEquals(Arrays.asList("Alpha 1", "1 Lorem ipsum dolor sit amet.", "2 Consectetur adipiscing elit.",
                "3 Sed do eiusmod tempor."), books.get(0).getChapter(1));
        assertEquals(Arrays.asList("Gamma 2", "1 Perspiciatis unde omnis.", "2 Iste natus error sit."),
                books.get(2).getChapter(2));
        TextView loading = splash.findViewById(R.id.textView_loading);
        assertEquals("Finish!", loading.getText().toString());
        // The loading text's face comes from the font asset, which shows that the serif override
        // took effect.
        assertEquals("fonts/DejaVuSerif.ttf", shadowOf(loading.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("100%", ((TextView) splash.findViewById(R.id.textView_progressPercent)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes after starting MainActivity, so going back does not return to it.
        assertTrue(splash.isFinishing());

        // With the books already loaded in the process, a new start goes straight on.
        assertTrue(new File(DataConstants.getFsExternalDataPath(), DataConstants.ZIP_NAME).delete());
        // With the zip deleted, a new start still opens MainActivity. The file is not written
        // again and the 3 books remain, so books already in memory make the splash skip both
        // steps.
        assertNotNull(shadowOf(startSplash()).getNextStartedActivity());
        assertFalse(new File(DataConstants.getFsExternalDataPath(), DataConstants.ZIP_NAME).exists());
        assertEquals(3, BibleBookSingleton.getInstance().getBibleBooks().size());
    }

    @Test
    public void deniedStartAsksOnceThenOpensMainWithoutBooks() throws Exception {
        // No permissions are granted here, so the splash must ask for both storage permissions.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The request is recorded as a started activity. Sending a result to it answers the
        // request without granting anything.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        awaitNextActivity(splash);

        // Exactly one activity follows the answer, MainActivity, and the next read is null.
        assertEquals(new ComponentName(splash, MainActivity.class), shadow.getNextStartedActivity().getComponent());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(BibleBookSingleton.getInstance().getBibleBooks().isEmpty());
        // Nothing was loaded, so progress stays at 0%.
        assertEquals("0%", ((TextView) splash.findViewById(R.id.textView_progressPercent)).getText().toString());
    }

    @Test
    public void getChapterGivesOnlyExistingChapters() {
        // This book has 2 chapters. getChapter(2) starts at the second heading, drops the HTML
        // tags, and gives "B 2" and "1 two".
        BibleBook book = new BibleBook("b.htm", "B", "B", 2);
        for (String line : new String[]{"<h4>B 1</h4>", "<p>1 one", "<h4>B <i>2</i></h4>", "<p>1 <b>two</b>"}) {
            book.addLine(line);
        }
        assertEquals(Arrays.asList("B 2", "1 two"), book.getChapter(2));
        // Chapter 3 is past chapterQty, and 0 and -1 are below 1, so all three give an empty list
        // rather than throwing. This is what MainActivity relies on when the chapter position is
        // -1.
        assertTrue(book.getChapter(3).isEmpty());
        assertTrue(book.getChapter(0).isEmpty());
        assertTrue(book.getChapter(-1).isEmpty());
    }
}
