// Stand-in for org.opencv.SDK's OpenCVUtils (OpenCV's Android natives don't load on this host):
// the colour mask done pixel by pixel in Java.
package org.opencv.SDK;

import android.graphics.Bitmap;
import android.graphics.Color;

public class OpenCVUtils {

    /**
     * A new bitmap of the same size keeping only the pixels of the given colour class; the rest
     * are transparent.
     */
    public static Bitmap getColorImgage(Bitmap bitmap, ColorEnum colorEnum) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = Color.red(p) / 255f, g = Color.green(p) / 255f, b = Color.blue(p) / 255f;
            float max = Math.max(r, Math.max(g, b)), delta = max - Math.min(r, Math.min(g, b));
            float hue = 0;
            if (delta > 0) {
                if (max == r) hue = 60 * (((g - b) / delta + 6) % 6);
                else if (max == g) hue = 60 * ((b - r) / delta + 2);
                else hue = 60 * ((r - g) / delta + 4);
            }
            float sat = max == 0 ? 0 : delta / max;
            if (Color.alpha(p) == 0 || !colorEnum.contains(hue, sat, max)) pixels[i] = Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
