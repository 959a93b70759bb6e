/*
 * Builds the side menu's entries as text rows and animates them in. showMenuContent disables the
 * home button, then creates one row per item and hands each row to addViewToContainer, which
 * decides where it goes. A tap on a row calls onSwitch with the item, its position and the
 * ScreenShotable given at construction, then re-enables the home button.
 */
package com.pelletro.transformavatars.Tools.sidemenu.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelletro.transformavatars.Handle.HandleData;
import com.pelletro.transformavatars.Tools.sidemenu.interfaces.Resourceble;
import com.pelletro.transformavatars.Tools.sidemenu.interfaces.ScreenShotable;

import java.util.List;

/**
 * Builds the side menu: one view per item, each sliding in a little after the one above it. A tap
 * hands the item to the listener's onSwitch, then enableHomeButton.
 */
public class ViewAnimator02<T extends Resourceble> {
    private final Activity activity;
    private final List<T> list;
    private final ScreenShotable screenShotable;
    private final ViewAnimatorListener animatorListener;

    public interface ViewAnimatorListener {
        ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }

    public ViewAnimator02(Activity activity, List<T> items, ScreenShotable screenShotable, DrawerLayout drawerLayout, ViewAnimatorListener animatorListener) {
        this.activity = activity;
        this.list = items;
        this.screenShotable = screenShotable;
        this.animatorListener = animatorListener;
    }

    public void showMenuContent() {
        animatorListener.disableHomeButton();
        int pad = HandleData.dp(activity, 16);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final T item = list.get(i);
            TextView view = new TextView(activity);
            view.setText(item.getTitle());
            view.setTextSize(16);
            view.setTextColor(0xFF333333);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> {
                animatorListener.onSwitch(item, screenShotable, position);
                animatorListener.enableHomeButton();
            });
            // Each row starts invisible and shifted left by four times the padding, that is 64 dp,
            // then slides into place.
            view.setAlpha(0f);
            view.setTranslationX(-pad * 4);
            animatorListener.addViewToContainer(view);
            // The start delay grows with the index, so rows appear top to bottom, each fading in
            // over 150 ms. At 60 ms per row, the sixth row starts 300 ms after the first.
            view.animate().alpha(1f).translationX(0).setStartDelay(60L * i).setDuration(150).start();
        }
    }
}
