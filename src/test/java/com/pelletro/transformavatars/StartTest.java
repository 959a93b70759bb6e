/*
 * Checks the home screen of the activity inherited from AppHarness. The tool grid must list six
 * titles in a fixed order, and the switch's value must be stored under "isb" and shown again by a
 * newly built activity.
 */
package com.pelletro.transformavatars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppHarness {

    @Test
    public void homeShowsSixToolsInOrderAndRestoresTheSwitch() {
        RecyclerView grid = main.findViewById(R.id.avatar_custom);
        String[] labels = {"透明头像", "文字块图像制作", "编辑图片", "图片取色器", "普通图像合成", "指定提取"};
        assertEquals(6, grid.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            // The view holder is null for a row that is not laid out, so the test needs all six
            // rows bound after setup.
            TextView title = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            assertEquals(labels[i], title.getText().toString());
        }
        Switch sw = main.findViewById(R.id.avatar_sw1);
        sw.performClick();
        assertTrue(app.getBooleanData("isb"));
        // A fresh activity has to read the checked state back from storage, since the old view is
        // not reused.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((Switch) main.findViewById(R.id.avatar_sw1)).isChecked());
    }
}
