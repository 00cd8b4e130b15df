package com.example.triiip_pc.bibleprototype;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.TypedValue;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README), not a test: it does the host's part in Robolectric, which stands for
 * Android here. It starts the manifest's launcher activity, grants the storage permissions when
 * the app asks (a user tapping Allow; -Dpermissions=deny taps Deny), follows the started activity and prints what each screen
 * shows. Steps a user takes on MainActivity come from -Dsteps, comma-separated: book=N and
 * chapter=N pick in the spinners, menu=ID taps the menu item of that id, page=N turns the plans
 * to page N, buy taps the plan's button, restart starts the app again in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> controller = startApp();
        print(controller.get().getWindow().getDecorView(), controller.get().getClass().getSimpleName());
        for (String step : System.getProperty("steps", "").split(",")) {
            String[] words = step.split("=");
            Activity activity = controller.get();
            if (words[0].equals("book") || words[0].equals("chapter")) {
                Spinner spinner = activity.findViewById(activity.getResources().getIdentifier(
                        "spinner_" + words[0], "id", activity.getPackageName()));
                spinner.setSelection(Integer.parseInt(words[1]) - 1);
            } else if (words[0].equals("menu")) {
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
            } else if (words[0].equals("page")) {
                ((ViewPager) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class))
                        .setCurrentItem(Integer.parseInt(words[1]) - 1, false);
            } else if (words[0].equals("buy")) {
                find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
            } else if (words[0].equals("restart")) {
                controller.pause().stop().destroy();
                controller = startApp();
            } else {
                continue;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && controller.get() != activity) {
                dialog.dismiss(); // the host closes the windows of an activity that is gone
            }
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : controller.get().getWindow().getDecorView();
            print(screen, step + (words[0].equals("buy") ? " | toast: " + ShadowToast.getTextOfLatestToast() : ""));
        }
    }

    /**
     * Starts the launcher activity as the launcher does and follows it to the activity it opens.
     */
    private static ActivityController<? extends Activity> startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            boolean allow = !"deny".equals(System.getProperty("permissions"));
            System.out.println("Asked for " + Arrays.toString(request.requestedPermissions) + (allow ? ": Allow" : ": Deny"));
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
        SplashScreenActivityTest.awaitNextActivity(activity);
        intent = shadowOf(activity).getNextStartedActivity();
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        return launch(intent);
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void print(View root, String title) {
        TypedValue primary = new TypedValue();
        root.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        System.out.println("===== " + title + " (theme colour " + Integer.toHexString(primary.data) + ")");
        walk(root);
    }

    private static void walk(View view) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
