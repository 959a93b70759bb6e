/*
 * Base for the app's Robolectric tests: before each test it starts a fresh MainActivity and keeps
 * that page and the application singleton in fields that subclasses drive. The helpers play user
 * steps in order: write pictures into shared storage, grant storage, tap a home tile, tick entries
 * in the picker dialog, then start the page the home screen asked for. The main looper is paused,
 * so every helper that clicks advances it with idle afterwards to let posted work run. waitFor
 * mixes looper time with real sleeps so that work done on other threads can finish.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

/**
 * Starts the app at MainActivity and drives it as a user would: tiles, dialogs, the picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    /**
     * Recreated before each test; a test may replace it with a new instance, after which helpers
     * such as tapTile act on the new one.
     */
    protected MainActivity main;
    protected TransformAvatarsApplication app;

    @Before
    public void startApp() {
        // setup runs create, start and resume and makes the activity visible, so the tile grid is
        // laid out before tapTile looks up its view holders.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = TransformAvatarsApplication.getInstance();
    }

    /**
     * Advances the paused main looper's clock by ms, running every task that falls due, so posted
     * clicks, toasts and delayed steps happen.
     */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for background work, running the main looper meanwhile. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each giving the looper 20 ms and other threads 10 ms of real time, so
        // a stuck wait gives up after about 5 s of sleep and 10 s of looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        // Runs even after success, so that work posted right after the condition turned true, such
        // as a toast or finish, has happened before the caller checks it.
        idle(2000);
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A PNG in the shared Pictures folder, where the picker looks; pixel(x, y) gives its colours. */
    protected static File picture(String name, int w, int h, IntBinaryOperator pixel) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) bitmap.setPixel(x, y, pixel.applyAsInt(x, y));
        // The same public folder the picker lists; mkdirs may find it already there, and an
        // existing file of the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect and every pixel reads back as
            // it was set.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** A file in the shared Pictures folder that the picker lists but no decoder can read. */
    protected static void unreadable(String name) throws Exception {
        // Unlike picture, this does not create the folder, so each test that uses it writes a
        // picture first.
        try (FileOutputStream os = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name))) {
            os.write("not an image".getBytes());
        }
    }

    protected void grantStorage() {
        // Granting on the shadow lets tiles skip the permission question; without it a tile first
        // shows a dialog, as HomeTest checks.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void tapTile(int position) {
        RecyclerView grid = main.findViewById(R.id.avatar_custom);
        // The lookup returns null for a holder that is not bound, so only laid-out tile positions
        // can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(30);
    }

    protected static AlertDialog dialog() {
        // The most recently shown dialog, which is still returned after it is dismissed; the cast
        // needs a platform AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle(30);
    }

    /** Ticks the picker's entries at these positions, then presses OK. */
    protected static void pick(int... positions) {
        AlertDialog picker = dialog();
        // A null view with position and id both p toggles the entry as a row tap would; an empty
        // list just confirms with nothing ticked.
        for (int p : positions) picker.getListView().performItemClick(null, p, p);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Child index within the title bar: the tests use 0 for the left button and 2 for the right
     * one.
     */
    protected static void clickTitle(Activity activity, int titleBar, int child) {
        ((ViewGroup) activity.findViewById(titleBar)).getChildAt(child).performClick();
        idle(30);
    }

    /** With storage granted, taps the tile, ticks these pictures and starts the page it opens. */
    protected <T extends Activity> T open(int tile, Class<T> page, int... picks) {
        // Storage is granted before the tap so no permission dialog comes between the tile and the
        // picker.
        grantStorage();
        tapTile(tile);
        pick(picks);
        return next(main, page);
    }

    /** Starts the page that `from` asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        // Takes the intent off the shadow's queue, so a second call sees the following start; an
        // empty queue gives null and fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the page receives the same extras, such as the picked
        // photos.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    protected static Bitmap shown(android.widget.ImageView view) {
        // Works only when the view holds a BitmapDrawable.
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    protected static View findText(View root, String text) {
        // Searches depth-first in child order and returns the first TextView whose text matches
        // exactly.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // No match in this subtree.
        return null;
    }
}
