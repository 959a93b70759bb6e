// Stand-in for org.opencv.SDK's ColorEnum: ten colour classes as HSV ranges, hue in degrees
// [hueFrom, hueTo) (wrapping past 360 when hueFrom > hueTo), saturation and value in 0..1.
// Hue bands follow the app's own colour categories.
package org.opencv.SDK;

public enum ColorEnum {
    RED(300, 30, 0.1f, 1, 0.1f, 1),
    ORANGE(30, 36, 0.1f, 1, 0.1f, 1),
    YELLOW(36, 60, 0.1f, 1, 0.1f, 1),
    GREEN(60, 120, 0.1f, 1, 0.1f, 1),
    CYAN(120, 180, 0.1f, 1, 0.1f, 1),
    BLUE(180, 240, 0.1f, 1, 0.1f, 1),
    PURPLE(240, 300, 0.1f, 1, 0.1f, 1),
    GRAY(0, 360, 0, 0.1f, 0.1f, 0.85f),
    BLACK(0, 360, 0, 1, 0, 0.1f),
    WHITE(0, 360, 0, 0.1f, 0.85f, 1);

    final float hueFrom, hueTo, satMin, satMax, valMin, valMax;

    ColorEnum(float hueFrom, float hueTo, float satMin, float satMax, float valMin, float valMax) {
        this.hueFrom = hueFrom;
        this.hueTo = hueTo;
        this.satMin = satMin;
        this.satMax = satMax;
        this.valMin = valMin;
        this.valMax = valMax;
    }

    boolean contains(float h, float s, float v) {
        boolean hue = hueFrom <= hueTo ? h >= hueFrom && h < hueTo : h >= hueFrom || h < hueTo;
        return hue && s >= satMin && s <= satMax && v >= valMin && v <= valMax;
    }
}
