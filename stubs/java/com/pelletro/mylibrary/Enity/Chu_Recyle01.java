// Stand-in for com.pelletro.mylibrary's grid entry: an icon, a title and a text.
package com.pelletro.mylibrary.Enity;

public class Chu_Recyle01 {
    private final int icon;
    private final String title;
    private final String text;

    public Chu_Recyle01(int icon, String title, String text) {
        this.icon = icon;
        this.title = title;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
