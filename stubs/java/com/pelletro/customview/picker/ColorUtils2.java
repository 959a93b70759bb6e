// Stand-in for com.pelletro.customview's ColorUtils2: "#RRGGBB" as RGB(r,g,b) and "#AARRGGBB" as
// ARGB(a,r,g,b); text that is no such colour comes back unchanged.
package com.pelletro.customview.picker;

public class ColorUtils2 {

    private static String channels(String prefix, String hex, int digits) {
        if (hex == null || !hex.matches("#[0-9a-fA-F]{" + digits + "}")) return hex;
        StringBuilder out = new StringBuilder(prefix).append('(');
        for (int i = 1; i < hex.length(); i += 2) {
            if (i > 1) out.append(',');
            out.append(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.append(')').toString();
    }

    public static String hex2Rgb(String hex) {
        return channels("RGB", hex, 6);
    }

    public static String hex2aRgb(String hex) {
        return channels("ARGB", hex, 8);
    }
}
