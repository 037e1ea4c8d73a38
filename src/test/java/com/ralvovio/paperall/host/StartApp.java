/*
 * Runs the app from its launch intent in one Robolectric test. It builds the launcher activity,
 * advances looper time until that screen finishes, builds the screen it started, and then polls
 * until a list shows rows. It then prints the visible view tree of that screen and any dialog
 * through dump. Both are drawn into one bitmap, with the dialog centred over a dimmed screen.
 */
package com.ralvovio.paperall.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stub backend on localhost, starts the manifest's launcher
 * activity through App as a device would, follows it to the first real screen, prints the visible
 * texts and controls of its view tree and writes a PNG screenshot. Run on its own:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = com.ralvovio.paperall.TestBackend.start();
        System.out.println("stub backend: " + url);
        // The launch intent comes from the manifest's launcher entry, so the first activity is
        // whatever the app declares, not a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Follow each screen that finishes itself (the splash) to the one it starts.
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            // Each pass advances the main looper's clock two seconds so delayed posts such as a
            // splash timer run; three passes give six seconds at most.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launcher is replaced only when it finished and started something; otherwise the
        // launcher itself is dumped.
        if (activity.isFinishing() && next != null) {
            Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().resume().visible().get();
        }
        // Let the screen's requests to the backend come back and be drawn: until a list shows
        // rows, or 15 s at most.
        for (int i = 0; i < 150 && (i < 20 || !showsRows(activity.getWindow().getDecorView())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // idleFor only advances the looper's clock, so the real sleep gives the backend's
            // replies time to arrive.
            Thread.sleep(100);
        }
        // A last idle runs whatever the final replies queued before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        dump(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        File png = new File("target/screenshots/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's size; at xhdpi, 2 px per dp, the configured 360 by 640
        // dp screen is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // Alpha 120 of 255 darkens the screen by a little under half, the way a dialog scrim
            // would.
            canvas.drawARGB(120, 0, 0, 0);
            // Centres the dialog: a dialog 600 px wide over a 720 px screen is shifted (720 - 600)
            // / 2 = 60 px right.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /**
     * A depth-first search that stops at the first RecyclerView it meets. It returns true when
     * that list is shown and has attached rows, and it never looks inside a RecyclerView's rows.
     */
    private static boolean showsRows(View view) {
        if (view instanceof RecyclerView) {
            return view.isShown() && ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints one line for each visible text, clickable image or list. A view that is not VISIBLE
     * is skipped together with its whole subtree.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // EditText is tested before TextView because it is a TextView subclass and would otherwise
        // be printed as plain text.
        if (view instanceof EditText) {
            EditText e = (EditText) view;
            System.out.println(indent + name + " [" + e.getText() + "] hint: " + e.getHint());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out so the dump holds only readable lines.
            if (text.length() > 0) {
                System.out.println(indent + name + (view.isClickable() ? " (tap)" : "") + ": " + text);
            }
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println(indent + name + " (tap)");
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getChildCount() + " rows shown:");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only a list's rows are indented further, so they read as belonging to the list line
            // above them.
            String inner = view instanceof RecyclerView ? indent + "  " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), inner);
            }
        }
    }
}
