/*
 * The single test looks up an activity class by name and runs it through Robolectric's full setup.
 * It then flushes the main looper and uses the window's decor view twice: once for a recursive
 * text dump to standard output, and once for a render at a fixed size. Measuring, laying out and
 * drawing must happen in that order; skipping a step leaves views with zero size and an empty
 * bitmap.
 */
package com.raldazo.atools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.atools.ui.other.StepActivityTest;
import com.raldazo.atools.ui.other.WebActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: builds the activity named by -Dactivity (default the
 * launcher), prints its view tree and writes target/screen.png. The shadows of the step and web
 * tests stand in for what Robolectric's Toast and TabHost lack there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StepActivityTest.TextToast.class, WebActivityTest.RealTabHost.class,
        WebActivityTest.RealTabSpec.class})
public class Start {

    @Test
    public void start() throws Exception {
        // Class.forName throws if the name is wrong, and asSubclass throws a ClassCastException if
        // the class is not an Activity, so a bad property fails the test at once.
        String name = System.getProperty("activity", "com.raldazo.atools.ui.MainActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        // Runs tasks the activity posted during setup, so views they add are present before the
        // dump and the render.
        ShadowLooper.idleMainLooper();
        // The decor view is the window root, so the dump also lists the window's frame views above
        // the app's content layout.
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // EXACTLY specs force a 480 by 800 size whatever the layout parameters ask for; layout
        // below must use the same bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Prints one line per view, depth first, adding two spaces per level, e.g. a child of the root
    // prints as "  LinearLayout #content".
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Positive ids only, which excludes NO_ID (-1); ids with no resource entry throw, and the
        // empty catch just leaves the name off the line.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        // Button and EditText extend TextView, so their text is printed in quotes too.
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
