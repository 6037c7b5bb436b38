/*
 * Prints, rather than asserts, what a cold start produces: the splash's texts, each table's row
 * count once loading is done, MainActivity's texts and the disclaimer page's URL, then a PNG of
 * the main window. Each wait is bounded by a minute and fails with AssertionError on timeout.
 */
package org.valdelio.cmar_android.src;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.data.SCContract;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher activity as a device does (the README's start command), lets
 * it run until the splash has moved into MainActivity, then prints what is on screen and writes
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepareDevice();
        ActivityController<SplashActivity> splash = AppHost.launch();
        // Printed right after setup, while the splash is still the current activity.
        print("Splash", splash.get().getWindow().getDecorView());
        ActivityController<MainActivity> main = AppHost.follow(splash.get(), MainActivity.class, 60000);
        // The refresh tasks run one after another; the pediatric symptom index comes last.
        AppHost.runUntil(() -> count(SCContract.CONTENT_URI_INDEX_PEDIATRIC) > 0, 60000);
        System.out.println("== Tables loaded from the backend");
        // Twelve content URIs from both contracts; a zero count shows which download did not
        // arrive.
        for (Uri table : new Uri[]{ASCContract.CONTENT_URI_MENUITEMS, ASCContract.CONTENT_URI_SOCIALITEMS,
                ASCContract.CONTENT_URI_MINISTRY, ASCContract.CONTENT_URI_DOCTOR, ASCContract.CONTENT_URI_SERVICE,
                ASCContract.CONTENT_URI_SPECIALTY, ASCContract.CONTENT_URI_LOCATION, ASCContract.CONTENT_URI_VIDEO,
                ASCContract.CONTENT_URI_ALTSEARCHVALUES, SCContract.CONTENT_URI_DOSAGE,
                SCContract.CONTENT_URI_INDEX_ADULT, SCContract.CONTENT_URI_INDEX_PEDIATRIC}) {
            System.out.println("  " + table.getPath() + ": " + count(table) + " rows");
        }
        View screen = main.get().getWindow().getDecorView();
        print("MainActivity", screen);
        // findViewById returns null when the EULA web view is not on screen, and the URL line is
        // skipped then.
        WebView eula = (WebView) screen.findViewById(R.id.wbvwDisclaimer);
        if (eula != null) {
            System.out.println("  web page: " + shadowOf(eula).getLastLoadedUrl());
        }

        // createBitmap throws on a zero width or height, so the window must have been laid out by
        // now; NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The same row count as AppTestBase.count, needed here because this class does not extend it.
     */
    private static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Collects only visible, non-empty texts, depth-first, under a header line.
     */
    private static void print(String title, View root) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(root, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
