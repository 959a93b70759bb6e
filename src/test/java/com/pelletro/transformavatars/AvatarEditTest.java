/*
 * Exercises the drawing page reached from tile 0 and the photo editor reached from tile 2. Strokes
 * drawn on the board must be saved as black on a transparent PNG and recorded. A blocked output
 * folder must make the save fail without leaving the page. The editor's rotate, cancel, re-pick
 * and unreadable-file paths are checked against what is shown and what is saved.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.Page.Avatars.Edit_Pics;
import com.pelletro.transformavatars.Page.Avatars.Make_Avatar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AvatarEditTest extends AppHarness {

    /**
     * A horizontal stroke from x 20 to x 100 at height y, delivered as down, move and up at 0, 10
     * and 20 ms.
     */
    private static void stroke(View board, float y) {
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void drawnStrokesAreSavedOnTransparencyAndBackOffersToSave() throws Exception {
        grantStorage();
        tapTile(0);
        Make_Avatar avatar = next(main, Make_Avatar.class);
        // A Pictures folder that cannot be made, then a LuoyePic that is no folder: nothing is
        // written, so the page stays and the next back asks again.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // First the Pictures path, then LuoyePic inside it, is turned into an ordinary file by
        // delete and createNewFile, so the folder the save needs cannot be created.
        for (File blocker : new File[]{pictures, new File(pictures, "LuoyePic")}) {
            blocker.getParentFile().mkdirs();
            blocker.delete();
            blocker.createNewFile();
            avatar.onBackPressed();
            assertTrue(dialog().isShowing());
            press(AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so the next round's wait cannot be satisfied by this round's toast.
            ShadowToast.reset();
            assertFalse(avatar.isFinishing());
            assertEquals(0, app.queryAll().size());
            // Removed again so the next round, and the real save after the loop, can create the
            // folder.
            blocker.delete();
        }
        // The drawing surface is the first child of the frame.
        View board = ((FrameLayout) avatar.findViewById(R.id.make_main)).getChildAt(0);
        stroke(board, 40);
        stroke(board, 80);
        clickTitle(avatar, R.id.nake_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 1);
        NamedData record = app.queryAll().get(0);
        assertEquals("头像", record.getType());
        Bitmap saved = BitmapFactory.decodeFile(record.getData01());
        // (60, 40) and (60, 80) lie on the two strokes, while (60, 60) is 20 px from each and
        // stays transparent.
        assertEquals(Color.BLACK, saved.getPixel(60, 40));
        assertEquals(Color.BLACK, saved.getPixel(60, 80));
        assertEquals(Color.TRANSPARENT, saved.getPixel(60, 60));

        tapTile(0);
        avatar = next(main, Make_Avatar.class);
        avatar.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/LuoyePic");
        // Confirming the back dialog saves and then closes the page, and the folder the loop
        // unblocked now holds a PNG.
        waitFor(avatar::isFinishing);
        assertTrue(dir.list()[0].endsWith(".png"));
    }

    @Test
    public void editorRotatesCancelsAndTheResultIsSaved() throws Exception {
        picture("a.png", 40, 20, (x, y) -> x < 20 ? Color.RED : Color.BLUE);
        picture("b.png", 30, 10, (x, y) -> Color.GREEN);
        Edit_Pics edit = open(2, Edit_Pics.class, 0);
        ImageView image = edit.findViewById(R.id.editpics_img);
        // The editor opens with its dialog; tapping the rotate control and then OK turns the 40 by
        // 20 picture into 20 by 40.
        findText(dialog().getWindow().getDecorView(), "旋转").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(20, shown(image).getWidth());
        assertEquals(40, shown(image).getHeight());
        clickTitle(edit, R.id.editpics_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 1);
        assertEquals("编辑", app.queryAll().get(0).getType());
        // The record's file has the rotated width, so the bitmap that was shown is the one that
        // gets saved.
        assertEquals(20, BitmapFactory.decodeFile(app.queryAll().get(0).getData01()).getWidth());

        edit.findViewById(R.id.editpics_rechoose).performClick();
        // Position 1 is b.png, which is 30 by 10.
        pick(1);
        assertEquals(30, shown(image).getWidth());
        edit.findViewById(R.id.editpics_reedit).performClick();
        findText(dialog().getWindow().getDecorView(), "旋转").performClick();
        // Rotating and then cancelling leaves the width at 30.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(30, shown(image).getWidth());

        unreadable("c.png");
        edit.findViewById(R.id.editpics_rechoose).performClick();
        // c.png is listed third, after a.png and b.png, so it is position 2.
        pick(2);
        clickTitle(edit, R.id.editpics_titlebar, 2);
        waitFor(() -> "图片无法读取！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save adds nothing to the single record made earlier.
        assertEquals(1, app.queryAll().size());
    }
}
