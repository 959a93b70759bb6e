/*
 * Tests the two-photo composite on tile 4 and the text-block pixelation on tile 1. The composite
 * is checked as a multiply blend, and for its refusals when too few or unreadable photos are
 * picked. Pixelation is checked by taking each 16 px block's darkest pixel as its glyph colour and
 * by comparing white masks between blocks. A final test calls Pixelation.textBlocks directly on a
 * half-coloured bitmap.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelletro.transformavatars.Page.Avatars.ImageComposite;
import com.pelletro.transformavatars.Page.Avatars.Pixelation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompositePixelTest extends AppHarness {

    @Test
    public void compositeMultipliesTheSecondPhotoOverTheFirst() throws Exception {
        picture("a.png", 8, 8, (x, y) -> Color.rgb(200, 200, 200));
        picture("b.png", 8, 8, (x, y) -> Color.rgb(128, 128, 128));
        ImageComposite page = open(4, ImageComposite.class, 0, 1);
        int blended = shown((ImageView) page.findViewById(R.id.composite_img)).getPixel(4, 4);
        // Multiply gives 200 × 128 / 255 ≈ 100.4, so red must be 100 within 1.
        assertEquals(100, Color.red(blended), 1);

        page.findViewById(R.id.composite_rechoose).performClick();
        pick(0);
        // A re-pick of one photo is refused and the page stays open.
        assertEquals("没有选够两张照片！", ShadowToast.getTextOfLatestToast());
        unreadable("c.png");
        page.findViewById(R.id.composite_rechoose).performClick();
        pick(0, 2);
        assertEquals("图片无法读取！", ShadowToast.getTextOfLatestToast());
        // A re-pick that includes an unreadable file is refused, and the old blend stays shown.
        assertEquals(100, Color.red(shown((ImageView) page.findViewById(R.id.composite_img)).getPixel(4, 4)), 1);
        tapTile(4);
        pick(1);
        ImageComposite single = next(main, ImageComposite.class);
        // Opened from the tile with one photo, the page finishes at once with its own toast.
        assertTrue(single.isFinishing());
        assertEquals("没选够两张图片！", ShadowToast.getTextOfLatestToast());
    }

    /** The darkest pixel of the block whose corner is (x0, y0) and side is `size`. */
    private static int darkest(Bitmap image, int x0, int y0, int size) {
        // Starts from white and keeps the pixel with the smallest r+g+b sum; on ties, the first
        // one found in row order wins.
        int best = Color.WHITE;
        for (int y = y0; y < y0 + size; y++)
            for (int x = x0; x < x0 + size; x++)
                if (Color.red(image.getPixel(x, y)) + Color.blue(image.getPixel(x, y)) + Color.green(image.getPixel(x, y))
                        < Color.red(best) + Color.blue(best) + Color.green(best)) best = image.getPixel(x, y);
        return best;
    }

    /**
     * Compares which pixels are white in two blocks at x offsets ax and bx, ignoring their
     * colours.
     */
    private static boolean sameGlyph(Bitmap image, int ax, int bx, int y0, int size) {
        for (int y = y0; y < y0 + size; y++)
            for (int x = 0; x < size; x++)
                if ((image.getPixel(ax + x, y) == Color.WHITE) != (image.getPixel(bx + x, y) == Color.WHITE)) return false;
        return true;
    }

    @Test
    public void pixelationDrawsTheTextInEachBlocksColourOnWhite() throws Exception {
        picture("a.png", 64, 64, (x, y) -> y < 32 ? Color.RED : Color.BLUE);
        picture("b.png", 48, 32, (x, y) -> Color.GREEN);
        Pixelation page = open(1, Pixelation.class, 0);
        ((EditText) page.findViewById(R.id.pixel_text)).setText("字块");
        ImageView view = page.findViewById(R.id.pixel_img);
        Bitmap image = shown(view);
        // The output keeps the 64 px width of the source.
        assertEquals(64, image.getWidth());
        assertEquals(Color.RED, darkest(image, 0, 0, 16));
        // The top-left block takes red from the top half, and the block at (16, 48) takes blue
        // from the bottom half.
        assertEquals(Color.BLUE, darkest(image, 16, 48, 16));
        assertEquals(Color.WHITE, image.getPixel(0, 0));
        // Blocks 0 and 2 carry the same character and block 1 carries the other.
        assertTrue(sameGlyph(image, 0, 32, 0, 16));
        assertFalse(sameGlyph(image, 0, 16, 0, 16));

        clickTitle(page, R.id.pixel_titlebar, 2);
        waitFor(() -> app.queryAll().size() == 1);
        assertEquals("文字块", app.queryAll().get(0).getType());
        page.findViewById(R.id.pixel_rechoose).performClick();
        pick(1);
        // b.png is 48 wide, and the unreadable c.png below leaves that image in place.
        assertEquals(48, shown(view).getWidth());
        unreadable("c.png");
        page.findViewById(R.id.pixel_rechoose).performClick();
        pick(2);
        assertEquals("图片无法读取！", ShadowToast.getTextOfLatestToast());
        assertEquals(48, shown(view).getWidth());
    }

    @Test
    public void eachBlockTakesTheAverageColourOfItsPixels() {
        Bitmap half = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.WHITE);
        // The left 8 columns are rgb(0,0,100) and the right 8 stay white.
        for (int y = 0; y < 16; y++) for (int x = 0; x < 8; x++) half.setPixel(x, y, Color.rgb(0, 0, 100));
        int glyph = darkest(Pixelation.textBlocks(half, "■"), 0, 0, 16);
        // The average is (0+255)/2 = 127.5 for red and green and (100+255)/2 = 177.5 for blue,
        // truncated to 127 and 177.
        assertEquals(Color.rgb(127, 127, 177), glyph);
        // Empty text draws nothing, so the block stays all white.
        assertEquals(Color.WHITE, darkest(Pixelation.textBlocks(half, ""), 0, 0, 16));
    }
}
