/*
 * Launches the app as Android would from the home screen. It asks the package manager which
 * activity answers a MAIN/LAUNCHER intent for this package, then builds that activity through
 * setup with the same intent. It prints the activity's title, the URL its WebView last loaded and
 * the content description of each clickable view. It asserts nothing, so it passes whenever
 * launching and printing do not throw.
 */
package com.priviro.chatonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: does the host's part, as Android would, by launching the activity that the
 * manifest declares as the launcher, and prints what its first screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.priviro.chatonline");
        // get(0) takes the first match and throws when the manifest declares no launcher for the
        // package.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + launcher);
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first from the decor view. Only clickable views that have a
     * content description are printed, so a button without one is left out.
     */
    private static void print(View view) {
        CharSequence description = view.getContentDescription();
        if (view.isClickable() && description != null) {
            System.out.println("Button: " + description);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
