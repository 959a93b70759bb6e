/*
 * Drives the side drawer opened from the home title bar's left button. It checks the five entries
 * and what each one starts: web pages for the two policy entries, a mail intent, a store intent,
 * and an exit that also finishes other running pages.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelletro.transformavatars.Page.Web_Page;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppHarness {

    /** Opens the drawer with the title bar's left button and returns the menu container. */
    private LinearLayout openMenu() {
        clickTitle(main, R.id.avatars_titlebar, 0);
        // The drawer animates, so frames must be drawn before its menu can be used.
        frames();
        return main.findViewById(R.id.left_drawer);
    }

    /** The drawer slides as frames are drawn. */
    private void frames() {
        android.view.View root = main.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms give the slide about 640 ms of looper time, with the whole decor
        // drawn into an offscreen bitmap each time.
        for (int i = 0; i < 40; i++) {
            idle(16);
            root.draw(canvas);
        }
    }

    private void tapItem(String label) {
        findText(openMenu(), label).performClick();
        frames();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // Tapping any entry must also close the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void menuShowsFiveItemsAndPolicyPagesOpen() {
        LinearLayout menu = openMenu();
        String[] labels = {"意见反馈", "检查新版本", "隐私政策", "服务协议", "退出"};
        assertEquals(5, menu.getChildCount());
        for (int i = 0; i < 5; i++) assertEquals(labels[i], ((TextView) menu.getChildAt(i)).getText().toString());

        // Each row holds the menu label, the title the web page must show, and the path its URL
        // must end with.
        String[][] pages = {{"隐私政策", "《隐私政策》", "/private.html"}, {"服务协议", "《服务协议》", "/server.html"}};
        for (String[] page : pages) {
            tapItem(page[0]);
            Web_Page web = next(main, Web_Page.class);
            assertTrue(findText(web.findViewById(R.id.web_titlebar), page[1]) != null);
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The URL is passed as the failure message.
            assertTrue(url, url.endsWith("/transformavatars" + page[2]));
        }
    }

    @Test
    public void feedbackAndUpdateOpenTheirApps() {
        tapItem("意见反馈");
        // Feedback starts a SENDTO intent with a mailto address rather than a page of the app.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail's subject carries the app version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("V1.0.3"));
        tapItem("检查新版本");
        assertEquals("market://details?id=com.pelletro.transformavatars", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishesEveryPage() {
        // Built on its own rather than started from main, so the exit must reach pages outside
        // main's own starts.
        Web_Page other = Robolectric.buildActivity(Web_Page.class, new Intent().putExtra("url", "about:blank")).setup().get();
        tapItem("退出");
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
