/*
 * Covers the eyedropper on tile 3 and the colour extraction page on tile 5, both fed a 40 by 20
 * picture whose left half is red and right half blue. The eyedropper lists the touched colour in
 * five text forms and copies the chosen one to the clipboard. Extraction keeps the pixels of the
 * touched colour class and clears the rest, honours the isb switch when saving, and reports
 * unreadable files. The last test pins the colour category names at their hue and brightness edges
 * through Extract_pic's static helpers.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelletro.transformavatars.Page.Avatars.Extract_pic;
import com.pelletro.transformavatars.Page.Avatars.Eyedropper;
import com.pelletro.transformavatars.Page.History;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ColorTest extends AppHarness {

    /** A photo whose left half is red and right half blue. */
    private static void redBlue() throws Exception {
        picture("rb.png", 40, 20, (x, y) -> x < 20 ? Color.RED : Color.BLUE);
    }

    /** Touches the photo at this fraction of the picker's width, halfway down. */
    private static void touch(View picker, float fraction) {
        // The point scales with the view's size: a fraction below 0.5 aims at the red half and one
        // above it at the blue half, when the photo fills the view's width.
        float x = picker.getWidth() * fraction, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the page 100 ms of looper time to react to the touch.
        idle(100);
    }

    private static String[] listed(View make) {
        // Opens the list of colour forms and reads each row's text; the dialog stays open for the
        // caller.
        make.performClick();
        ListAdapter items = dialog().getListView().getAdapter();
        String[] texts = new String[items.getCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = items.getItem(i).toString();
        return texts;
    }

    @Test
    public void eyedropperListsThePickedColourAndCopiesIt() throws Exception {
        redBlue();
        grantStorage();
        tapTile(3);
        pick(0);
        // Before layout nothing is picked yet (once laid out, the picker takes its centre).
        ActivityController<Eyedropper> controller = Robolectric.buildActivity(Eyedropper.class, shadowOf(main).getNextStartedActivity()).create();
        View make = controller.get().findViewById(R.id.picker_make);
        String none = "未选择颜色";
        // With no colour, every form shows the same placeholder, and the last one still carries
        // its 0x prefix.
        assertArrayEquals(new String[]{none, none, none, none, "0x" + none}, listed(make));
        // Dismissed so the next listed call reads the new dialog.
        dialog().dismiss();
        // Finishing the lifecycle lays the page out, so touches have a size to aim at.
        Eyedropper page = controller.start().resume().visible().get();

        touch(page.findViewById(R.id.ColorPickerView1), 0.3f);
        // Red in each form: hex RGB, hex ARGB, decimal RGB, decimal ARGB, and a lower-case 0x ARGB
        // literal.
        assertArrayEquals(new String[]{"#FF0000", "#FFFF0000", "RGB(255,0,0)", "ARGB(255,255,0,0)", "0xffff0000"}, listed(make));
        // Row 4 is the 0x form, which is what the clipboard must hold afterwards.
        dialog().getListView().performItemClick(null, 4, 4);
        idle(10);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0xffff0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap extract(Extract_pic page, float fraction) throws InterruptedException {
        ImageView result = page.findViewById(R.id.extract_old);
        // Cleared first so the wait below ends only when extraction has set a new image.
        result.setImageDrawable(null);
        touch(page.findViewById(R.id.extract_origin), fraction);
        page.findViewById(R.id.extract_extract).performClick();
        waitFor(() -> result.getDrawable() != null);
        return shown(result);
    }

    @Test
    public void extractionKeepsOnlyThePickedColourClass() throws Exception {
        redBlue();
        Extract_pic page = open(5, Extract_pic.class, 0);
        // Sharing and saving before any extraction are refused with toasts and write nothing.
        page.findViewById(R.id.extract_share).performClick();
        idle(10);
        assertEquals("请先进行提取操作", ShadowToast.getTextOfLatestToast());
        clickTitle(page, R.id.extract_titlebar, 2);
        assertEquals("没有需要保存的图片！", ShadowToast.getTextOfLatestToast());

        Bitmap red = extract(page, 0.3f);
        // A touch at 0.3 picks red: red at x 5 survives and the blue half at x 35 becomes
        // transparent.
        assertEquals(Color.RED, red.getPixel(5, 10));
        assertEquals(Color.TRANSPARENT, red.getPixel(35, 10));
        // Touching the blue half reverses which half is kept.
        Bitmap blue = extract(page, 0.7f);
        assertEquals(Color.TRANSPARENT, blue.getPixel(5, 10));
        assertEquals(Color.BLUE, blue.getPixel(35, 10));
        // With isb on, the save reports success yet adds no record; with it off, a record of the
        // extraction type appears.
        app.setBooleanData("isb", true);
        clickTitle(page, R.id.extract_titlebar, 2);
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, app.queryAll().size());
        app.setBooleanData("isb", false);
        clickTitle(page, R.id.extract_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 1);
        assertEquals("指定颜色提取", app.queryAll().get(0).getType());

        // Reopened from the history with the switch on, an export leaves the record's file.
        String kept = app.queryAll().get(0).getData01();
        app.setBooleanData("isb", true);
        // The home page's right title button opens the history, where row 0 is the record just
        // made.
        clickTitle(main, R.id.avatars_titlebar, 2);
        History history = next(main, History.class);
        ListView list = history.findViewById(R.id.history_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Extract_pic reopened = next(history, Extract_pic.class);
        extract(reopened, 0.3f);
        ShadowToast.reset();
        clickTitle(reopened, R.id.extract_titlebar, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The record's file still exists after that export.
        assertTrue(new File(kept).exists());

        // zz.png is listed after rb.png, so it is position 1.
        unreadable("zz.png");
        reopened.findViewById(R.id.extract_rechoose).performClick();
        pick(1);
        reopened.findViewById(R.id.extract_extract).performClick();
        idle(10);
        // The unreadable file is reported as soon as extraction is tapped.
        assertEquals("图片无法读取！", ShadowToast.getTextOfLatestToast());
    }

    private static String category(int r, int g, int b) {
        // Chains the two static helpers so a test can start from RGB values.
        double[] hsv = Extract_pic.rgbToHsv(r, g, b);
        return Extract_pic.getColorCategory(hsv[0], hsv[1], hsv[2]);
    }

    @Test
    public void colourCategoriesAtTheirBoundaries() {
        // (0,0,0) and (20,0,0) differ only in brightness yet fall in different categories, and
        // grey (128,128,128) has no saturation at all.
        assertEquals("黑色", category(0, 0, 0));
        assertEquals("灰色", category(20, 0, 0));
        assertEquals("白色", category(128, 128, 128));
        // Each pair of hue inputs at full saturation and brightness marks an edge: 29.9 against
        // 30, then 36, 60, 179.9 against 180, and 300 back to the category of hue 0.
        assertEquals("红色", Extract_pic.getColorCategory(29.9, 1, 1));
        assertEquals("橙色", Extract_pic.getColorCategory(30, 1, 1));
        assertEquals("黄色", Extract_pic.getColorCategory(36, 1, 1));
        assertEquals("绿色", Extract_pic.getColorCategory(60, 1, 1));
        // Pure green, hue 120 by the usual HSV formula, shares the class of 179.9, while pure blue
        // at 240 lies beyond the class that starts at 180.
        assertEquals("青色", category(0, 255, 0));
        assertEquals("青色", Extract_pic.getColorCategory(179.9, 1, 1));
        assertEquals("蓝色", Extract_pic.getColorCategory(180, 1, 1));
        assertEquals("紫色", category(0, 0, 255));
        // (255,0,128) has a hue near 330, which maps to the same name as hue 0 and 300.
        assertEquals("红色", category(255, 0, 128));
        assertEquals("红色", Extract_pic.getColorCategory(300, 1, 1));
    }
}
