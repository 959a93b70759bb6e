// Stand-in for com.pelletro.mylibrary's DefaultItemDecoration: coloured gaps of the given width
// and height right of and below each item, except items of the excluded view types.
package com.pelletro.mylibrary.Utils01;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int width;
    private final int height;
    private final int[] excludeViewTypes;

    public DefaultItemDecoration(int color, int width, int height, int... excludeViewTypes) {
        paint.setColor(color);
        this.width = width;
        this.height = height;
        this.excludeViewTypes = excludeViewTypes;
    }

    private boolean excluded(View view, RecyclerView parent) {
        int type = parent.getChildViewHolder(view).getItemViewType();
        for (int t : excludeViewTypes) {
            if (t == type) return true;
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (excluded(view, parent)) outRect.set(0, 0, 0, 0);
        else outRect.set(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (excluded(v, parent)) continue;
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + width, v.getBottom() + height, paint);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + height, paint);
        }
    }
}
