// Stand-in for com.pelletro.whiteboard's WhiteBoardFragment: a white board on which a finger
// draws strokes into a transparent bitmap, which getResultBitmap returns.
package com.pelletro.whiteboard.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class WhiteBoardFragment extends Fragment {
    private Board board;

    public static WhiteBoardFragment newInstance() {
        return new WhiteBoardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        board = new Board(getContext());
        return board;
    }

    public Bitmap getResultBitmap() {
        return board.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static class Board extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        private Canvas canvas = new Canvas(bitmap);
        private float lastX, lastY;

        Board(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            Bitmap larger = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(larger);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = larger;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() != MotionEvent.ACTION_DOWN) canvas.drawLine(lastX, lastY, x, y, paint);
            else canvas.drawPoint(x, y, paint);
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
